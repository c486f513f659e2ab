/*
 * Holds one stimulus: the Filenames of its audio and spectrogram image plus a description. It
 * offers getters and setters, and a spectrogram Bitmap decoded on first request that both row
 * builders display.
 */
package utd.android.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SpeechStimulus {

	/*************************************************************************/
	
	private static final String TAG = "LogCatFilter";

	/*************************************************************************/

	public Filename audioFilename, imageFilename;
	
	public String stimulusDescription;
	
	public SpeechStimulus (
			final Filename audioFilename, final Filename imageFilename, 
			final String stimulusDescription ) {
		super ();
		this.audioFilename = audioFilename;
		this.imageFilename = imageFilename;
		this.stimulusDescription = stimulusDescription;
	}
	
	public Filename getAudioFilename () {
		return audioFilename;
	}
	
	public Filename getImageFilename () {
		return imageFilename;
	}
	
	public String getStimulusDescription () {
		return stimulusDescription;
	}
	
	public Bitmap bitmapSpectrogram;
	
	/** Decodes the spectrogram image on first use and caches it. */
	public Bitmap getBitmapSpectrogram () {
		
		// decodeFile returns null when the file can't be read or decoded, so a failed decode is
		// retried on the next call.
		if ( bitmapSpectrogram == null ) {

			bitmapSpectrogram = 
					BitmapFactory.decodeFile ( imageFilename.full() );
		}
		
		return bitmapSpectrogram;
	}	
	
	public void setAudioFilename ( Filename audioFilename ) {
		this.audioFilename = audioFilename;
	}

	public void setImageFilename ( final Filename imageFilename ) {
		this.imageFilename = imageFilename;
	}

	public void setStimulusDescription ( String stimulusDescription ) {
		this.stimulusDescription = stimulusDescription;
	}

	@Override
	public String toString () {
		// Starts with a newline, so SpeechStimuli.toString prints each stimulus as a separate
		// block of one field per line.
		return "\n" + "audioFilename: " + audioFilename + "\n" +
				"imageFilename: " + imageFilename + "\n" +
				"stimulusDescription: " + stimulusDescription;
	}

	/*************************************************************************/
	
}

/*****************************************************************************/
