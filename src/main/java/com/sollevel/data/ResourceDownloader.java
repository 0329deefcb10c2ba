package com.sollevel.data;

import android.content.Context;

import com.sollevel.net.http.HttpClientUtil;
import com.sollevel.util.Log;
import com.sollevel.util.ZipUtil;

import java.io.File;

public class ResourceDownloader 
{
    private Context mContext = null;
    private String mFileName = "";
    private String mDirName = "";

    public static final String POLICY     = "Policy";
    public static final String PROFILE    = "Profile";
    public static final String DIRECTORY = "Directory";
    private static final String TAG = "ResourceDownloader";
    
    public ResourceDownloader(Context context, String dirName)
    {
        mDirName  = dirName;
        mContext  = context;
    }
    
    /**
     * Download file from url to local (i.e. internal) directory.
     * 
     * @return true if successful, false otherwise
     */
    public boolean downloadToInternalMemory(String url)
    {
        boolean res = false;

        File file = new File(mContext.getDir(mDirName, Context.MODE_PRIVATE), "");
        if (!file.exists())
        {
            Log.e(TAG, "Failed to create directory");
        }
        else
        {
            setFileName(url);
            String path = file.getAbsolutePath() + "/" + mFileName;
            res = HttpClientUtil.downloadFile(url, path);
            if (res)
                Log.i(TAG, "Downloaded " + path);
            else
                Log.e(TAG, "FAILED TO DOWNLOAD " + path);
        }
        return res;
    }

    /** 
     * Extract resource to the local (i.e. internal) directory.
     */
    public boolean deCompressResource()
    {
        return ZipUtil.extractZipFile(mContext, mDirName, mFileName, PROFILE + "_update");
    }
    
    // to get the file name out of the url (the part after the last '/')
    private String setFileName(String url)
    {
        int index = url.lastIndexOf((int)'/');
        if (index >= 0)
            mFileName = url.substring(index + 1);
            
        return mFileName;
    }
}
