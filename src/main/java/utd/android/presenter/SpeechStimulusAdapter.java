/*
 * Feeds SpeechStimulus rows to a list view and plays a stimulus's audio when its row button is
 * tapped. getView delegates to getViewFast, which inflates a row once, caches its child views in a
 * ViewHolder stored as the row's tag, and refills them for each position. getViewProper instead
 * looks up each child on every call. One mediaPlayer field serves every row: onClick either pauses
 * it or releases it and prepares a new one, and onPrepared starts playback when preparation
 * finishes.
 */
package utd.android.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class SpeechStimulusAdapter extends ArrayAdapter<SpeechStimulus> 
	implements View.OnClickListener, MediaPlayer.OnCompletionListener,
	MediaPlayer.OnPreparedListener {

	private static final String TAG = "LogCatFilter";
	
	/**
	 * This is the same list handed to the ArrayAdapter superclass; rows read their stimulus from
	 * it by position.
	 */
	private ArrayList<SpeechStimulus> speechStimuli;
	private MediaPlayer mediaPlayer;
	private LayoutInflater layoutInflater;
	
	public SpeechStimulusAdapter ( Context context, int textViewResourceId, 
			ArrayList<SpeechStimulus> speechStimuli ) {
		super ( context, textViewResourceId, speechStimuli );
		this.speechStimuli = speechStimuli;
		
		// A player exists from the start, so the first onClick can call isPlaying without a null
		// check.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener( this );

		layoutInflater = 
				(LayoutInflater) context
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}  

	@Override
	public View getView ( int position, View rowView, ViewGroup parent ) {
		return getViewFast ( position, rowView, parent );
	}	
	
	/** Builds a row, reusing the cached child views of a recycled row. */
	public View getViewFast ( int position, View rowView, ViewGroup parent ) {
		
	    final ViewHolder viewHolder;
		
		// A null rowView means no recycled row is available. Otherwise the holder saved in its tag
		// is reused and findViewById is skipped.
		if ( rowView == null ) {
			
			viewHolder = new ViewHolder();

			// Inflated against parent for its layout params but not attached, because the list
			// view attaches the row itself.
			rowView = layoutInflater.inflate ( R.layout.row, 
	    			parent, false );

			viewHolder.textViewStimulusFilename = 
					( TextView ) rowView.findViewById ( R.id.textViewStimulusFilename );
			
			viewHolder.textViewStimulusDescription = 
					( TextView ) rowView.findViewById ( R.id.textViewStimulusDescription );
			
			viewHolder.imageViewStimulusSpectrogram = 
					( ImageView ) rowView.findViewById ( R.id.imageStimulusSpectrogram );
			
			viewHolder.imageButtonTogglePlayback = 
					( ImageView ) rowView.findViewById ( R.id.imageButtonTogglePlayback );
			
			rowView.setTag(viewHolder);
			
		}
		else {
			
			viewHolder = (ViewHolder) rowView.getTag();
		}

		final SpeechStimulus speechStimulus = speechStimuli.get ( position );
      	
    	// A null entry leaves the row with whatever content it last showed.
    	if ( speechStimulus != null ) {
 
    		viewHolder.textViewStimulusFilename
    				.setText( speechStimulus.getAudioFilename().filename() );
    		
    		viewHolder.textViewStimulusDescription
    				.setText( speechStimulus.getStimulusDescription() );
    		
    		viewHolder.imageViewStimulusSpectrogram
    				.setImageBitmap( speechStimulus.getBitmapSpectrogram() );
    		
    		// The icon is reset to play on each bind, since a recycled row may still show pause
    		// from its earlier position.
    		viewHolder.imageButtonTogglePlayback
    				.setImageResource( android.R.drawable.ic_media_play );
    		
    		// The tag tells onClick which stimulus this button belongs to, replacing the tag left
    		// from the row's earlier position.
    		viewHolder.imageButtonTogglePlayback
    				.setTag( speechStimulus );
    		
    		viewHolder.imageButtonTogglePlayback.setOnClickListener(this);
    	}
    	
    	return rowView;
	}
	
	/**
	 * Binds a row without a holder: each child is found on every call and skipped if missing, and
	 * the play icon is not reset.
	 */
	public View getViewProper ( int position, View rowView, ViewGroup parent ) {
		
		if ( rowView == null ) {
		    
			rowView = layoutInflater.inflate ( R.layout.row, 
	    			null );
		}

		final SpeechStimulus speechStimulus = speechStimuli.get ( position );
    	
    	if ( speechStimulus != null ) {
 
    		TextView textViewStimulusFilename = 
    				( TextView ) rowView.findViewById ( R.id.textViewStimulusFilename );
    		
    		if ( textViewStimulusFilename != null ) {
    			
    			textViewStimulusFilename.setText( speechStimulus
    					.getAudioFilename()
    					.filename() );
    		}
    		
    		TextView textViewStimulusDescription = 
    				( TextView ) rowView.findViewById ( R.id.textViewStimulusDescription );
    		
    		if ( textViewStimulusDescription != null ) {
    			
    			textViewStimulusDescription.setText ( 
    					speechStimulus.getStimulusDescription() );
    		}
    		
    		ImageView imageViewStimulusSpectrogram = 
    				( ImageView ) rowView.findViewById ( R.id.imageStimulusSpectrogram );
    		
    		if ( imageViewStimulusSpectrogram != null ) {
    		
    			imageViewStimulusSpectrogram.setImageBitmap ( 
    					speechStimulus.getBitmapSpectrogram() );
    		}
    		
    		ImageView imageButtonTogglePlayback = 
    				( ImageView ) rowView.findViewById ( R.id.imageButtonTogglePlayback );
    		
    		if ( imageButtonTogglePlayback != null ) {
    			
    			imageButtonTogglePlayback.setTag ( speechStimulus );
    			imageButtonTogglePlayback.setOnClickListener ( this );
    		}
    	}
    	
    	return rowView;
	}
	
	@Override
	public void onClick ( final View view ) {
					
			final SpeechStimulus speechStimulus = ( SpeechStimulus ) view.getTag();

			( ( ImageView ) view ).setImageResource ( 
					android.R.drawable.ic_media_pause );

			// Any tap while audio plays pauses it, whichever row was tapped. A paused stimulus is
			// not resumed: the next tap releases the player and prepares the tapped row's file
			// from the start.
			if ( !mediaPlayer.isPlaying () ) {

				mediaPlayer.release ();

				// The listener goes on before prepareAsync, so onPrepared starts the playback.
				mediaPlayer = new MediaPlayer ();

				try {
					mediaPlayer.setDataSource ( getContext(),
									Uri.parse( speechStimulus.getAudioFilename().full() ) );
				} catch ( final IOException ioException ) {

					// The audio file can't be read: the row shows play again.
					( ( ImageView ) view ).setImageResource ( 
							android.R.drawable.ic_media_play );
					return;
				}

				mediaPlayer.setLooping ( false );

				mediaPlayer.setOnPreparedListener ( this );

				// prepareAsync returns at once; playback begins later in onPrepared.
				mediaPlayer.prepareAsync ();

			} else {

				( ( ImageView ) view ).setImageResource ( 
						android.R.drawable.ic_media_play );
				
				mediaPlayer.pause();
			}
	    }

	@Override
	public void onPrepared ( MediaPlayer mediaPlayer ) {

			// Starts the player that finished preparing, which is the one onClick just created.
			mediaPlayer.start ();
		}

	@Override
	public void onCompletion( MediaPlayer mediaPlayer ) {
        
		Log.d( TAG, "onCompletion() + 0000000000000000000000000000000000000000000000000000000000000" );
		
			// Frees the player that finished, which is the one held in the mediaPlayer field.
			mediaPlayer.release ();
		}
	
	static class ViewHolder {
		TextView textViewStimulusFilename;
		TextView textViewStimulusDescription;
		ImageView imageViewStimulusSpectrogram;
		ImageView imageButtonTogglePlayback;
	}
} 

/*****************************************************************************/
