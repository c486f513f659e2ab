/*
 * Builds a list of speech stimuli from a plain-text list file. Either constructor records the list
 * file and its Filename, then calls loadSpeechStimuli. That method logs the paths, makes a fresh
 * list and hands the file to processLineByLine, which feeds each line to processLine. processLine
 * appends one SpeechStimulus per accepted line. The audio and image Filenames of each stimulus are
 * built from the path() of stimuliListFilename, so that field must be set before loading.
 */
package utd.android.presenter;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Scanner;

/*****************************************************************************/

public class SpeechStimuli {

	/*************************************************************************/

	private static final String TAG = "LogCatFilter";

	/*************************************************************************/

    private static final String AUDIO_FORMAT = "wav";

    /**
     * Each audio token must end in "." plus the audio suffix, and the image name is the audio
     * name() with "." and this suffix appended.
     */
    private static final String IMAGE_FORMAT = "png";
    
	/*************************************************************************/
	
	public Filename stimuliListFilename;

	public File stimuliListFile;

	/**
	 * Holds one entry per accepted line, in file order; each load replaces it.
	 */
	public ArrayList<SpeechStimulus> speechStimuli;
	
	public SpeechStimuli ( String stimuliListFilename ) {
		this.stimuliListFilename = new Filename ( stimuliListFilename );
		stimuliListFile = new File ( this.stimuliListFilename.full () );
		loadSpeechStimuli ( stimuliListFile );
	}
	
	public SpeechStimuli ( File stimuliListFile ) {

		try {
			this.stimuliListFilename = new Filename ( stimuliListFile
					.getCanonicalPath () );
		} catch ( final IOException ioException ) {
			ioException.printStackTrace ();
		}
		
		this.stimuliListFile = stimuliListFile;
		
		loadSpeechStimuli ( stimuliListFile );
	}	

	/*************************************************************************/
	
	public void loadSpeechStimuli ( File stimuliListFile ) {

		try {
			Log.i( TAG, "stimuliListFile.getCanonicalPath(): " + 
					stimuliListFile.getCanonicalPath () );
		
		Log.i( TAG, "stimuliListFile.getAbsolutePath(): " + 
				stimuliListFile.getAbsolutePath () );
		
		Log.i( TAG, "stimuliListFile.getPath(): " + 
				stimuliListFile.getPath () );
		
		Log.i( TAG, "stimuliListFilename.toString(): " + 
				stimuliListFilename );
		
		} catch ( final IOException ioException ) {
			ioException.printStackTrace ();
		}
		
		// Each load makes a new list, so loading again replaces the previous stimuli rather than
		// appending to them.
		speechStimuli = new ArrayList<SpeechStimulus>();

		try {
			// A missing file is caught below and leaves the list empty rather than failing
			// construction.
			processLineByLine ( stimuliListFile );

			Log.i ( TAG, "speechStimuli: " + speechStimuli );

		} catch ( final FileNotFoundException exception ) {

			exception.printStackTrace ();
		}
	}
	
	/*************************************************************************/

	/**
	 * Reads the stimuli list file with a {@link Scanner}, one line at a time.
	 * 
	 * @param stimuliListFile
	 * @throws FileNotFoundException
	 */
	public final void processLineByLine ( final File stimuliListFile )
			throws FileNotFoundException {
		
		final Scanner scanner = new Scanner ( 
				new FileReader ( stimuliListFile ) );

		try {

			while ( scanner.hasNextLine () ) {
				
				processLine ( scanner.nextLine () );
			}
			
		} finally {
			// Closing the Scanner also closes the FileReader it wraps, and the finally runs even
			// when processLine throws.
			scanner.close ();
		}
	}
	
	/*************************************************************************/
	
	/**
	 * Parses one line of the stimuli list into a {@link SpeechStimulus}.
	 * 
	 * @param stimuliListFileLine
	 */
	protected void processLine ( String stimuliListFileLine ) {

		// Trimming first means indented comment markers and whitespace-only lines are caught by
		// the tests below.
		stimuliListFileLine = stimuliListFileLine.trim ();

		// Blank lines and lines starting with % or # are logged and skipped; only the remaining
		// lines are parsed.
		if ( stimuliListFileLine.length () == 0 ) {

			Log.d( TAG, "processLine(String stimuliListFileLine): " +
					"empty line found. ");
		}
		
		else if ( stimuliListFileLine.startsWith ( "%" ) ||
				  stimuliListFileLine.startsWith ( "#" ) ) {

			Log.d( TAG, "processLine(String stimuliListFileLine): " +
					"comment line found.");
		}
		
		else {

			final Scanner scanner = new Scanner( stimuliListFileLine );
			
			// Tokens are split on single spaces only, so a tab does not separate the audio name
			// from the description.
			scanner.useDelimiter( " " );
			
			if ( scanner.hasNext() ) {
				

				try {
					// next(pattern) needs the whole first token to match. "ba.wav" passes, but
					// "ba.mp3" raises InputMismatchException, which is a NoSuchElementException,
					// so the catch below logs it and the line is skipped.
					final Filename audioFilename = new Filename ( 
							stimuliListFilename.path (), 
							scanner.next( ".*\\." + AUDIO_FORMAT ).trim() );
					
					// The image sits beside the audio, e.g. audio name() "ba" gives "ba.png" under
					// the same path.
					final Filename imageFilename = new Filename( 
							stimuliListFilename.path (), audioFilename.name() +
							"." + IMAGE_FORMAT );

					String stimulusDescription = null;
                    
					// With no further token, the description falls back to the audio name() in
					// upper case, e.g. "ba" becomes "BA".
					if ( !scanner.hasNext() ) {
                    
                        Log.d( TAG, "processLine(String stimuliListFileLine): " +
						"no stimulusDescription found for: " + 
						audioFilename.filename () );
                    
						stimulusDescription = audioFilename.name().toUpperCase();
                
                    } else {
                        
						// nextLine returns the rest of the line after the audio token, so "ba.wav
						// Say ba" gives " Say ba", keeping the separating space.
						stimulusDescription = scanner.nextLine();
                        Log.d( TAG, "stimulusDescription: " + stimulusDescription );
                    
                    }

					speechStimuli.add ( new SpeechStimulus ( audioFilename,
							imageFilename, stimulusDescription ) );

                    
				} catch ( final NoSuchElementException 
							noSuchElementException ) {
					Log.d( TAG, "processLine(String stimuliListFileLine): " +
							"empty or invalid line found." );
				}
                
			}
		
			else {

				Log.d( TAG, "processLine(String stimuliListFileLine): " +
						"empty or invalid line found." );
			}
		}
	}

	/*************************************************************************/

	@Override
	public String toString () {

		// For an empty list the loop never runs and an empty string is returned, not the message
		// below.
		if ( speechStimuli != null ) {
			String retval = new String ();

			for ( final SpeechStimulus speechStimulus : speechStimuli ) {

				retval += "\n" + speechStimulus;
			}
			
			return retval;
		} else {
			return "SpeechStimuli is empty.";
		}
	}

	/*************************************************************************/
}

/*****************************************************************************/
