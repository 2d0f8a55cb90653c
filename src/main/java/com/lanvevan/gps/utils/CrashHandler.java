/*
 * Singleton uncaught-exception handler that writes each crash report to a timestamped file in the
 * app's log directory and then hands the exception on to the handler installed before it. The
 * report reads the app version through the context given to init. getInstance is synchronized so
 * that concurrent first calls create one instance.
 */
package com.lanvevan.gps.utils;

import android.content.Context;
import android.os.Build;

import com.lanvevan.gps.common.GpsApplication;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃日志：未捕获的异常写入日志目录（GpsApplication.getLogFilePath()），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler mInstance;

    private Context mContext;
    /**
     * Null when no default handler existed; the crash is then only written to the file.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    /**
     * Installs this handler as the default one. Installing it again keeps the first previous
     * handler, so a crash is not handed back to this one.
     */
    public void init(Context context) {
        mContext = context;
        // Without this check, a second init would store this handler as its own predecessor, and
        // uncaughtException would call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written before handing on, because the previous handler may end the process.
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes crash-yyyyMMdd-HHmmss.log with the time, app and device details and the stack trace.
     */
    private void saveCrashInfo(Thread thread, Throwable ex) {
        // The same Date feeds both the report's time line and the file name, so the two match.
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)).append("\n");
        sb.append("thread=").append(thread.getName()).append("\n");
        sb.append("versionName=").append(CommonUtils.getAppVersionName(mContext)).append("\n");
        sb.append("versionCode=").append(CommonUtils.getAppVersionCode(mContext)).append("\n");
        sb.append("brand=").append(Build.BRAND).append("\n");
        sb.append("model=").append(Build.MODEL).append("\n");
        sb.append("release=").append(Build.VERSION.RELEASE).append("\n");
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append("\n\n");
        Writer writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        sb.append(writer.toString());

        String path = GpsApplication.getLogFilePath();
        CommonUtils.creatDirectoryByPath(path);
        // Names have one-second resolution, so a second crash within the same second overwrites
        // the earlier file.
        String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(now) + ".log";
        try {
            // The path and the name are joined directly, so getLogFilePath must end with a
            // separator.
            FileWriter fileWriter = new FileWriter(path + fileName);
            fileWriter.write(sb.toString());
            fileWriter.close();
        } catch (Exception e) {
            // A write failure is swallowed so that the crash still reaches the previous handler.
            e.printStackTrace();
        }
    }
}
