/*
 * Handles an uncaught exception by appending a crash report to stacktrace_1.txt under a LOG
 * directory on external storage. Each report holds the date, the app version, the pid, the thread
 * id, a line of device build fields and the full stack trace. After writing, a file larger than
 * 50000 bytes is renamed to stacktrace_2.txt. The exception is then passed on to the handler that
 * was the default when this one was constructed.
 */
package in.bsnl.portal.abhi;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    private static final String LOG_DIR = SDCARD_DIR + "LOG/";
    private static final String STACK_TRACE_FILE_1 = LOG_DIR + "stacktrace_1.txt";
    private static final String STACK_TRACE_FILE_2 = LOG_DIR + "stacktrace_2.txt";
    private static Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

    public CrashExceptionHandler(Context context, Thread.UncaughtExceptionHandler androidExceptionHandler) {
        this.mDefaultExceptionHandler = androidExceptionHandler;
        mContext = context;
    }

    public void uncaughtException(Thread thread, Throwable exception) {
        try {
            String stackTrace = getStackTrace(exception);
            File logDir = new File(LOG_DIR);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            File stackTraceFile = new File(STACK_TRACE_FILE_1);
            FileWriter writer = new FileWriter(stackTraceFile, true);
            writer.write(new Date() + "\n");
            // The thread id is the one running this handler, not necessarily that of the thread
            // argument.
            writer.write(String.format("version=%s pid=%d thread=%d\n", ChatApplication.getAppVersion(), Process.myPid(), Thread.currentThread().getId()));
            writer.write(getDescription() + "\n");
            writer.write(stackTrace);
            writer.close();
            // Rotate the log once it grows too large
            if (stackTraceFile.length() > 50000L) {
                // Because the size is checked after the write, the report that pushes the file
                // past 50000 bytes is kept in the renamed file, and the next crash starts a new
                // stacktrace_1.txt.
                stackTraceFile.renameTo(new File(STACK_TRACE_FILE_2));
            }
        } catch (Exception writeError) {
            android.util.Log.e("OM.iPassExceptionhandler", writeError.getMessage());
        }

        this.mDefaultExceptionHandler.uncaughtException(thread, exception);
        thread.getThreadGroup().destroy();
    }

    /**
     * printStackTrace writes the full trace, including causes, into an in-memory buffer that is
     * returned as one string.
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        throwable.printStackTrace(printer);
        String stackTrace = writer.toString();
        printer.close();
        return stackTrace;
    }

    /**
     * Joins eleven Build fields with colons, in the order board, brand, device, display, host, id,
     * model, product, tags, type, user.
     */
    private static String getDescription() {
        return String.format("%s:%s:%s:%s:%s:%s:%s:%s:%s:%s:%s", Build.BOARD, Build.BRAND, Build.DEVICE, Build.DISPLAY, Build.HOST, Build.ID, Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE, Build.USER);
    }
}
