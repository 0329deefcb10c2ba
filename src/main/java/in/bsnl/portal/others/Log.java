package in.bsnl.portal.others;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import in.bsnl.portal.abhi.ZipFiles;
import in.bsnl.portal.bsnlportal.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The class manages the storing and sharing of logs in application directory.
 * provides utilities for sending log files as zip file to support team.
 */

/**
 * <p>
 * This is a utility class for logging facilities.
 *      1. Creates an instance of Log by invoking Log.createInstance(ctx) in Application.onCreate
 *          * A log file is created in the application private log directory
 *      2. To set the desired log level, invoke Log.setLogLevel(Log.INFO) in Application.onCreate
 *          * Possible log levels are ASSERT, ERROR, WARNING, INFO, DEBUG (see android.util.Log)
 *          * Log messages at the set log level and above are logged, the rest are ignored.
 *      3. To log message, invoke Log.i() etc with desired log level
 *          * there is one function per log level, all log messages below the set level are ignored.
 *      4. Log entries are written to both logcat and to the log file bound to the application.
 *</p>
 */
public class Log
{
    private static final String TAG = "Log"; // to identify our log from the rest
    public static final String MEM_LOG_DIR = "LOG";

    /**
     * File name inside the private LOG directory.
     */
    private static String LOGFILE = "log.txt";

    // From android.util.Log: ASSERT=7, ERROR=6, WARNING=5, INFO=4, DEBUG=3, VERBOSE=2
    public static final int ASSERT  = android.util.Log.ASSERT;
    public static final int ERROR   = android.util.Log.ERROR;
    public static final int WARN    = android.util.Log.WARN;
    public static final int INFO    = android.util.Log.INFO;
    public static final int DEBUG   = android.util.Log.DEBUG;
    public static final int VERBOSE = android.util.Log.VERBOSE;

    /**
     * The static default of 0 is below VERBOSE, so every message is logged until setLogLevel is
     * called.
     */
    private static int mLogLevel;
    private static Context mCtx;

    private static PrintWriter mPW;

