/*
 * Maps numeric server result codes to localized message strings from resources. getStrByCode
 * stores the caller's context in a static field that the private getStr helper then reads, so the
 * two must run in that order. The field keeps the most recently passed context between calls. Any
 * code not listed in the switch produces an empty string.
 */
package com.lanvevan.gps.utils;

import android.content.Context;

import com.lanvevan.gps.R;

public class ErrorUtil {

    /**
     * Shared by every call; each getStrByCode call overwrites it, and nothing ever clears it.
     */
    private static Context mContext;

    /**
     * Example: 20001 looks up R.string.code20001 with the given context, while 20006 has no case
     * and returns "". A null context also yields "" for every code, because getStr checks the
     * stored field before using it.
     */
    public static String getStrByCode(int code, Context context) {
        String str = "";
        mContext = context;
        switch (code) {
            case 10000:
                str=getStr(R.string.code10000);
                break;
            case 10001:
                str=getStr(R.string.code10001);
                break;
            case 10002:
                str=getStr(R.string.code10002);
                break;
            case 10003:
                str=getStr(R.string.code10003);
                break;
            case 10004:
                str=getStr(R.string.code10004);
                break;
            case 10005:
                str=getStr(R.string.code10005);
                break;
            case 10006:
                str=getStr(R.string.code10006);
                break;
            case 10007:
                str=getStr(R.string.code10007);
                break;
            case 10008:
                str=getStr(R.string.code10008);
                break;
            case 20001:
                str=getStr(R.string.code20001);
                break;
            case 20002:
                str=getStr(R.string.code20002);
                break;
            case 20003:
                str=getStr(R.string.code20003);
                break;
            case 20004:
                str=getStr(R.string.code20004);
                break;
            case 20005:
                str=getStr(R.string.code20005);
                break;
            case 20010:
                str=getStr(R.string.code20010);
                break;
            case 20012:
                str=getStr(R.string.code20012);
                break;
            case 20013:
                str=getStr(R.string.code20013);
                break;
            case 20014:
                str=getStr(R.string.code20014);
                break;
            case 20015:
                str=getStr(R.string.code20015);
                break;
            case 20016:
                str=getStr(R.string.code20016);
                break;
            case 20017:
                str=getStr(R.string.code20017);
                break;
            case 20018:
                str=getStr(R.string.code20018);
                break;
            case 20019:
                str=getStr(R.string.code20019);
                break;
            case 20020:
                str=getStr(R.string.code20020);
                break;
            case 20021:
                str=getStr(R.string.code20021);
                break;
            case 20022:
                str=getStr(R.string.code20022);
                break;
            case 20023:
                str=getStr(R.string.code20023);
                break;
            case 20030:
                str=getStr(R.string.code20030);
                break;
        }
        return str;
    }

    /**
     * Reads the field that getStrByCode sets, so a call made before any getStrByCode call returns
     * an empty string.
     */
    private static String getStr(int strId) {
        if (mContext == null) {
            return "";
        }
        return mContext.getString(strId);
    }
}
