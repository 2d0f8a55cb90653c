/*
 * Converts dp to pixels and reads the screen size in pixels from the display metrics of the given
 * context.
 */
package com.lanvevan.gps.utils;

import android.content.Context;

/**
 * 尺寸工具
 */
public class DipUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results, e.g. 1 dp at density 1.5 is 1.5 +
        // 0.5, giving 2 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
