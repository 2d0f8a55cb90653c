/*
 * Key names for the app-wide ShareData store; NET_HTTP_HEAD holds the agentinfo header that
 * GpsApplication saves and then reads back.
 */
package com.lanvevan.gps.common;

/**
 * 功能：   全局信息保存
 */
public class ShareDataKeys {

    public static final String UID = "uid";
    public static final String VersionCode = "VersionCode";

    //登录注册模块
    public static final String RemPw = "RemPw";
    public static final String APP_LOCALE = "AppLocale";
    public static final String Pw = "Pw";
    public static final String IsLOGIN = "isLogin";
    public static final String IsFirstIn = "isFirstLogin";

    public static final String NET_HTTP_HEAD = "HttpHead";


}
