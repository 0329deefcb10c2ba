/*
 * Prunes a directory of saved record files and uploads the survivors one at a time. uploadRecords
 * resolves the directory, lets performMaintenance cap the file count, sorts the remaining files
 * oldest first by modification time, and hands each regular file to sendRecord. sendRecord wraps
 * the file text in an sqmList element and POSTs it synchronously through the inner helper. The
 * helper's processResponse deletes the file held in the shared uploadFile field on HTTP 200, so
 * that field must point at the file being sent before each request.
 */
package com.sollevel.demeter;

import android.content.Context;

import com.sollevel.data.Config;
import com.sollevel.http.HttpCallBack;
import com.sollevel.http.OMHttpClient;
import com.sollevel.http.UserRequest;
import com.sollevel.util.Log;
import com.sollevel.util.Util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DemeterUploader
{
	private final String TAG = "OM.DemeterUploader";

	private Context ctx;
	
	/**
	 * Cap for active records; MAX_TOTAL_RECORDS below both triggers pruning and caps active plus
	 * inactive files together.
	 */
	private final int MAX_ACTIVE_RECORDS = 25;
	private final int MAX_TOTAL_RECORDS = 50;
	
	public DemeterUploader(Context context)
	{
		ctx = context;
	}
	
	/**
	 * Shared with the inner helper so processResponse knows which file to delete after a
	 * successful upload.
	 */
	File uploadFile = null;
	/**
	 * Uploads saved SQM records from file to the server
	 */
	public void uploadRecords(String recordLocation, String subDir) 
	{		
		try {
			File sqmDir = Util.getSubDirectory(ctx, recordLocation, subDir);
			//clear the extra records
			performMaintenance(sqmDir);
			// Maintenance has already pruned this directory, so the listing below sees only the
			// records that were kept.
			if (sqmDir!= null && sqmDir.exists())
			{
				File[] files = sqmDir.listFiles();
				if (files != null && files.length > 0)
				{
					//sort the files array according to lastModified
					sortFiles(files);
					// Cleared before the loop so no file from an earlier call stays referenced.
					uploadFile = null;
					//send each file as a separate request
					for (int i = 0; i < files.length; i++)
					{
						File file = files[i];
						// Subdirectories are not records and are skipped.
						if (file.isDirectory())
							continue;
						uploadFile = file;
						sendRecord(file);
						
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, new Object[]{e.getMessage()});
		}
	}
	
	/*
	 * This is to perform the maintenance of records, active and inactive.
	 * It is called before every upload 
	 */
	private void performMaintenance(File recordDir)
	{
		try {
			if (recordDir!= null && recordDir.exists() && recordDir.isDirectory())
			{
				String[] files = recordDir.list();
				
				// Pruning only starts above 50 files. For example, with 30 active and 40 inactive
				// files, active files drop to 25 and inactive files keep 50 - 25 = 25, so 15
				// inactive files are deleted.
				if (files.length > MAX_TOTAL_RECORDS)
				{
					//separate active and inactive records
					ArrayList<String> activeList = new ArrayList<String>();
					ArrayList<String> inactiveList = new ArrayList<String>();
					for (String fileName : files)
					{
						// A file counts as inactive purely by the marker substring in its name.
						if (fileName.contains(DemeterManager.RECORD_INACTIVE))
							inactiveList.add(fileName);
						else
							activeList.add(fileName);
					}	
					String[] activeFilesArray = activeList.toArray(new String[activeList.size()]);
					String[] inactiveFilesArray = inactiveList.toArray(new String[inactiveList.size()]);
					if (activeFilesArray != null && inactiveFilesArray != null)
					{
						// The count of active files kept sets the remaining budget for inactive
						// files.
						int numOfActiveFiles = deleteOldestFiles(activeFilesArray, recordDir.getPath(), MAX_ACTIVE_RECORDS);
						deleteOldestFiles(inactiveFilesArray, recordDir.getPath(), MAX_TOTAL_RECORDS - numOfActiveFiles);
					}		
				
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, new Object[]{e.getMessage()});
		} 
	}
	
	/*
	 * This will delete the oldest files and retains numOfFilesToRetain
	 * files in the array
	 */
	private int deleteOldestFiles(String[] files, String path, int numOfFilesToRetain)
	{
		// Lexicographic name order decides which files are removed first. For example, 30 names
		// with 25 to retain: the first 5 sorted names are deleted and 25 is returned.
		int recordsRetained  = files.length;
		//find the number of files to remove
		if (recordsRetained > numOfFilesToRetain)
		{
			//get the list of files to be deleted.
			Arrays.sort(files);
			String[] filesToBeDeleted = (String[])Arrays.copyOfRange(files, 0, files.length - numOfFilesToRetain);
			if (filesToBeDeleted.length > 0)
			{
				//delete the files from the given path
				for (int i = 0; i < filesToBeDeleted.length; i++)
				{
					File file = new File(path + File.separator + filesToBeDeleted[i]);
					file.delete();
					recordsRetained--;
				}
			}
		}
		return recordsRetained;
	}
	/**
	 * This will sort the list of files based on file modified time
	 */
	private void sortFiles(File[] files)
	{
		try {
			// Ascending lastModified order with ties returning 0; object sorting is stable, so
			// files with equal times keep their listing order.
			Arrays.sort(files, new Comparator<File>()
			{
				@Override
				public int compare(File lhs, File rhs) {
					int order = 0;
					if (lhs.lastModified() > rhs.lastModified())
						order = 1;
					else if (lhs.lastModified() < rhs.lastModified())
						order = -1;
					return order;
				}
			});
		}
		catch(Exception e)
		{
			Log.e(TAG, new Object[]{e.getMessage()});
		}
	}
	
	private boolean sendRecord(File fileToUpload)
	{
		try {
			if (!fileToUpload.exists())
				return false;
		}
		catch(SecurityException e)
		{
			Log.e(TAG, new Object[]{e.getMessage()});
			return false;
		}
		// Initial capacity is the file length plus room for the wrapper tags.
		StringBuffer strBuf = new StringBuffer((int)fileToUpload.length() + 100);
		strBuf.append("<sqmList>");
		FileReader fileReader = null;
		try {
			fileReader = new FileReader(fileToUpload);			
			
			char [] buf = new char[1024];
			int count = 0;
			// read returns -1 at end of file, which ends the loop.
			while ((count = fileReader.read(buf)) > 0)
			{
				strBuf.append(buf, 0, count);
			}
			
			strBuf.append("</sqmList>");
			// Closed and nulled here so the finally block does not close the reader a second time.
			close(fileReader);
			fileReader = null;
			
			String sqmURL = Config.getInstance(ctx).getSqmConnectionQualityUrl();
			
			// A fresh helper and client are built for each record, with XML content type and stack
			// traces turned off.
			OMHttpClientHelper httpHelper = new OMHttpClientHelper("iPassSQM");
			httpHelper.getHttpClient().setContentType("text/xml");		
			httpHelper.setPrintStackTrace(false);
			
			//POST, synchronous request
			httpHelper.sendHttpRequest(sqmURL, 1, strBuf.toString(), true, OMHttpClientHelper.HTTP_TIMEOUT);
			
		}
		catch(Exception e)
		{
			// Read or send failures are logged and swallowed, so uploadRecords moves on to the
			// next file.
			String msg = String.format("sendSQMRecords: buffer creation failed %s", e.getMessage());
			Log.e(TAG, new Object[]{msg});
		}
		finally {
			if (fileReader != null)
				close(fileReader);
		}
		return false;
	}

	//close the resource 
	private void close(FileReader fileReader)
	{
		if (fileReader != null)
		{
			try {
				fileReader.close();
			}
			catch(IOException io)
			{
				Log.e(TAG, new Object[]{"IOException: ", io.getMessage()});
			}
		}
	}

	
	private class OMHttpClientHelper implements HttpCallBack 
	{
		OMHttpClient mHttpClient = null;
		final static int HTTP_TIMEOUT = 20;
		
		public OMHttpClientHelper(String userAgent) 
		{
			mHttpClient = new OMHttpClient(this, userAgent);
		}
		
		public OMHttpClient getHttpClient()
		{
			return mHttpClient;
		}

		public void sendHttpRequest(String url, int method, String postData) 
		{
			mHttpClient.sendHttpRequest(url, method, postData);
		}
		
		public void setPrintStackTrace(boolean printStackTrace)
		{
			mHttpClient.printStackTrace(printStackTrace);
		}
		
		public void sendHttpRequest(String url, int method, String postData, boolean isSyncRequest, int timeout)
		{
			boolean bRet = mHttpClient.sendHttpRequest(url, method, postData, isSyncRequest, HTTP_TIMEOUT);
			
			if (bRet)
				Log.i(TAG, new Object[]{"sendHttpRequest return value=", bRet});

			
			// A synchronous request has its status ready on return, so the response is handled
			// right away.
			if (isSyncRequest)
				processResponse();
		}

		@Override
		public void httpInterfaceCallback(UserRequest userReq) {
		}
		
		public void processResponse()
		{
			// Only HTTP 200 counts as success; any other status leaves the file on disk to be
			// retried by a later uploadRecords call.
			if (mHttpClient.getStatusCode() == HttpURLConnection.HTTP_OK) 
			{
				try {
					if (uploadFile != null)
					{
						Log.d(TAG,new Object[]{"Successfully sent demeter  record ", uploadFile.getName()});
						// Deleting the file after a confirmed upload keeps it from being sent
						// again.
						boolean deleteResult = uploadFile.delete(); 
						if (!deleteResult)
						{
							String msg = String.format("Unable to delete %s", uploadFile.getName());
							Log.e(TAG, new Object[]{msg});
						}
					}
				}
				catch(SecurityException e)
				{
					String msg = String.format("SecurityException %s", e.getMessage());
					Log.e(TAG, new Object[]{msg});
				}
				Log.i(TAG, new Object[]{"Successfully sent demeter records"});
	
			}
			else
			{
				String msg = String.format("Failed to upload demeter record: HTTP status=%d", mHttpClient.getStatusCode());
				Log.e(TAG, new Object[]{msg});
				// The response body is logged only when the client holds one.
				if (mHttpClient.getResponseData() != null)
					Log.e(TAG, new Object[]{mHttpClient.getResponseData()});
			}
		}
	}
}
