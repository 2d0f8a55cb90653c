/*
 * Static helpers for directories, the installed app's version, the soft keyboard, the clipboard
 * and the great-circle distance between two coordinates. Both version getters share
 * getPackageInfo, which turns a lookup failure into null so each getter can return its default.
 */
package com.lanvevan.gps.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * Mean earth radius in kilometres.
     */
    private static final double EARTH_RADIUS = 6371.0;

    /**
     * 创建目录（含上级目录），已存在时不做处理
     */
    public static boolean creatDirectoryByPath(String path) {
        File file = new File(path);
        // isDirectory is checked first because mkdirs returns false when nothing was created; a
        // path that exists as a plain file gives false.
        return file.isDirectory() || file.mkdirs();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // null tells the version getters to fall back to 0 or "".
            return null;
        }
    }

    /**
     * 当前安装版本号，读取失败时为 0
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前安装版本名，读取失败时为 ""
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : ItStringUtil.safeToString(info.versionName);
    }

    /**
     * 隐藏软键盘
     */
    public static void hindKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the method
        // does nothing.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /**
     * 两点间的球面距离，单位公里
     */
    public static double getDistance(LatLng start, LatLng end) {
        return getDistance(start.latitude, start.longitude, end.latitude, end.longitude);
    }

    /**
     * Great-circle distance in kilometres by the haversine formula; for example one degree of
     * latitude is about 111.19 km.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double sinLat = Math.sin((radLat2 - radLat1) / 2);
        double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        // Worked example: from (0,0) to (1,0), sinLat = sin(0.5°) ≈ 0.0087265, so a ≈ 7.615e-5 and
        // asin(sqrt(a)) ≈ 0.0087266; times 2 × 6371 this gives about 111.19 km.
        double a = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng;
        // Math.min keeps sqrt(a) at most 1, because rounding can push it just above 1 for nearly
        // antipodal points, and asin would then return NaN.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
