package com.sollevel.data.BrownList;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.sollevel.database.BlacklistNetworkHelper;
import com.sollevel.database.WhiteListNetworkHelper;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMBlackListAvailableEvent;
import com.sollevel.events.OMWhiteListAvailableEvent;
import com.sollevel.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Service that installs a downloaded database file or applies its sql statements.
 *
 */
public class ExtractService extends IntentService {

	private static final String TAG = "OM.ExtractService";
	
	public static final String FILENAME = "filename";
	public static final String FILEPATH = "filepath";
	public static final String RESULT = "result";
	public static final String DBTYPE = "dbtype";
	public static final String CONTENT_TYPE = "contentType";
	
	private String DB_PATH;
	
	//queryList holds the sql statements that we want to execute on db
	private String[] mQueryList;


	
	public ExtractService() 
	{
		super("ExtractService");
	}

	private static void closeQuietly(Closeable c)
	{
		if (c == null) return;
		try { c.close(); } catch (IOException e) { Log.e(TAG,"Exception:",e.getMessage()); }
	}
	

	/***
	 * Processes the downloaded file unless the update has been stopped.
	 */
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		Log.i(TAG,"starting extract service");
		BrownListManager blManager = BrownListManager.getInstance(getApplicationContext());
		if(blManager.isStopUpdate())
		{
			Log.d(TAG,"ExtractService is stopped");
			return; 
		}
		
		String fileName = intent.getStringExtra(FILENAME);
		String contentType = intent.getStringExtra(CONTENT_TYPE);
		String directory = intent.getStringExtra(FILEPATH);
		boolean isBlacklist = intent.getBooleanExtra(DBTYPE, false);
		
		DB_PATH = getApplicationContext().getFilesDir().getParentFile().getPath()+"/databases/";
		
		processData(directory,contentType,fileName, isBlacklist);
		
		Log.i(TAG,"completed, extract service");	
	}
		
	/**
	 * processData.
	 * if bSuccess completed successfully then broadcast event to the listeners.
	 * @param directory
	 * @param contentType
	 * @param fileName
	 * @param isBlacklist
	 */
	private synchronized void processData(String directory, String contentType, String fileName, boolean isBlacklist)
	{
		boolean bSuccess = false;

		// to copy to packge
		if (contentType.equals("sql/db"))
		{
			bSuccess = copyDB(directory, fileName);
		}
		// to run the sql statements on the db
		else if (contentType.equals("sql/text"))
		{
			bSuccess = processText(directory, fileName, isBlacklist);
		}
		
		if (bSuccess) // only if it success, send events.
		{
			if(isBlacklist)
			{
				EventCenter.getInstance().broadcast(new OMBlackListAvailableEvent());			
			}
			else
			{
				EventCenter.getInstance().broadcast(new OMWhiteListAvailableEvent());
			}
		}
	}
	
	
	
	/**
	 * processText file download if given condition is true. 
	 * get the full path of sqltext file,
	 * read each line of sqltext and separate the statements in order to execute the same on the database
	 * and then call the function to execute the sql statements
	 *
	 * @param directory
	 * @param fileName
	 * @param isBlacklist
	 */
	private boolean processText(String directory, String fileName, boolean isBlacklist)
	{
		BufferedReader in = null;
		Log.i(TAG,"processText");

		boolean isSuccess = true;
		BrownListManager blManager = BrownListManager.getInstance(getApplicationContext());	
		if (blManager.isProcessingLastRequest()) // last
		{
			blManager.setIsDownloading(false);
			blManager.setProcessingLastRequest(false);
		}
		
		
		try {
			in = new BufferedReader(new FileReader(directory));
			String line = in.readLine();
			List<String> queries = new ArrayList<String>();
			
			//read each line from the text file and split it into sql statements
			while (line != null) 
			{			
				if (line.length() != 0)
				{
					queries.addAll(Arrays.asList(line.split(";")));
				}
				line = in.readLine();
			}
			in.close();
			mQueryList = queries.toArray(new String[queries.size()]);

			boolean isBLTransactionActive = BlacklistNetworkHelper.getInstance(getApplicationContext()).isTransactionActive();
			boolean isWLTransactionActive = WhiteListNetworkHelper.getInstance(getApplicationContext()).isTransactionActive();
			if (!blManager.isStopUpdate())
			{
    			if(isBlacklist && !isBLTransactionActive)
    			{
    				BlacklistNetworkHelper.getInstance(getApplicationContext()).updateDB(directory, fileName,mQueryList);
    			}
    			else  if(!isBlacklist && !isWLTransactionActive)
    			{
    				WhiteListNetworkHelper.getInstance(getApplicationContext()).updateDB(directory, fileName,mQueryList);			
    			}
			}
			
			// once the transaction is completed, delete the downloaded txt file
			File mydir = getApplicationContext().getDir("om_temp", Context.MODE_PRIVATE); 
			if(mydir.exists())
			{
				File output = new File(mydir,fileName);
				// if the file already exists, delete it. 
				if (output.exists()) 
				{
					output.delete();       	 
				}
			}
		}
		catch (IOException e) {
			isSuccess = false;
			Log.e(TAG,"Exception:",e.getMessage());	
		}
		finally {
			closeQuietly(in);
		}
		Log.i(TAG,"processText done");
		return isSuccess;
	}
	

	/**
	 * copyDB data base file to package.
	 *
	 * @param directory
	 * @param fileName
	 */
	private boolean copyDB(String directory, String fileName)
	{
		Log.i(TAG,"copyDB to package");
		
		boolean isSuccess = true;
		FileInputStream myInput;
		try{
			myInput = new FileInputStream(directory);  

			String outFileName = DB_PATH + fileName;   
			OutputStream myOutput = null;
			try{
				File myfile = new File(outFileName);
				if(myfile.exists())
				{
					myfile.delete();
				}

				myOutput = new FileOutputStream(outFileName);

				byte[] buffer=new byte[1024];   
				int length;

				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);            
				}

				BrownListManager brList = BrownListManager.getInstance(getApplicationContext());
				if(brList.isProcessingLastRequest() && brList.getLastFileName().equals(fileName))
				{
						BrownListManager.getInstance(getApplicationContext()).setIsDownloading(false);
						brList.setLastFileName("");
						BrownListManager.getInstance(getApplicationContext()).setProcessingLastRequest(false);				
				}
				
				// once the copy is completed, delete the downloaded temp file
				File mydir = getApplicationContext().getDir("om_temp", Context.MODE_PRIVATE); 
				if(mydir.exists())
				{
					File output = new File(mydir,fileName);
					// if the file already exists, delete it. 
					if (output.exists()) 
					{
						output.delete();       	 
					}
					
				}
				
				myOutput.flush();
				myOutput.close();
				myInput.close();    	
			} 
			catch (IOException e)
			{
				Log.e(TAG,"IOException:",e.getMessage());
				isSuccess = false;
			}
			finally {
				closeQuietly(myOutput);
				closeQuietly(myInput);
			}
		} 
		catch (FileNotFoundException e1) {
			Log.d(TAG,"file not found");
			isSuccess = false;
		}
		Log.i(TAG,"copyDB done");
		Log.d(TAG,"is download succesful",isSuccess);
		return isSuccess;        
	}
	
}
