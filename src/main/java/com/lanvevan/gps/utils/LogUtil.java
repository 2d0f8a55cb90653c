/*
 * Error-level logging under the fixed tag GpsLog, used by callers such as ArmFragment's refresh
 * callbacks.
 */
package com.lanvevan.gps.utils;

import android.util.Log;

import com.lanvevan.gps.common.Constants;

/**
 * 调试日志，仅在 Constants.Config.DEBUG 为 true 时输出
 */
public class LogUtil {

    private static final String TAG = "GpsLog";

    public static void e(String msg) {
        if (Constants.Config.DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
