/*
 * Shows the selected stimuli list as a scroll view or a list view, chosen by the
 * "presenterViewType" preference. On creation it checks for Stimuli/Samples on external storage.
 * When that folder is missing, it shows the deploying dialog and unzips the bundled assets in a
 * background AsyncTask, whose onPostExecute dismisses the dialog and carries on. From there, with
 * no list file chosen it opens the picker from BaseActivity. Closing the picker reaches onDismiss,
 * which calls loadPresentation; if a list file is already chosen, the presentation loads at once.
 */
package utd.android.presenter;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;

public class PresenterActivity extends BaseActivity {
	
	private static final String TAG = "LogCatFilter";
	private  ArrayList<SpeechStimulus> speechStimuli;
	/**
	 * Values of the "presenterViewType" preference, which is stored as a string and parsed; the
	 * scroll view is the default.
	 */
	public  static final int PRESENTER_SCROLL_VIEW	= 708;
	public  static final int PRESENTER_LIST_VIEW	= 709;
	private ScrollView scrollViewPresenter;
	private ListView listViewPresenter;

	private SpeechStimulusAdapter speechStimulusAdapter;
	private AsyncDialog asyncDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// The presence of the samples folder is taken to mean the zip has already been unpacked.
		File samplesDirectory = new File(Environment.getExternalStorageDirectory(), "Stimuli/Samples");
		if (samplesDirectory.exists() && samplesDirectory.isDirectory())
		{
			if(presenterData.getStimuliListFile() == null)
				showSelectStimuliListFileDialog();
			else
				loadPresentation();
		}
		else
		{
			showDialog(DIALOG_DEPLOYING_ASSETS);
			asyncDialog = new AsyncDialog();
			// doInBackground does not read this argument.
			asyncDialog.execute(new String[] { "Blah" });
		}
	}

	/**
	 * Runs on any dismissal of the picker, whether a file was picked or it was cancelled;
	 * loadPresentation does nothing when no file was chosen.
	 */
	public void onDismiss(DialogInterface dialog) 
	{
		super.onDismiss(dialog);
		Log.i(TAG,"onDismiss() (child) ");
		loadPresentation();
	}
	
	/**
	 * A deployment still running belongs to this instance, whose dialogs are gone now: cancelling
	 * it keeps onPostExecute off the destroyed activity, for example after a rotation.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (asyncDialog != null)
			asyncDialog.cancel(false);
	}

	public void loadPresentation()
	{
		// getSpeechStimuli parses the list file on its first call and caches the result; null
		// means no file is selected.
		if (presenterData.getSpeechStimuli() != null)
		{
			speechStimuli = presenterData.getSpeechStimuli().speechStimuli;
			if (sharedPreferences ==  null)
				Log.e(TAG,"sharedPreferences: is null!!!");
			Log.i(TAG,"presenterData.getSpeechStimuli().toString(): \n"+presenterData.getSpeechStimuli().toString());
			// A value other than the two ids leaves the content view unchanged, and a non-numeric
			// value throws NumberFormatException.
			switch (Integer.parseInt(sharedPreferences.getString("presenterViewType", String.valueOf(PRESENTER_SCROLL_VIEW))))
			{
				case PRESENTER_SCROLL_VIEW:
				{
					Log.i(TAG,"Loading up: ScrollView...");
					setContentView(R.layout.presenter_scrollview);
					scrollViewPresenter = (ScrollView) findViewById(R.id.scrollViewPresenter); 
					SpeechStimuliLayout speechStimuliLayout = new SpeechStimuliLayout(this, null, speechStimuli);
					scrollViewPresenter.addView(speechStimuliLayout);
					scrollViewPresenter.setVisibility(View.VISIBLE);
					break;
				}
				case PRESENTER_LIST_VIEW:
				{
					Log.i(TAG,"Loading up: ListView...");
					setContentView(R.layout.presenter_listview);
			        listViewPresenter = (ListView) findViewById(R.id.listViewPresenter); 
			        // Lets focusable widgets inside rows take focus instead of only the row as a
			        // whole.
			        listViewPresenter.setItemsCanFocus(true);
			        speechStimulusAdapter = new SpeechStimulusAdapter(this, R.layout.row, speechStimuli);
			        listViewPresenter.setVisibility(View.VISIBLE);
			        listViewPresenter.setAdapter(speechStimulusAdapter);
			        break;
				}
			}
		}
	}
	
	  /**
	   * An inner, non-static class, so it can reach the activity's dialogs, presenterData and
	   * asyncDialog field.
	   */
	  class AsyncDialog extends AsyncTask<String, Integer, String> {

		    @Override
		    protected String doInBackground(String...string) {
		      // Runs on a worker thread; DeployAssets logs and swallows its IOException, so this
		      // always returns normally.
		      Log.i(TAG, "doInBackground()");

		      ((PresenterApplication) getApplication()).DeployAssets();


		      return "Hello   ";
		    }


		    @Override
		    protected void onProgressUpdate(Integer... values) {
		      super.onProgressUpdate(values);
		      Log.i(TAG, "onProgressUpdate()");
		    }


		    @Override
		    protected void onPostExecute(String result) {
		      Log.i(TAG, "onPostExecute()");
		      // Runs on the UI thread after deployment, so dismissing the dialog and opening the
		      // picker here is allowed.
		      dismissDialog(DIALOG_DEPLOYING_ASSETS);
		      super.onPostExecute(result);
		      
		      // Clears the activity's reference so onDestroy has nothing to cancel; the task has
		      // already finished by this point.
		      if (asyncDialog != null) {
		        asyncDialog.cancel(true);
		        asyncDialog = null;            
		      }

		      if(presenterData.getStimuliListFile() == null)
					showSelectStimuliListFileDialog();
				else
					loadPresentation();
		    }
		  }



}
