/*
 * Builds random storage paths for topic and subject images in the form
 * "/qimg/<kind>/<yyyyMM>/<uuid>".
 */
package com.lanvevan.gps.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class IDGenerator {

    public static String getDefaultUUID() {
        // A random UUID with its hyphens removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 获取当前日期字符串yyyyMM
     */
    public static String getDateYmd() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMM",
                Locale.CHINESE);
        return sDateFormat.format(new Date());
    }

    /**
     * 获取话题存储的路径
     */
    public static String getTopicImgName(String date) {
        // A null or empty date falls back to the current yyyyMM; any other value becomes the
        // folder name as given.
        if (ItStringUtil.isEmpty(date)) {
            date = getDateYmd();
        }
        String uuid = getDefaultUUID();
        return "/qimg/topic/" + date + "/" + uuid;
    }

    /**
     * 获取subject图片存储的路径
     */
    public static String getSubjectImgName(String date) {
        if (ItStringUtil.isEmpty(date)) {
            date = getDateYmd();
        }
        String uuid = getDefaultUUID();
        return "/qimg/subject/" + date + "/" + uuid;
    }

}
