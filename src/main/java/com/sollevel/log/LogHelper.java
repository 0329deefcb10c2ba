/*
 * Packages the app's log output into a zip archive on a background iPassThread. The worker first
 * flushes both log buffers through com.sollevel.util.Log, then checks that external storage is
 * mounted. It then builds the list of paths to compress: Constants.OM_DIR first, followed by the
 * app-private directory for each name in appDirFile, which getAppDirectoryFilesPath fills in. The
 * list goes to ZipUtil.zip with Constants.OM_LOG_ZIP as the target. extractLogs returns once the
 * thread has started, so the caller is not told when or whether the archive was written.
 */
package com.sollevel.log;

import android.content.Context;
import android.os.Environment;

import com.sollevel.util.Constants;
import com.sollevel.util.ZipUtil;
import com.sollevel.util.iPassFile;
import com.sollevel.util.iPassThread;

/**
 * Log Helper Class.
 */
public class LogHelper
{
    private static final String TAG = "OM." + LogHelper.class.getSimpleName();

    public static void extractLogs(final Context context)
    {

        iPassThread compressThread = new iPassThread(
                (new Runnable()
                {
                    public void run()
                    {
                        synchronized (this) {
                            // Flushing comes first so that buffered log entries reach disk before
                            // their directories are zipped.
                            com.sollevel.util.Log.flush();
                            com.sollevel.util.Log.flushTS();
                            // When storage is not mounted, only an error is logged and no archive
                            // is made.
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                com.sollevel.util.Log.e(TAG, "Media not mounted!");
                            } else {

                                // Application directories to include in the zip.
                                String appDirFile[] = new String[]{"LOG"};
                                // Additional OM directory.
                                String additionalAppDir[] = new String[]{Constants.OM_DIR};
                                // Allocate list to accommodate application provided files.
                                String filesToZip[] = new String[additionalAppDir.length + appDirFile.length];
                                // Counter tracks the index position.
                                int counter = 0;
                                // OM directory goes first in the list.
                                filesToZip[counter++] = additionalAppDir[0];
                                // Bring in application paths.
                                getAppDirectoryFilesPath(appDirFile, filesToZip, counter);
                                // Get ready for zip creation.
                                ZipUtil.zip(filesToZip, Constants.OM_LOG_ZIP, new String[]{}, new String[]{});
                            }
                        }
                    }

                    // Writes one path per entry of appDirFile into filesToZip, starting at index
                    // counter; counter is a copy, so the caller's value does not change. With
                    // appDirFile {"LOG"} and counter 1, filesToZip[1] becomes the path of the
                    // app's private LOG directory, which getDir creates if it is absent.
                    private void getAppDirectoryFilesPath(String appDirFile[], String filesToZip[], int counter)
                    {
                        if (appDirFile != null) {
                            for (int i = 0; i < appDirFile.length; i++) {
                                // App path
                                String appLogFilesDir = context.getDir(appDirFile[i], Context.MODE_PRIVATE).toString();
                                // Change OM path to iPass File.
                                iPassFile dirFile = new iPassFile(appLogFilesDir);
                                // Make it string.
                                String appLogFilePath = dirFile.toString();

                                filesToZip[counter + i] = appLogFilePath;
                            }
                        }
                    }
                })
        );
        compressThread.start();
    }


}
