/*
 * Application-wide holder that exists before any activity. It loads the default preferences,
 * filling in defaults from the preferences XML, registers for preference changes, and builds the
 * single PresenterData that every BaseActivity reads. DeployAssets unzips the bundled Stimuli.zip
 * asset entry by entry into the external storage root, replacing existing files. PresenterActivity
 * calls it from a background task when Stimuli/Samples is missing. Private helpers walk the same
 * zip or copy a Stimuli asset folder through copyFile.
 */
package utd.android.presenter;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import ca.uol.aig.fftpack.RealDoubleFFT;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PresenterApplication  extends Application 
implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private static final String TAG = "LogCatFilter";

	public SharedPreferences sharedPreferences = null;
	public PresenterData presenterData = null;
	private RealDoubleFFT fft;

	public void onCreate() 
	{
		super.onCreate();
		Log.d(TAG,"onCreate() ");
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// With readAgain set to true the XML defaults are read each time, but setDefaultValues
		// does not overwrite values that are already set.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
	    sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		// Created last because its constructor reads this.sharedPreferences and the
		// pathToStimuliFolders preference.
		presenterData = new PresenterData(this);
	    
	}
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key)
	{
		Log.d(TAG,"onSharedPreferenceChanged()");
	}

	/**
	 * Runs on the AsyncTask background thread. Entry names are placed under external storage as
	 * they stand.
	 */
	public void DeployAssets()
  	{
		Log.i(TAG,"DeployAssets()");
		
		try 
    	{
			ZipInputStream inputStream = new ZipInputStream(this.getAssets().open("Stimuli.zip"));
			ZipEntry entry = inputStream.getNextEntry();
			while (entry != null)
			{
				
				// Example: an entry "Stimuli/Samples/x.wav" becomes the external storage root,
				// then a separator, then Stimuli/Samples/x.wav.
				String innerFileName =  Environment.getExternalStorageDirectory() + File.separator + entry.getName();
				File innerFile = new File(innerFileName);
				// An existing file is removed first; for a non-empty directory delete fails and
				// the directory stays.
				if (innerFile.exists())
					innerFile.delete();
				// ZipInputStream.available returns 0 or 1, not a size, so this value is only
				// logged.
				int size = inputStream.available();
				Log.d(TAG,"DeployAssets(): size:"+String.valueOf(size));
		        if (!entry.isDirectory())
		        {
					// The parent directories must already exist, so this depends on the zip
					// listing directory entries before the files inside them.
					FileOutputStream fos = new FileOutputStream(innerFileName);
					BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);
					int bytesRead;
					byte[] chunk = new byte[2048];
					// read returns -1 at the end of the current entry, not of the whole archive,
					// which ends this copy loop for one file.
					while ((bytesRead = inputStream.read(chunk, 0, 2048)) != -1)
					{
						bos.write(chunk, 0, bytesRead);
					}
					bos.flush();
					bos.close();
		        }
		        else
		        {
		        	// Directory entry: create it
		        	innerFile.mkdirs();
		        }
				inputStream.closeEntry();
				entry = inputStream.getNextEntry();
			}
			inputStream.close();
		}
		catch (IOException e) 
		{
			// An I/O failure stops the whole deployment, files written before it stay, and
			// PresenterActivity still carries on as if it had finished.
			Log.e(TAG,"DeployAssets(): Exception... "+e.getMessage());
		}
		
	}
	/**
	 * Steps through every entry without reading or writing any data; the finally block closes the
	 * stream whatever happens.
	 */
	private void CopyAssets2()
  	{
		Log.i(TAG,"CopyAssets2()");
		ZipInputStream inputStream = null;
		try 
    	{
		inputStream = new ZipInputStream(getAssets().open("Stimuli.zip"));
		ZipEntry entry = inputStream.getNextEntry();
		while (entry != null)
		{
			entry = inputStream.getNextEntry();
		}
		} 
		catch(IOException e) 
		{ 
		  System.out.println ("file error of some kind" + e.getMessage() );
		} 
		finally 
		{
			try 
			{
			  if(inputStream != null) inputStream.close();  
			} 
			catch(IOException ioe) { }
		}
	}

	/**
	 * Creates StimuliA on external storage and copies the files listed under the "Stimuli" asset
	 * folder into it through copyFile.
	 */
	private void CopyAssets()
  	{
		Log.i(TAG,"CopyAssets()");
		String directoryFilename = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "StimuliA" + File.separator;
		Log.i(TAG,"CopyAssets(): directory_filename: "+directoryFilename);
		File directory = new File(directoryFilename);
		if(!directory.exists())
		{
			try 
			{
				directory.mkdirs();
			} 
			catch (SecurityException e) 
			{
				Log.e(TAG,"CopyAssets(): Unable to write to external storage:  " + e.toString());
				return; 
			}
		}
		else
		{
			Log.i(TAG,"CopyAssets(): directory exists: " + directory.getAbsolutePath());
		}
		
		AssetManager assetManager = getAssets();
		String[] files = null;

		try 
		{
		    files = assetManager.list("Stimuli");
		} 
		catch (IOException e) 
		{
		    Log.e(TAG,"CopyAssets(): " + e.getMessage());
		}
		for(int i=0; i<files.length; i++) 
		{
			InputStream inputStream = null;
		    OutputStream outputStream = null;
		    try 
		    {
		        inputStream = assetManager.open(files[i]);
		        outputStream = new FileOutputStream(directory + files[i]);
		        copyFile(inputStream, outputStream);
		        inputStream.close();
		        outputStream.flush();
		        outputStream.close();
		    } 
		    catch(Exception e) 
		    {
		    	Log.e(TAG,"CopyAssets(): " + e.getMessage());
		    }       
		}
	}

	/**
	 * Copies until read returns -1; closing both streams is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException 
	{
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1)
	    {
	      out.write(buffer, 0, read);
	    }
	}
}
