package com.sollevel.data;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Holds a file name and its extension; this class can provide the combined name
 * based on file name and file extension
 *
 */
public class OMFilename {
    private static final String FILE_EXTN_SEPARATOR = ".";

    final String mFilenameWithoutExtn;
    final String mFileExtn;

    public OMFilename(String nameWithoutExtn, String fileExtn) {
        this.mFilenameWithoutExtn = nameWithoutExtn;
        this.mFileExtn = fileExtn;
    }
    
    public String getFilenameWithoutExtn()  {
        return mFilenameWithoutExtn;
    }
    
    public String getFileExtn()  {
        return mFileExtn;
    }
    
    public String getFullFilename() {
        return combine(mFilenameWithoutExtn, mFileExtn);
    }
    
    @Override
    public String toString() {
        return getFullFilename();
    }

    /**
     * Always inserts the separator. For example, ("NetworkAssessConfig", "XML") gives
     * "NetworkAssessConfig.XML", and an empty extension leaves a trailing dot.
     */
    public static String combine(String fileName, String fileExt) {
        return fileName + FILE_EXTN_SEPARATOR + fileExt;
    }



    /**
     * Generates a List<String> containing the following file names as specified in the OMFilename:
     * <ul>
     * <li>File name with full lowercase extension</li>
     * <li>File name with full uppercase extension</li>
     * </ul>
     *
     * @return the file names with lowercase and uppercase extension
     */
    public List<String> getFileNamesWithVariedExtn() {
        // Lowercase comes first, so searchIgnoringExtnCase prefers "name.xml" over "name.XML".
        // Locale.US keeps the case mapping the same on every device locale. Mixed-case extensions
        // and the case of the base name are never varied.
        List<String> files = new LinkedList<String>();
        files.add(combine(mFilenameWithoutExtn, mFileExtn.toLowerCase(Locale.US)));
        files.add(combine(mFilenameWithoutExtn, mFileExtn.toUpperCase(Locale.US)));
        return files;
    }

    /**
     * Searches a given directory for files with various filename case variations as defined
     *
     * @param path full path of directory to search
     * @return File object of matching item (if more than one found; return first) otherwise null
     */
    public File searchIgnoringExtnCase(String path) {
        File res = null;
        List<String> names = getFileNamesWithVariedExtn();
        for (String name : names) {
            File file = new File(path, name);
            // The first existing match wins. If neither variant exists, the result is null.
            if (file.exists()) {
                res = file;
                break;
            }
        }
        return res;
    }


}
