/*
 * Shows every stimulus as an inflated row in a vertical layout and plays its audio when the row's
 * button is tapped. The constructor adds one row per stimulus, tags each button with its stimulus
 * and registers this layout as the click listener. onClick, onPrepared and onCompletion share one
 * MediaPlayer, currentPlaybackControlView (the button that owns playback) and isPaused. onClick
 * starts, pauses or resumes playback. onPrepared starts playback once asynchronous preparation
 * finishes. onCompletion restores the play icon and frees ownership.
 */
package utd.android.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

public class SpeechStimuliLayout extends LinearLayout implements
		View.OnClickListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {

	/*************************************************************************/

	public SpeechStimuliLayout ( final Context context,
			final AttributeSet attributes,
			final ArrayList<SpeechStimulus> speechStimuli ) {

		super ( context, attributes );

		this.context = context;
		
		setOrientation ( LinearLayout.VERTICAL );
		setLayoutParams ( 
				new LinearLayout.LayoutParams ( 
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT ) );

		// Both fields are still null on entry, so these checks create one inflater and one holder
		// per layout.
		if ( layoutInflater == null ) {

			layoutInflater = 
					( LayoutInflater ) context
					.getSystemService( Context.LAYOUT_INFLATER_SERVICE );	
		}
		
		if ( viewHolder == null ) {
			
			viewHolder = new ViewHolder();
		}
		
		isPaused = false;
		
		// One ViewHolder is refilled for each row, so after the loop it, speechStimulus and row
		// point at the last row only. Each button keeps its own stimulus in its tag, and onClick
		// reads that tag.
		for ( final SpeechStimulus speechStimulus : speechStimuli ) {

			this.speechStimulus = speechStimulus;
			
			// Inflated with no parent; addView then appends it below the rows already added.
			row = layoutInflater.inflate( R.layout.row, null );
			
			viewHolder.textViewStimulusFilename = 
					( TextView ) row.findViewById ( R.id.textViewStimulusFilename );
			
			viewHolder.textViewStimulusDescription = 
					( TextView ) row.findViewById ( R.id.textViewStimulusDescription );
			
			viewHolder.imageViewStimulusSpectrogram = 
					( ImageView ) row.findViewById ( R.id.imageStimulusSpectrogram );
			
			viewHolder.imageButtonTogglePlayback = 
					( ImageView ) row.findViewById ( R.id.imageButtonTogglePlayback );
			
			viewHolder.textViewStimulusFilename
					.setText( speechStimulus.getAudioFilename().filename() );
			
			viewHolder.textViewStimulusDescription
					.setText( speechStimulus.getStimulusDescription() );
			
			viewHolder.imageViewStimulusSpectrogram.setImageBitmap( 
					speechStimulus.getBitmapSpectrogram() );
			
			viewHolder.imageButtonTogglePlayback
					.setImageResource ( android.R.drawable.ic_media_play );
			
			viewHolder.imageButtonTogglePlayback
					.setTag ( speechStimulus );
			
			viewHolder.imageButtonTogglePlayback.setOnClickListener(this);
			
			addView ( row );
		}		
	}
	
	/*************************************************************************/

	private static final String TAG = "LogCatFilter";
	
	private Context context;
	private ViewHolder viewHolder;
	private LayoutInflater layoutInflater;
	/**
	 * Created on first click and replaced for each new stimulus. onCompletion stops and resets it
	 * without releasing it.
	 */
	private MediaPlayer mediaPlayer;
	private SpeechStimulus speechStimulus;
	private View row;
	private Toast toast;
	/**
	 * Button of the row that owns playback. It is set after each accepted click and cleared on
	 * completion or when the audio file can't be opened.
	 */
	private View currentPlaybackControlView;
	/**
	 * True only while the owning row is paused; another row may then take over playback.
	 */
	private boolean isPaused = false;

	static class ViewHolder {
		TextView textViewStimulusFilename;
		TextView textViewStimulusDescription;
		ImageView imageViewStimulusSpectrogram;
		ImageView imageButtonTogglePlayback;
	}

	/*************************************************************************/

	@Override
	public void onClick ( final View view ) {

		Log.d( TAG, "onClick() " );
		
		if (  mediaPlayer == null ) {
		
			mediaPlayer = new MediaPlayer ();
		}

		// Another row's playback is running: refuse to start a second one.
		if ( !view.equals( currentPlaybackControlView ) &&
				currentPlaybackControlView != null && 
				( view.equals( currentPlaybackControlView ) || !isPaused ) ) {

			// Since the first test already rules out the same view, the bracket reduces to
			// !isPaused. For example, tapping B while row A is playing or preparing lands here,
			// but tapping B while A is paused does not.
			Log.d( TAG, "onClick(): " +
					"is another mediaPlayer instance already playing?" );
			
			toast = 
					Toast.makeText( context, 
							R.string.playbackAlreadyInProgress,
							Toast.LENGTH_LONG);
			
			toast.show();

		} else {

			// Reached when the owning row is tapped, when no row owns playback, or when the owner
			// is paused. A paused owner on another row is stopped and reset here, and isPaused is
			// cleared, so the code below prepares the new stimulus instead of resuming the old
			// one.
			if ( !view.equals( currentPlaybackControlView ) &&
					isPaused ) {
				
				toast = null;
				isPaused = false;
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			
			final SpeechStimulus speechStimulus = ( SpeechStimulus ) view.getTag();

			( ( ImageView ) view ).setImageResource ( 
					android.R.drawable.ic_media_pause );

			// Not playing covers a fresh, reset, preparing or paused player. A paused player
			// resumes from where it stopped; any other state starts over with the tapped stimulus.
			if ( !mediaPlayer.isPlaying () ) {

				if ( !isPaused ) {

					// The old player is released before it is replaced, so its native resources
					// are freed.
					mediaPlayer.release ();

					// The listeners go on before prepareAsync, so onPrepared starts the playback.
					mediaPlayer = new MediaPlayer ();

					try {
						mediaPlayer.setDataSource ( getContext(),
								Uri.parse( speechStimulus.getAudioFilename().full() ) );
					} catch ( final IOException ioException ) {

						// The audio file can't be read: the row shows play again and owns nothing.
						( ( ImageView ) view ).setImageResource ( 
								android.R.drawable.ic_media_play );
						currentPlaybackControlView = null;
						return;
					}

					mediaPlayer.setLooping ( false );

					mediaPlayer.setOnPreparedListener(this);
					
					mediaPlayer.setOnCompletionListener(this);

					mediaPlayer.prepareAsync ();

				} else {

					isPaused = false;
					mediaPlayer.start();
				}

			} else {

				// Tapping the owning row while it plays pauses it and shows play again. The row
				// stays the owner, so the next tap on it resumes playback.
				mediaPlayer.pause ();

				isPaused = true;

				( ( ImageView ) view ).setImageResource ( 
						android.R.drawable.ic_media_play );
			}

			// Ownership moves to the tapped button after any accepted click, including a pause.
			currentPlaybackControlView = view;
		}
	}

	/*************************************************************************/

	@Override
	public void onPrepared ( final MediaPlayer mediaPlayer ) {

		Log.d( TAG, "onPrepared()" );

		// Starts the player that onClick just prepared, as soon as preparation finishes.
		isPaused = false;
		mediaPlayer.start ();
	}

	/*************************************************************************/

	@Override
	public void onCompletion ( MediaPlayer mediaPlayer ) {

		Log.d( TAG, "onCompletion()" );
		
		// Restores the play icon and drops ownership, so any row may start next.
		if ( currentPlaybackControlView != null ) {

			( ( ImageView ) currentPlaybackControlView ).setImageResource ( 
					android.R.drawable.ic_media_play );
			
			currentPlaybackControlView = null;			
		}

		// A toast kept from a refused click is hidden once playback ends.
		if ( toast != null ) {
			
			Log.d( TAG, "toast.cancel()" );
			toast.cancel();
			toast = null;
		}

		isPaused = false;
		
		// stop then reset returns the player to idle; onClick still releases it and creates a new
		// one before the next stimulus.
		mediaPlayer.stop ();
		mediaPlayer.reset ();
	}

	/*************************************************************************/
	
} 

/*****************************************************************************/
