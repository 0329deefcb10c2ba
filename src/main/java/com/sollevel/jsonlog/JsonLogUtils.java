/*
 * Builds the list of zipped log files to send and keeps a plain-text record of which entries were
 * included. getSendLogFiles reads the activation and connection records, keeps those whose zip
 * exists in the "send" folder while the running total stays under a size limit, and writes each
 * chosen record between start and end markers via writeUploadStatus. writeUploadStatus appends
 * lines to a file that is rotated to ".old" once it passes 500 KB.
 */
package com.sollevel.jsonlog;

import android.content.Context;

import com.sollevel.R;
import com.sollevel.database.JsonLogDatabase;
import com.sollevel.jsonlog.TicketHelper.JsonLogInfo;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsonLogUtils {
    private static final String TAG = "JsonLogUtils";
    /**
     * Rotation threshold: a log file larger than this is renamed to ".old" before the next append.
     */
    private static final long FIVE_HUNDRED_KB = 500000L;

    /**
     * Looks into the failure table and returns a list of file paths which are ready to be send for uploading
     * @param context
     * @return List of file paths
     */
    public static List<String> getSendLogFiles(Context context) {

        List<String> filesToBeSent = new ArrayList<String>();
        List<JsonLogInfo> uploadList;
        uploadList = new ArrayList<JsonLogInfo>();
        uploadList.addAll(JsonLogDatabase.getInstance(context).getAllActivationData());
        uploadList.addAll(JsonLogDatabase.getInstance(context).getAllConnectionData());
        // Reversing puts connection records ahead of activation records and inverts each group's
        // database order.
        Collections.reverse(uploadList);
        int totalSize = 0;
        if (uploadList.size() > 0) {
            String sendJsonLogFolderPath = context.getDir("JsonLogs", Context.MODE_PRIVATE).getAbsolutePath()
                + File.separator + "send";
            JsonLogUtils.writeUploadStatus("******** START OF FILES THAT WERE ZIPPED **********", context);
            for (JsonLogInfo metaInfo : uploadList) {
                File file = new File(sendJsonLogFolderPath + File.separator + metaInfo.zipfilename + ".zip");
                // Records whose zip file is missing are skipped without being logged.
                if (file.exists()) {
                    // Stops at the first file that would reach the limit, so later smaller files
                    // are not tried; e.g. limit 1000, total 700, file 300 gives 1000 >= 1000 and
                    // breaks.
                    if ((totalSize + file.length()) >= context.getResources().getInteger(R.integer.send_log_json_size_limit)) {
                        break;
                    } else {
                        totalSize += file.length();
                        filesToBeSent.add(file.getAbsolutePath());
                        JsonLogUtils.writeUploadStatus(metaInfo.toString(), context);
                    }
                }
            }
            JsonLogUtils.writeUploadStatus("******** END OF FILES THAT WERE ZIPPED **********", context);
        }

        return filesToBeSent;
    }

    /**
     * Method to write to the failure log
     * @param message
     * @param context
     */
    public static void writeUploadStatus(String message, Context context) {
        try {
            String filePath = context.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath();

            File infoFile = new File(filePath + File.separator + "failureRecordsInfo.txt");
            if (infoFile.exists()) {
                // Only one previous generation is kept: any existing ".old" is deleted so the
                // rename has a free target.
                if (infoFile.length() > FIVE_HUNDRED_KB) {
                    File previousFile = new File(filePath + File.separator + "failureRecordsInfo.txt"
                            + ".old");
                    if (previousFile.exists()) {
                        previousFile.delete();
                    }
                    infoFile.renameTo(previousFile);
                }
            }
            // Opened in append mode, so after rotation this creates a fresh file.
            PrintWriter messageWriter = new PrintWriter(new FileWriter(infoFile, true));
            messageWriter.println(message);
            messageWriter.flush();
            messageWriter.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

}
