/*
 * Keeps the application context in a static field when the app starts, creates the saved-accounts
 * database, and, only in the process judged to be the main one, sets the log level, logs the app
 * version and installs CrashExceptionHandler ahead of the existing default handler. The static
 * getters read package information through that stored context, so they return useful values only
 * after onCreate has assigned mCtx.
 */
package in.bsnl.portal.abhi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.multidex.MultiDexApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Iterator;

public class ChatApplication extends MultiDexApplication {
    private static final String TAG = "";
    private static Logger log = LoggerFactory.getLogger("ChatApplciation");
    public static Context mCtx;

    public ChatApplication() {
    }

    public void onCreate() {
        super.onCreate();
        log.info("onCreate");
        mCtx = this.getApplicationContext();
        // The saved accounts' table (USER_ACCOUNTS) that the account, bill and usage screens read.
        new in.bsnl.portal.others.SqlDbHelper(mCtx).getWritableDatabase().close();
        // Any process whose name contains ":sipStack" fails this check, so it never sets the log
        // level or installs the crash handler.
        if (this.isMainProcess()) {
            Log.setLogLevel(3);
            log.info("ChatApplciation created --->>>>");
            log.info("Version : " + getAppVersion());
            log.info("Version Code : " + getAppVersionCode());
            // The handler it replaces is passed in so that each crash still reaches it after the
            // report is written.
            Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(mCtx, Thread.getDefaultUncaughtExceptionHandler()));
        }

    }

    /**
     * Walks the running processes and returns true at the first one with this process's pid whose
     * name lacks ":sipStack"; if none matches it returns false.
     */
    private boolean isMainProcess() {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) this.getApplicationContext().getSystemService("activity");

        Iterator iterator = manager.getRunningAppProcesses().iterator();

        ActivityManager.RunningAppProcessInfo info;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            info = (ActivityManager.RunningAppProcessInfo) iterator.next();
        } while (info.processName.contains(":sipStack") || info.pid != pid);

        return true;
    }

    public void onTerminate() {
        super.onTerminate();
        log.info("ChatApplication Terminated --->>>>");
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getAppVersion() {
        String versionName = "";

        try {
            versionName = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.info("Package Name not found");
        }

        return versionName;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getAppVersionCode() {
        int versionCode = 0;

        try {
            versionCode = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "Package Name not found");
        }

        return versionCode;
    }

    public static Context getContext() {
        return mCtx;
    }
}
