/*
 * Holds the session's stimuli selection: the external storage root, the stimuli base path built
 * from the "pathToStimuliFolders" preference (default "Stimuli"), the current base directory, the
 * chosen list file and the SpeechStimuli parsed from it. The getters fill null fields lazily from
 * the fields before them, so invalidate only has to null fields for them to be rebuilt on the next
 * call. The constructor needs the PresenterApplication as its context, with its preferences
 * already loaded.
 */
package utd.android.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PresenterData 
{
	/**
	 * Ids for invalidate: ALL also drops the parsed stimuli, PATH keeps them, and any other value
	 * does nothing.
	 */
	public static final int INVALIDATE_ALL = 11;
	public static final int INVALIDATE_PATH = 12;

	private static final String TAG = "LogCatFilter";

	public PresenterApplication presenterApplication;
	public SharedPreferences sharedPreferences;
	public Context context;
	public String mediaBasePath = null;
	public String stimuliBasePath = null;
	public File stimuliBaseDir = null;
	public File stimuliListFile = null;
	public SpeechStimuli speechStimuli = null;
	
	public PresenterData(Context context)
	{
		this.context = context;
		presenterApplication = (PresenterApplication) context;
		sharedPreferences = presenterApplication.sharedPreferences;
		mediaBasePath = getMediaBasePath();
		// Example: a root of /sdcard with the default preference gives /sdcard/Stimuli.
		stimuliBasePath = mediaBasePath + "/" + sharedPreferences.getString("pathToStimuliFolders","Stimuli");
		stimuliBaseDir = new File(stimuliBasePath);
	}
	
	public String getMediaBasePath()
	{
		// On IOException mediaBasePath stays null, so the paths built from it start with "null/".
		if (mediaBasePath == null)
			try 
			{ 
				mediaBasePath = Environment.getExternalStorageDirectory().getCanonicalPath(); 
			} 
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
		return mediaBasePath;
	}
	
	public String getStimuliBasePath()
	{
		if (stimuliBasePath == null)
			stimuliBasePath = getMediaBasePath()+"/"+sharedPreferences.getString("pathToStimuliFolders","Stimuli");
		return stimuliBasePath;
	}
	
	public File getStimuliBaseDir()
	{
		if (stimuliBaseDir == null)
			stimuliBaseDir = new File(getStimuliBasePath());
		return stimuliBaseDir;		
	}
	
	public SpeechStimuli getSpeechStimuli()
	{
		// Parses only once per selection: setStimuliListFile does not clear speechStimuli, so a
		// new list file needs invalidate(INVALIDATE_ALL) to be read.
		if (speechStimuli == null)
		{
			if (getStimuliListFile()==null)
				return speechStimuli;
			speechStimuli = new SpeechStimuli(getStimuliListFile());
		}
		return speechStimuli;		
	}
	
	public File getStimuliListFile()
	{
		if (stimuliListFile==null)
			Log.i(TAG,"stimuliListFile==null");
		return stimuliListFile;
	}
	
	public void setMediaBasePath(String mediaBasePath)
	{
		this.mediaBasePath = mediaBasePath;
	}

	public void setStimuliBasePath(String stimuliBasePath)
	{
		this.stimuliBasePath = stimuliBasePath;
	}
	
	public void setStimuliBaseDir(File stimuliBaseDir)
	{
		this.stimuliBaseDir = stimuliBaseDir;
	}

	public void setStimuliListFile(File stimuliListFile)
	{
		this.stimuliListFile = stimuliListFile;
	}

	public void invalidate(int type)
	{
		switch(type)
		{
			case INVALIDATE_ALL:
				stimuliBasePath = null;
				stimuliBaseDir = null;
				stimuliListFile= null;
				speechStimuli = null;
				break;
			case INVALIDATE_PATH:
				stimuliBasePath = null;
				stimuliBaseDir = null;
				// The list file is cleared but speechStimuli is kept, so getSpeechStimuli still
				// returns the old parse.
				stimuliListFile= null;
				break;
		}
	}
}
