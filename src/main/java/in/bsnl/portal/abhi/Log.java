/*
 * Wraps Android logging so each message goes to logcat and also, as a timestamped line, to an
 * append-mode file. createInstance must run first. It opens log.txt in a private directory and
 * wifiplus_log.txt at the root of external storage; until then the writers are null and each call
 * only reports the missing handle to logcat. The single-letter methods build the message from
 * their arguments and write to log.txt, while verbose writes to the wifi+ file; both paths share
 * one level threshold and one class lock. sendLog zips the private log directory and hands it to a
 * mail chooser.
 */
package in.bsnl.portal.abhi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import in.bsnl.portal.bsnlportal.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 *  class to log errors
 */
public class Log {
	private static final String TAG = "Log";

    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG   = android.util.Log.DEBUG;
    public static final int INFO    = android.util.Log.INFO;
    public static final int WARN    = android.util.Log.WARN;
    public static final int ERROR   = android.util.Log.ERROR;
    public static final int ASSERT  = android.util.Log.ASSERT;

    /**
     * Minimum level written. It starts at 0, below every Android level, so all messages pass until
     * setLogLevel is called.
     */
    private static int mLogLevel;
    private static PrintWriter mPW = null;
    private static PrintWriter mwifiplusPW = null;
    /**
     * Shared by both writers. SimpleDateFormat is not thread-safe, and the synchronized log
     * methods are what serialize its use.
     */
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);

    /**
     * Replaced by sendLog with its second argument, which then supplies the mail strings.
     */
    private static Context mCtx = null;
    public static final String MEM_LOG_DIR = "LOG";
    private static String LOGFILE = "log.txt";
    private static String WIFILOGFILE = "wifiplus_log.txt";

    /*
     * stores the context and opens the log files
     */
    public static void createInstance (Context ctx) {
        mCtx = ctx;
        openLogFile(ctx);
    }
    /*
     * returns the log file
     */
    public static File getLogFile (Context ctx) {
        // getDir creates the directory if it does not exist, so the returned file's parent is
        // always present.
        File directory =  ctx.getDir(MEM_LOG_DIR, Context.MODE_PRIVATE);
        File clogFile = new File(directory, LOGFILE);
        return clogFile;
    }

    /*
    * returns the wifi+ log file on external storage
    */

    public static File getWifiPlusLogFile (Context ctx) {

        File directory =  ctx.getDir(MEM_LOG_DIR, Context.MODE_PRIVATE);
        // This file sits at the root of external storage rather than in the private LOG directory,
        // so the zip built by sendLog does not include it.
        File clogFile = new File(Environment.getExternalStorageDirectory(), WIFILOGFILE);
        return clogFile;
    }

    public static File getLogDir (Context ctx) {
        File directory =  ctx.getDir(MEM_LOG_DIR, Context.MODE_PRIVATE);
        return directory;
    }
    /*
     * opens the log file
     */
    private static void openLogFile (Context ctx) {
        File clogFile = getLogFile (ctx);
        File clogFile1 = getWifiPlusLogFile (ctx);

        try {

            // Append mode keeps earlier entries across restarts. If this open succeeds and the
            // next one throws, mPW stays set while mwifiplusPW remains null, so only verbose
            // output loses its file.
            mPW = new PrintWriter (new FileWriter (clogFile, true));
            mwifiplusPW = new PrintWriter (new FileWriter (clogFile1, true));

        } catch (IOException e) {
            android.util.Log.e (TAG, "Error opening log file " + e.getMessage());
        }
    }
	
	/*
	 * concatenated string
	 */
    private static String getConcatenatedString (Object... mesgs) {
    	// Each non-null argument is followed by a space and nulls are skipped, e.g. ("a", null, 3)
    	// gives "a 3 "; a null array gives an empty string.
    	StringBuilder sb = new StringBuilder();
    	if (mesgs != null) {
	    	for (Object mesg : mesgs) {
	    		if (null != mesg ) {
	    			sb.append(mesg);
	    			sb.append(" ");
	    		}
	    	}
    	}
    	return sb.toString();
    }

    /*
     * sets the log level 
     */
    public static void setLogLevel (int logLevel) {
        mLogLevel = logLevel;
        // This note is itself filtered at INFO, so setting the level to WARN or higher suppresses
        // it.
        i(TAG, "setting log level to " + Integer.toString(mLogLevel));
    }

    /*
     * log a assert message
     */
    public static void a (String tag, Object... mesgs) {
        log (ASSERT, tag, getConcatenatedString(mesgs));
    }

    /*
     * log a error message
     */
    public static void e (String tag, Object... mesgs) {
        log(ERROR, tag, getConcatenatedString(mesgs));
    }

    /*
     * log a warn message
     */
    public static void w (String tag, Object... mesgs) {
        log (WARN, tag, getConcatenatedString(mesgs));
    }

    /*
     * log a info message
     */
    public static void i (String tag, Object... mesgs) {
        log (INFO, tag, getConcatenatedString(mesgs));
    }

    /*
     * log a debug message
     */
    public static void d (String tag, Object... mesgs) {
        log (DEBUG, tag, getConcatenatedString(mesgs));
    }

    /*
     * log a verbose message
     */
    public static void v (String tag, Object... mesgs) {
        log (VERBOSE, tag, getConcatenatedString(mesgs));
    }
    public static void verbose (String tag, Object... mesgs) {
        // Filtered by the same threshold as the other methods, but the line lands in
        // wifiplus_log.txt instead of log.txt.
        wifipluslog (VERBOSE, tag, getConcatenatedString(mesgs));
    }

    /*
     * log level enabled ?
     */
    private static boolean isLoggable (int level) {
        // Android levels run from VERBOSE at 2 up to ASSERT at 7, so a threshold of WARN, for
        // example, passes WARN, ERROR and ASSERT.
        return level >= mLogLevel;
    }

    private static char level2Char (int level) {
        // Android levels 2 to 6 index into the string, giving v, d, i, w and E; ASSERT at 7 falls
        // outside the range and yields '?'.
        if (level >= android.util.Log.VERBOSE && level <= android.util.Log.ERROR)
            return "__vdiwE".charAt(level);
        return '?';
    }

    /*
     * log the message
     */
    private synchronized static void log (int lvl, String tag, String mesg) {
        try {
            // Synchronized on the class and sharing that lock with wifipluslog, so lines from
            // different threads never interleave within either file.
            if (!isLoggable(lvl)) {
                return;
            }
            if (mesg == null) {
                mesg = "";
            }
            // Logcat receives the message even when the file writer is missing.
            android.util.Log.println (lvl, tag,  ""+mesg);
            if (mPW != null) {
                Date now = new Date();

                // The file line is the timestamp, then pid/thread id/level char/tag, then the
                // message, e.g. "<time> 1234/56/w/Net timeout ".
                StringBuilder sb = new StringBuilder (mDateFormat.format(now));
                sb.append(" ");
                sb.append(android.os.Process.myPid());
                sb.append("/");
                sb.append(Thread.currentThread().getId());
                sb.append("/");
                sb.append(level2Char(lvl));
                sb.append("/");
                sb.append(tag);
                sb.append(" ");
                sb.append(mesg);
                mPW.println(sb.toString());
                // Flushing after each line pushes it out of the writer's buffer, so entries
                // written before a crash are not lost there.
                mPW.flush();
            }
            else
            {
                android.util.Log.println (lvl, "wifi+", "File handle is null");
            }

        } catch (Exception e) {

            // Any failure while formatting or writing is reported to logcat under the tag wifi+
            // instead of reaching the caller.
            android.util.Log.println (lvl, "wifi+", tag + "(" + Thread.currentThread().getId() + ") log exception "  + e.getMessage());
        }
    }


    /*
    * log the message
    */
    private synchronized static void wifipluslog (int lvl, String tag, String mesg) {
        try {
            if (!isLoggable(lvl)) {
                return;
            }
            if (mesg == null) {
                mesg = "";
            }
            android.util.Log.println (lvl, tag,  ""+mesg);
            if (mwifiplusPW != null) {
                Date now = new Date();

                StringBuilder sb = new StringBuilder (mDateFormat.format(now));
                sb.append(" ");
                sb.append(android.os.Process.myPid());
                sb.append("/");
                sb.append(Thread.currentThread().getId());
                sb.append("/");
                sb.append(level2Char(lvl));
                sb.append("/");
                sb.append(tag);
                sb.append(" ");
                sb.append(mesg);
                mwifiplusPW.println(sb.toString());
                mwifiplusPW.flush();
            }
            else
            {
                android.util.Log.println (lvl, "wifi+", "File handle is null");
            }

        } catch (Exception e) {

            android.util.Log.println (lvl, "wifi+", tag + "(" + Thread.currentThread().getId() + ") log exception "  + e.getMessage());
        }
    }



    /*
     * zips the log directory and sends it by e-mail
     */
    public static void sendLog (final Context context, final Context xctx) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Overwrites the shared context, which then provides the address, subject and body
                // strings below.
                mCtx = xctx;
                /* create zip file */
                String zipfileName = Utility.getLogDirectory() + ".zip";
                ZipFiles zf = new ZipFiles();
                // Zips the first context's private LOG directory to the path formed by appending
                // .zip to Utility.getLogDirectory().
                zf.compress(getLogDir(context).getAbsolutePath(), zipfileName);

                /* send mail with zip file as as attachment */
                String mailId = mCtx.getResources().getString(R.string.support_email);
                String subject = mCtx.getResources().getString(R.string.log_email_subject);
                String mailbody = mCtx.getResources().getString(R.string.log_email_body);
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
             emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mailId });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailbody);
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Attaches the archive as a file URI on the same path the zip was written to.
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(zipfileName)));
                context.startActivity(Intent.createChooser(emailIntent, mCtx.getResources().getString(R.string.choose_email_client)));
            }
        };
        // run() is called directly, so zipping and starting the chooser happen on the caller's
        // thread, not on a new one.
        run.run();
    }
}
