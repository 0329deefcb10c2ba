/*
 * Describes one downloadable resource by name, compressed flag and URL, and fetches it over HTTP.
 * The constructor takes the local file name from the URL's last segment and stores the URL with
 * its spaces encoded. Both download methods pass that URL to HttpClientUtil.downloadFile and log
 * the result, one into a directory the caller names, the other into an app-private directory
 * obtained from a Context.
 */
package com.sollevel.data;

import android.content.Context;

import com.sollevel.net.http.HttpClientUtil;
import com.sollevel.util.Log;

import java.io.File;

public class ResourceXml 
{
    private final static String TAG = "OM.ResourceXml";

    private String mName = "";          // resource name
    private String mFilename = "";
    private String mUrl = "";
    private boolean mCompressed = false;

    /**
     * Resource Types
     */
    public static final String DIRECTORY = "Directory";
    public static final String POLICY    = "Policy";
    public static final String PROFILE   = "Profile";

    public ResourceXml(String name, boolean compressed, String url)
    {
        mName = name;
        mCompressed = compressed;
        // For "a/b c.zip" the file name becomes "b c.zip"; with no slash the whole URL is the file
        // name.
        int index = url.lastIndexOf((int)'/');
        if (index >= 0)
            mFilename = url.substring(index + 1);
        else
            mFilename = url;
        // Only spaces are encoded, and the file name keeps its raw spaces because it was taken
        // before this step.
        mUrl = url.replace(" ", "%20");
    }

    /**
     * Download file from url to destDir/filename. This assumes that the destDir already exists.
     * @return true if successful, false otherwise
     */
    public boolean download(String destDir)
    {
        // destDir is joined without a separator, so "dl/" gives "dl/b c.zip" while "dl" gives "dlb
        // c.zip".
        String filepath = destDir + mFilename;
        boolean res =  HttpClientUtil.downloadFile(mUrl, filepath);
        if (res)
                Log.i(TAG, "Downloaded " + filepath);
        else
                Log.e(TAG, "FAILED TO DOWNLOAD " + filepath);
        return res;
    }
    
    /**
     * Download file from url to directory.
     * @return true if successful, false otherwise
     */
	public boolean downloadToInternalMemory(Context context, String dirName)
	{
        boolean res = false;

        // getDir creates the directory if needed; the exists check logs and returns false when
        // that did not happen.
        File file = new File(context.getDir(dirName, Context.MODE_PRIVATE), "");
        if (!file.exists())
        {
            Log.e(TAG, "Failed to create directory");
        }
        else
        {
            String path = file.getAbsolutePath() + "/" + mFilename;
            res = HttpClientUtil.downloadFile(mUrl, path);
            if (res)
                Log.i(TAG, "Downloaded " + path);
            else
                Log.e(TAG, "FAILED TO DOWNLOAD " + path);
        }
		return res;
	}

    public String getUrl() {
        return mUrl;
    }
    public String getFilename() {
        return mFilename;
    }
    public boolean isCompressed() {
        return mCompressed;
    }

    public String getName() {
        return mName;
    }
}
