package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileCache
{
	// Public Methods
	public static String readString
	(
		Context context,
		String file,
		boolean isFullPath
	)
	{
		// Init
		String result = "";
    	if(file == null) {
    		return result;
    	}
    	// If this is only a file name, construct the full path
    	String fullPath = isFullPath ? file : AppStorage.getCacheDirPath(context) + HashUtils.md5(file);
	
		// Make sure that the file actually exists
		File f = new File(fullPath);
		if(!f.exists())
		{
			// Null means the file is missing; "" means the file exists but is empty, or that the
			// key was null.
			return null;
		}
		
		// Read in
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(f));
			String line = null;
			try 
			{
				line = reader.readLine();
				while (line != null) 
				{
					// readLine strips line breaks, so multi-line content comes back joined into
					// one line.
					result = result + line;
					line = reader.readLine();
				}
			} 
			catch (IOException e) 
			{
				LogUtils.logWarning("com.selbero.azimov.model.Cache", "getString", e);
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					LogUtils.logWarning("com.selbero.azimov.model.Cache", "getString:close", e);
				}
			}
			
		}
		catch(FileNotFoundException e)
		{
			LogUtils.logWarning("com.selbero.azimov.model.Cache", "getString", e);
			return null;
		}

		// Done
		return result;
	}
	
	public static boolean writeString
	(
		Context context,
		String string, 
		String file, 
		boolean isFullPath
	)
	{
		// If this is only a file name, construct the full path
        String fullPath = isFullPath ? file : AppStorage.getCacheDirPath(context) + HashUtils.md5(file);

		// Create the file if it doesn't exist yet
		File f = new File(fullPath);
		if(!f.exists())
		{
			try 
			{
				if(!f.createNewFile()) 
				{
					return false;
				}
			} 
			catch (IOException e) 
			{
				LogUtils.logWarning("com.selbero.azimov.model.Cache", "saveString:createNewFile", e);
				return false;
			}
		}
		
		// Write out
		try 
		{
			// Opening with append = false overwrites the file. The createNewFile step above only
			// gives a clearer failure point.
			FileWriter writer = new FileWriter(f, false);
			writer.write(string);
			writer.flush();
			writer.close();
		} 
		catch (IOException e) 
		{
			LogUtils.logWarning("com.selbero.azimov.model.Cache", "saveString:FileWriter", e);
			return false;
		}
		
		return true;
	}
}
