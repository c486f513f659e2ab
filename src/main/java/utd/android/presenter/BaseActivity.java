/*
 * Shared base for the app's activities: onCreate takes the application-wide preferences and
 * PresenterData, and the class runs a file picker that browses the stimuli directory for list
 * files. The picker starts from the options menu in showSelectStimuliListFileDialog, which resets
 * PresenterData, fills filenameList and shows the dialog. onCreateDialog builds the list from
 * filenameList. onClick then either steps into a chosen directory, refilling the list and showing
 * the picker again, or records the chosen file. filenameList is the state these steps share, so it
 * must be filled before the dialog is shown. The class also builds the indeterminate progress
 * dialog used while assets deploy.
 */
package utd.android.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public class BaseActivity extends Activity 
implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener
{
	/**
	 * Dialog ids passed to showDialog; onCreateDialog switches on them and returns null for any
	 * other id.
	 */
	public static final int DIALOG_DEPLOYING_ASSETS = 63;
	/**
	 * Holds the deploying-assets dialog once onCreateDialog builds it; it is null before that.
	 */
	public ProgressDialog progressDialog;

	public static final int	DIALOG_SELECT_STIMULI_LIST_FILE = 8;
	/**
	 * Matched with contains, not as a suffix, so a name such as "a.txt.bak" also passes
	 * listDirectoryContents.
	 */
	public static final String TEXT_FILE_MASK = ".txt";

	private static final String TAG = "LogCatFilter";
	protected PresenterApplication presenterApplication = null;
	protected SharedPreferences sharedPreferences = null;
	protected PresenterData presenterData = null;
	 
	private Dialog dialog = null;
	/**
	 * Names shown in the picker, relative to the stimuli base directory; onClick indexes into it
	 * with the tapped position, so it must still match the list the dialog was built from.
	 */
	private String [] filenameList = null;
	private int count = 0;

