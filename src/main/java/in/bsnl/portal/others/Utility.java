/*
 * Builds the path of a log folder named ChatAppLogs under the external storage root and can create
 * that folder.
 */
package in.bsnl.portal.others;

import android.os.Environment;

import java.io.File;

public class Utility {

    private static final String DIR = "ChatAppLogs";


    public Utility() {


    }

    /**
     * Adds DIR straight onto the separator-terminated root path.
     */
    public static String getLogDirectory() {
        return getSDCARDPath() + DIR;
    }

    public static String getSDCARDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator;
    }

    /**
     * mkdirs also creates missing parent folders; its result is ignored.
     */
    private static void createLogDir() {
        File f = new File(getLogDirectory());
        if (!f.exists()) f.mkdirs();
    }
}
