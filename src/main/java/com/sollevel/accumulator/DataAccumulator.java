/*
 * Keeps one process-wide registry of named accumulators in a HashMap and writes their text form to
 * files under the app's private "LOG" directory. addAccumulator rejects unnamed or duplicate
 * entries, while replaceAccumulator overwrites an existing entry. serializeAccumulator passes a
 * clone onward: the connection accumulator is written on a background SerializerThread to its own
 * file, in a folder named after it, and any other accumulator is appended to a shared diagnostics
 * file on the caller's thread. The thread prunes its folder once it holds 50 or more files, and
 * falls back to the shared file when the accumulator has no network-info child.
 */
package com.sollevel.accumulator;

import android.content.Context;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;
import com.sollevel.util.iPassThread;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class DataAccumulator
{
    private static final String TAG = "OM.DataAccumulator";
    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    private static DataAccumulator mInstance = null;
    /**
     * Shared file that serializeToDiagFile appends to.
     */
    private final String OM_DIAGNOSTICS_XML = "OMDiagnostic.xml";

    /**
     * This is a Hashmap data structure that holds a mapping between Accumulator names and an
     * instance of the <code>OMAccumulator</code>. Each row must have a unique accumulator
     * name that maps to a unique <code>OMAccumulator</code> instance.
     */
    private HashMap<String, OMAccumulator> mAccumulatorMap;
    // A default private constructor prevents instantiation.
    private DataAccumulator()
    {
        mAccumulatorMap = new HashMap();
    }

    /**
     * Synchronized so that racing first calls still create only one instance; every later call
     * returns that same object.
     */
    public static synchronized DataAccumulator getInstance()
    {
        if (mInstance == null) {
            mInstance = new DataAccumulator();
        }
        return mInstance;
    }


    /**
     * @return false if the accumulator is invalid or if this accumulator already exists; otherwise
     *              return true.
     *
     */
    public boolean addAccumulator(OMAccumulator accumulator)
    {
        // Stays false for a null accumulator, which is rejected without any log line.
        boolean bResult = false;
        if (accumulator != null) {
            String name = accumulator.getName();
            // The name is the map key, so a null or empty name cannot be stored.
            if (StringUtil.isNullOrEmpty(name)) {
                Log.e(TAG, "Failed to add accumulator as it does not contain a name");
            } else if (mAccumulatorMap.containsKey(name)) {
                Log.e(TAG, String.format("Failed to add accumulator %s as it already exists", name));
            } else {
                mAccumulatorMap.put(name, accumulator);
                Log.i(TAG, String.format("Added new accumulator %s", name));
                bResult = true;
            }
        }
        return bResult;
    }

    /**
     * Replace the existing acccumulator with given name with the new accumulator.
     * If the accumulator with the given name doesn't exist, then the new one is added.
     */
    public void replaceAccumulator(String name, OMAccumulator accumulator)
    {

        // When the name is absent, the accumulator is stored under its own getName(), not the name
        // passed here, and addAccumulator's checks apply. For example, passing "x" with an
        // accumulator named "y" stores it under "y".
        if(!mAccumulatorMap.containsKey(name)) {
            addAccumulator(accumulator);
        } else {
            mAccumulatorMap.remove(name);
            mAccumulatorMap.put(name, accumulator);
            Log.i(TAG,
                    String.format("replaced %s accumulator with new instance",name));
        }
    }

    /**
     *
     * @param name - accumulator name that needs to be retrieved from the internal store
     * @return - An instance of <code>OMAccumulator</code> that was registered with this name
     */
    public OMAccumulator getAccumulator(String name)
    {
        return mAccumulatorMap.get(name);
    }

    /**
     *
     * @param name - accumulator to be deleted from the internal store.
     *
     */
    public void removeAccumulator(String name)
    {
        mAccumulatorMap.remove(name);
    }

    /**
     * @return true if an accumulator with this name exists; false otherwise.
     */
    public boolean containsAccumulator(String name)
    {
        return mAccumulatorMap.containsKey(name);
    }

    /**
     * Appends the accumulator's filtered text and a newline to the diagnostics file, creating it
     * if needed. Any exception is logged and swallowed, so callers never see a failure.
     */
    private void serializeToDiagFile(final Context context, OMAccumulator accumulator) {
        try {
            if(accumulator != null) {
                String fileName = context.getDir("LOG", context.MODE_PRIVATE).getPath() + "/" +
                        OM_DIAGNOSTICS_XML;
                File file = new File(fileName);
                if(!file.exists()) {
                    file.createNewFile();
                } else if(file.length() > 1024 * 1024 * 2) {
                    file.delete();
                    file.createNewFile();
                }
                // The true flag opens the FileWriter in append mode, so entries accumulate across
                // calls.
                BufferedWriter bf = new BufferedWriter(new FileWriter(file, true));
                try {
                    bf.write(Util.getLogFilteredString(accumulator.toString(), 1));
                    bf.newLine();
                    bf.flush();
                } finally {
                    bf.close();
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * A name equal to the connection key takes the threaded path. A null or other name goes
     * straight to the diagnostics file on the caller's thread. Both paths receive
     * accumulator.clone() rather than the caller's instance.
     */
    public void serializeAccumulator(final Context context, OMAccumulator accumulator)
    {
        if(accumulator!= null) {
            if(accumulator.getName() != null && accumulator.getName().equals(AccumulatorKeys.CONNECTION_ACCUMULATOR)) {
                SerializerThread serializer = new SerializerThread(context, accumulator.clone());
                serializer.start();
            } else {
                serializeToDiagFile(context, accumulator.clone());
            }
        }
    }

    /**
     * Calls run() instead of start(), so the write happens on the caller's thread and has finished
     * when this returns. The accumulator is passed without cloning, and a null one is tolerated
     * because run checks for it.
     */
    public void serializeSync(final Context context, OMAccumulator accumulator) {
        SerializerThread serializerThread = new SerializerThread(context, accumulator);
        serializerThread.run();
    }

    private class SerializerThread extends iPassThread {
        final OMAccumulator accumulator;
        final Context context;
        public SerializerThread(final Context context, OMAccumulator accumulator) {
            super("OM.SerializerThread");
            this.accumulator = accumulator;
            this.context = context;
        }
        @Override
        public void run() {
            try {
                // The name becomes a folder name, so an accumulator without a name is skipped
                // without logging.
                if(accumulator != null && !StringUtil.isNullOrEmpty(accumulator.getName())) {
                    String path = context.getDir("LOG", context.MODE_PRIVATE).getPath() +
                            "/" + accumulator.getName();
                    File file = new File(path);
                    boolean result = true;
                    if(!file.exists()) {
                        result = file.mkdir();
                    }
                    if(result) {
                        File[] files = file.listFiles();
                        if(files != null) {
                            // The count is taken before the new file is written. For example, 50
                            // files drop to 40 after pruning and rise to 41 after this write.
                            if(files.length >= 50) {
                                deleteOldestFiles(path);
                            }
                            OMAccumulator accumulatorToLookFor =
                                    accumulator.getAccumulator(AccumulatorKeys.NETWORK_INFO);
                            // Without a NETWORK_INFO child, the accumulator goes to the shared
                            // diagnostics file and nothing is written in this folder.
                            if(accumulatorToLookFor == null) {
                                serializeToDiagFile(context, accumulator);
                            } else {
                                String ssid = accumulatorToLookFor.getValue(AccumulatorKeys.SSID);
                                String deviceTime = accumulator.getValue(AccumulatorKeys.DEVICE_TIME);
                                String sessionId = accumulator.getValue(AccumulatorKeys.BASE_SESSION_ID);
                                if(StringUtil.isNullOrEmpty(ssid)) {
                                    ssid = "";
                                }
                                if(StringUtil.isNullOrEmpty(sessionId)) {
                                    sessionId = "";
                                }
                                // A missing or unparsable time becomes "", so the file name then
                                // starts with a space.
                                deviceTime = formatConnectionStartTime(deviceTime);
                                // For example, a device time in MM/dd/yyyy HH:mm:ss form becomes
                                // 14 digits. With SSID "Home/Net" and session "abc", the name ends
                                // as "<digits> Home_Net abc.xml" after sanitizing.
                                String fileName = deviceTime + " " + ssid + " " + sessionId + ".xml";
                                fileName = replceAllInvalidCharacters(fileName);
                                String fileNameToWrite = path + "/" + fileName;
                                // Two connections producing the same name write to the same path,
                                // and the later write replaces the earlier file.
                                writeFile(fileNameToWrite);
                            }

                        }
                    } else {
                        Log.e(TAG, "MKDIR result is false!");
                    }
                }
            } catch(Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        private void writeFile (String fileNameToWrite) {
            try {
                // Without an append flag, FileWriter truncates any existing file of this name.
                FileWriter fileWriter = new FileWriter(new File(fileNameToWrite));
                BufferedWriter bf = new BufferedWriter(fileWriter);
                try {
                    bf.write(accumulator.toString());
                } finally {
                    bf.close();
                }
            } catch(Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        /**
         * Returns "" for null or empty input, and also when parsing fails, after logging the
         * exception.
         */
        private String formatConnectionStartTime(String conStarttime) {
            String formattedDate = "";
            if(!StringUtil.isNullOrEmpty(conStarttime)) {
                try {
                    DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    DateFormat outputDateFormat = new SimpleDateFormat("MMddyyyyHHmmss");
                    Date date = dateFormat.parse(conStarttime);
                    formattedDate = outputDateFormat.format(date);
                } catch (Exception ex) {
                    Log.e(TAG, ex);
                }
            }
            return formattedDate;
        }

        private String replceAllInvalidCharacters(String fileName) {
            // Replaces each of : \ / * " ? | < > with an underscore. Spaces and all other
            // characters are kept.
            String fileNameWithoutInvalidChars = fileName.replaceAll("[:\\\\/*\"?|<>]", "_");
            // A name of 255 or more characters keeps its first 250 characters plus ".xml". For
            // example, a 300-character name becomes 254 characters, and its original ".xml" is cut
            // away with the tail.
            if (fileNameWithoutInvalidChars.length() >= 255) {
                fileNameWithoutInvalidChars = fileNameWithoutInvalidChars.substring(0, 250) + ".xml";
            }
            return fileNameWithoutInvalidChars;
        }

        /**
         * Sorts the folder listing oldest-first and deletes the first ten entries. It is only
         * called when the folder holds at least 50 files, so the range 0 to 10 lies inside the
         * array. A failed single delete is not reported.
         */
        private void deleteOldestFiles(String path) {
            try {
                File fdir = new File(path);
                File[] files = fdir.listFiles();
                Arrays.sort(files, new Comparator<File>() {
                    // Order files by last modified time, oldest first
                    @Override
                    public int compare(File f1, File f2) {
                        // Returns 0 for equal modification times. Arrays.sort on objects is
                        // stable, so such files keep their listing order.
                        int result = 0;
                        if(f1.lastModified() > f2.lastModified()) {
                            result = 1;
                        } else if(f1.lastModified() < f2.lastModified()) {
                            result = -1;
                        }
                        return result;

                    }
                });
                File[] ten_files = Arrays.copyOfRange(files, 0, 10);
                for(File f : ten_files ) {
                    f.delete();
                }
            } catch(Exception e) {
                Log.e(TAG,e.getMessage());
            }
        }
    }

}
