/*
 * Converts arbitrary objects to numbers and trimmed strings without throwing on bad input, and
 * formats coordinates and distances to a fixed number of decimals.
 */
package com.lanvevan.gps.utils;

import java.text.DecimalFormat;

public class ItStringUtil {

    public static boolean isEmpty(String vStr) {
        if (vStr == null || vStr.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The object's text is trimmed before parsing. Null or unparsable text gives 0; for example, "
     * 42 " gives 42 and "4.2" gives 0.
     */
    public static int safeToInt(Object vStr) {
        int value = 0;
        if (vStr != null) {
            try {
                value = Integer.valueOf(vStr.toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static long safeToLong(Object vStr) {
        long value = 0;
        if (vStr != null) {
            try {
                value = Long.valueOf(vStr.toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns a boxed Double. Empty or whitespace-only text skips parsing and gives 0.0.
     */
    public static Double nullToDouble(Object vStr) {
        Double result=0.0;
        String v = safeToString(vStr);
        if (!"".equals(v)) {
            try {
                result= Double.valueOf(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static float safeToFloat(Object vStr) {
        float result=0;
        String v = safeToString(vStr);
        if (!"".equals(v)) {
            try {
                result= Float.valueOf(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String safeToString(Object obj) {
        return obj == null ? "" : obj.toString().trim();
    }

    public static String formatLatLng(double obj) {
        // Six decimal places, using DecimalFormat's default half-even rounding and the default
        // locale's decimal separator.
        DecimalFormat df = new DecimalFormat("0.000000");
        return df.format(obj);
    }

    public static String formatDistance(double obj) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(obj);
    }

    public static String safeToString(Object obj,String defaultStr) {
        // The emptiness test uses the untrimmed text, so whitespace-only input returns "" rather
        // than defaultStr.
        return obj == null||isEmpty(obj.toString())? defaultStr : obj.toString().trim();
    }


}