    /**
     * SimpleDateFormat is not thread-safe. It is used only inside the synchronized log().
     */
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);

    //---------------------------------------------------------------------------------------
    // Create instance of Log utility.
    //  There is just one Log per process, returned object is not required.
    //  ctx: The application context within which the Log is created
    //---------------------------------------------------------------------------------------
    static public void createInstance(Context ctx)
    {
        // Each call opens a new writer and replaces mPW.
        mCtx = ctx;
        openLogFile(ctx);
    }

    //---------------------------------------------------------------------------------------
    // returns the log File. Useful in building message to send.
    //  ctx: The application context (e.g., Activity)
    //---------------------------------------------------------------------------------------
    static public File getLogFile(Context ctx)
    {
        // getDir creates the directory when it is missing, so the parent exists even if the file
        // does not yet.
        File logdir = ctx.getDir(MEM_LOG_DIR, Context.MODE_PRIVATE);
        File logfile = new File(logdir, LOGFILE);
        return logfile;
    }

    public static File getLogDir(Context ctx)
    {
        return ctx.getDir(MEM_LOG_DIR, Context.MODE_PRIVATE);
    }

    //---------------------------------------------------------------------------------------
    // open the app private log File for writing
    //---------------------------------------------------------------------------------------
    static private void openLogFile(Context ctx)
    {
        File logfile = getLogFile(ctx);
        try
        {
            // Append mode, so restarts add to the same file. On failure mPW stays null and log()
            // writes to logcat only.
            mPW = new PrintWriter(new FileWriter(logfile, true));
        }
        catch (IOException ioe)
        {
            android.util.Log.e(TAG, "Error opening log file " + ioe.getMessage());
        }
    }

    //---------------------------------------------------------------------------------------
    // returns a string built from an object array
    //   objs - an array of objects whose string values are to be built in one string
    //---------------------------------------------------------------------------------------
    static private String getConcatenatedString(Object... objs)
    {
        // Nulls are skipped and each value gets a trailing space: ("a", null, 5) gives "a 5 ". No
        // arguments give "".
        StringBuilder sb = new StringBuilder();
        if (objs != null && objs.length > 0)
        {
            for (Object obj : objs)
            {
                if (obj != null) {
                    sb.append(obj);
                    sb.append(" ");
                }
            }
        }
        return sb.toString( );
    }

    //---------------------------------------------------------------------------------------
    // set the log level to one of the following: ASSERT, ERROR, WARNING, INFO, DEBUG, VERBOSE.
    //   loglevel - Any log message below this level (lower valued numeric) is ignored.
    //---------------------------------------------------------------------------------------
    static public void setLogLevel(int loglevel)
    {
        mLogLevel = loglevel;
        // This line is logged at INFO after the level is stored, so it is dropped when loglevel is
        // above INFO.
        i(TAG, "setting log level to " + Integer.toString(mLogLevel));
    }

    //---------------------------------------------------------------------------------------
    // logging facilities.
    //   tag - String tag associated with the log message
    //   mesg - String message or object whose toString() is to be logged
    //---------------------------------------------------------------------------------------
    static public void a(String tag, Object... mesgs)
    {
        log(ASSERT, tag, getConcatenatedString(mesgs));
    }

    static public void e(String tag, Object... mesgs)
    {
        log(ERROR, tag, getConcatenatedString(mesgs));
    }

    static public void w(String tag, Object... mesgs)
    {
        log(WARN, tag, getConcatenatedString(mesgs));
    }

    static public void i(String tag, Object... mesgs)
    {
        log(INFO, tag, getConcatenatedString(mesgs));
    }

    static public void d(String tag, Object... mesgs)
    {
        log(DEBUG, tag, getConcatenatedString(mesgs));
    }

    static public void v(String tag, Object... mesgs)
    {
        log(VERBOSE, tag, getConcatenatedString(mesgs));
    }

    //---------------------------------------------------------------------------------------
    // Is the given level loggable?
    // Returns true if the given level is loggable false otherwise.
    //---------------------------------------------------------------------------------------
    static private boolean isLoggable(int level)
    {
        // Higher numbers are more severe. With the level at WARN (5), d (3) and i (4) are ignored.
        return (level >= mLogLevel);
    }

    static private char level2Char(int level)
    {
        char c = '?';
        // The string index equals the level value: 2 gives 'v', 3 'd', 4 'i', 5 'w' and 6 'E'.
        // ASSERT (7) and any other value give '?'.
        if (level >= Log.VERBOSE && level <= Log.ERROR)
        {
            c = "__vdiwE".charAt(level);
        }
        return c;
    }

    //---------------------------------------------------------------------------------------
    // Logs the given message with given level.
    //   level - Log level. Possible values: ASSERT, ERROR, WARNING, INFO, DEBUG, VERBOSE
    //   tag - String tag associated with the log message
    //   mesg - String message
    //---------------------------------------------------------------------------------------
    static synchronized private void log (int level, String tag, String mesg)
    {
        // Synchronized so lines from different threads do not interleave and the shared date
        // formatter is used by one thread at a time.
        try
        {
            if (!isLoggable(level))
            {
                return;
            }
            if (mesg == null)
            {
                mesg = "";
            }
            android.util.Log.println(level, tag, "" + mesg);
            if (mPW != null)
            {
                Date now = new Date();
                // Line layout is "yyyy/MM/dd HH:mm:ss.SSS pid/threadId/levelChar/tag message".
                String logstr = new StringBuilder(mDateFormat.format(now))
                        .append(" ").append(android.os.Process.myPid())
                        .append("/").append(Thread.currentThread().getId())
                        .append("/").append(level2Char(level))
                        .append("/").append(tag)
                        .append(" ").append(mesg)
                        .toString();
                mPW.println(logstr);
                // Flushed after every line so the file holds every entry when it is zipped or the
                // process dies.
                mPW.flush();
            }
            else
            {
                android.util.Log.println(level, "netclient", "File handle is null");
            }

        } catch (Exception e)
        {
            // Any failure, including a write error, is reported to logcat under "netclient" and
            // never thrown to the caller.
            android.util.Log.println(level, "netclient",
                    new StringBuilder(tag).append("(")
                            .append(Thread.currentThread().getId())
                            .append(") log exception ").append(e.getMessage())
                            .toString());
        }
    }

    /**
     * Sends the log file located in application data directory
     * The log file is zipped before sending. The user will be given
     * a chance to choose the correct mail client from a list of installed
     * email clients.
     *
     * @param context the context from where the method is called. Usually will be
     *                the activity context. Will be used by the email intent to choose
     *                applications to handle the zip file intent.
     *
     * @param xctx caller context
     */
    static public void sendLog(final Context context,final Context xctx)
    {
        try
        {
            // Recipient, subject and body strings are read from xctx, which also replaces the
            // stored context.
            mCtx = xctx;
            try {
                // Blocks the calling thread for two seconds before the log directory is zipped.
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // The zip path is the path returned by Utility.getLogDirectory() with ".zip" appended.
            String logFileName = Utility.getLogDirectory()+".zip";
            String [] recipients = null;
            // Makes sure the log directory exists before it is compressed.
            Log.exportDB(context);
            String logdir = getLogDir(context).getAbsolutePath();
            ZipFiles zp = new ZipFiles();
            zp.compress(logdir, logFileName);
			recipients = new String[] { mCtx.getResources().getString
			        (R.string.support_email) };
            String subject = mCtx.getResources().getString(R.string.log_email_subject);
            String message = mCtx.getResources().getString(R.string.log_email_body);
            final Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            email.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            email.putExtra(Intent.EXTRA_EMAIL, recipients);
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
            email.putExtra(Intent.EXTRA_TEXT, message);
            email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The authority must match the FileProvider declared in the manifest as package name
            // plus ".provider". The zip must also lie under a path that provider exposes, or
            // getUriForFile throws and nothing is sent.
            Uri uri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName()  + ".provider",new File(logFileName));
            email.setDataAndType(uri,mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(logFileName)));
            email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File attachment =new File(logFileName);
            if (attachment.exists()){
                android.util.Log.e("My BSNL", "File to attach : " + attachment.getAbsolutePath() + " Size : " + attachment.length());
            }
            email.putExtra(Intent.EXTRA_STREAM, uri);

            context.startActivity(Intent.createChooser(email, mCtx.getResources().getString(R.string.choose_email_client)));
        }
        catch(Exception e)
        {
            // Every failure ends here, and the caller gets no signal that nothing was sent.
            e.printStackTrace();
        }
    }
    /**
     * Copies recursively and keeps the source name under dstDir, so copying "x/LOG" into "y" gives
     * "y/LOG/...". Each call catches its own errors, so a failing entry is skipped while its
     * siblings are still copied.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {
        android.util.Log.e("My BSNL","Src : " + srcDir + " Dest : " + dstDir);
        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());
            if (src.isDirectory()) {
                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);
                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Missing parent directories are created. FileOutputStream truncates an existing destination
     * before the copy from position 0. Both channels are closed in finally even when the copy
     * throws.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

    }
    /**
     * getDir creates the log directory when it is missing. Nothing is copied or returned.
     */
    static public void exportDB(Context context) {
        context.getDir(MEM_LOG_DIR, Context.MODE_PRIVATE);
        Environment.getDataDirectory();
    }
}