	/**
	 * Subclasses must call this before using presenterData or sharedPreferences, which stay null
	 * until it runs.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		presenterApplication = (PresenterApplication) getApplication();
		sharedPreferences = presenterApplication.sharedPreferences ;  
		presenterData = presenterApplication.presenterData;  
	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Log.i(TAG,"onCreateDialog()");

		Dialog dialog = null;
		switch(id) 
		{
			case DIALOG_SELECT_STIMULI_LIST_FILE:
			{
				Log.d(TAG,"onCreateDialog(): filenameList in case DIALOG_... "+Arrays.toString(filenameList));
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialogSelectStimuliListFileTitle);
				builder.setItems(filenameList, this);
				builder.setCancelable(true);
				builder.setIcon(R.drawable.ic_menu_archive);
				// A null listener makes Cancel only dismiss the dialog, which still reaches
				// onDismiss.
				builder.setNegativeButton(R.string.dialogCancelButtonLabel, null);
				// show() displays the dialog at once; the dismiss listener is attached to that
				// same instance, so closing the picker in any way calls onDismiss, which
				// PresenterActivity overrides to load the presentation.
				this.dialog = builder.show();
				this.dialog.setOnDismissListener(this);
				dialog = this.dialog;
				break;	
			}
			case DIALOG_DEPLOYING_ASSETS:
			{
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(this.getString(R.string.progressDeplyAssetsTitle));
				progressDialog.setMessage(this.getString(R.string.progressDeplyAssetsMessage));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				dialog = progressDialog;
				break;
			}
			default:
				dialog = null;
		}
		return dialog;
	}

	public void onClick(DialogInterface dialog, int selection)
	{
		Log.i(TAG,"onClick()");
		// Removing the dialog instead of dismissing it discards the cached one, so the next
		// showDialog rebuilds it from the current filenameList instead of reusing stale items.
		removeDialog(DIALOG_SELECT_STIMULI_LIST_FILE); 

		// Example: a base dir of /sdcard/Stimuli and a tapped "Samples" give
		// /sdcard/Stimuli/Samples.
		File selectedFile = new File(presenterData.getStimuliBaseDir() + "/" + filenameList[ selection ]);
		Log.d(TAG,"onClick(): user selected: "+selectedFile);

		if(!selectedFile.exists())
		{
			// An entry that no longer exists clears the selection, so getSpeechStimuli later
			// returns null and nothing loads.
			presenterData.setStimuliListFile(null);
		}
		else
		{
			if (selectedFile.isDirectory())
			{
				// Stepping in moves the base dir itself, so later paths start from the
				// subdirectory until invalidate resets it to the preference path.
				presenterData.setStimuliBaseDir(selectedFile);
				filenameList = listDirectoryContents(presenterData.getStimuliBaseDir(),TEXT_FILE_MASK);
				Log.d(TAG,"onClick(): filenameList: "+Arrays.toString(filenameList));
				showDialog(DIALOG_SELECT_STIMULI_LIST_FILE);
				return;
			}
			else
			{
				presenterData.setStimuliListFile(selectedFile);
				Log.d(TAG,"onClick(): selected file is not a directory: "+selectedFile.getAbsolutePath());
			}
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		super.onPrepareDialog(id, dialog);
		Log.i(TAG,"onPrepareDialog(): id=" + id);
		Log.d(TAG,"onPrepareDialog(): presenterData.getStimuliBaseDir()): "+presenterData.getStimuliBaseDir());
	}

	public void onDismiss(DialogInterface dialog) 
	{
		Log.i(TAG,"onDismiss() (parent)");
	}

	public void onCancel(DialogInterface dialog) 
	{
		Log.i(TAG,"onCancel()");
	}

	public void onBackPressed() 
	{
		super.onBackPressed();
	}

	/**
	 * Fading on both pause and resume makes transitions fade in either direction.
	 */
	protected void onPause() 
	{
		super.onPause();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	protected void onResume() 
	{
		super.onResume();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	public void showSelectStimuliListFileDialog()
	{
		Log.d(TAG,"showSelectStimuliListFileDialog()");
		// Clearing everything returns the base dir to the preference path and drops any parsed
		// stimuli, so each visit from the menu starts browsing from the top.
		presenterData.invalidate(PresenterData.INVALIDATE_ALL);
		filenameList = listDirectoryContents(presenterData.getStimuliBaseDir(),TEXT_FILE_MASK);
		Log.d(TAG,"showSelectStimuliListFileDialog(): filenameList: "+Arrays.toString(filenameList));
		// Removing first forces the dialog to be rebuilt with the fresh list rather than reused
		// from the cache.
		removeDialog(DIALOG_SELECT_STIMULI_LIST_FILE); 
		showDialog(DIALOG_SELECT_STIMULI_LIST_FILE);
	}

	/**
	 * Returns bare names, not paths, or null when the directory is missing or cannot be listed;
	 * subdirectories are kept so the picker can step into them.
	 */
	public String [] listDirectoryContents(File directory, final String mask)
	{
		String [] filenameList = null;
		if(directory.exists())
		{
			// Accept files matching the mask and any subdirectory
			final FilenameFilter filter = new FilenameFilter()
			{
				public boolean accept(File directory, String filename)
				{
					File file = new File(directory, filename);
					if (filename.contains(mask) || file.isDirectory())
						return true;
					return false;
				}
			};		
			filenameList = directory.list(filter);		
		}
		return filenameList;
	}

	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Returns true for every item, including ids this switch does not handle.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
	    		case R.id.itemSelectStimuliListFile:
	    		{
	    			showSelectStimuliListFileDialog();
	    			break;
	    		}
			case R.id.itemExit:
			{
				finish();
				System.exit(0);
				break;
			}
		}
		return true;
	}

	public void onOptionsMenuClosed(Menu menu)
	{
		super.onOptionsMenuClosed(menu);
	}
}
