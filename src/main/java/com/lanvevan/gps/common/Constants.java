/*
 * Holds the app's fixed codes and server addresses as static final fields grouped into nested
 * classes. Config.RootUrl is read once, from a system property or its built-in default. Every
 * endpoint in Urls except urlGoogleAddress is that root followed by "method=<name>". ConfigUser's
 * account types are the values GpsApplication compares when it rebuilds the signed-in account, and
 * Config.VersionName goes into the HTTP header that GpsApplication sends.
 */
package com.lanvevan.gps.common;

/**
 * 常量
 */
public class Constants {


    /**
     * Integer codes for the app's language choice: 0 stands for the system setting, and the other
     * codes are distinct values from 1 to 6.
     */
    public static class AppLocale {
        public static final int SystemDefault = 0;
        public static final int en = 1;
        public static final int pt = 2;
        public static final int pt_BR = 3;
        public static final int vi = 4;
        public static final int es = 5;
        public static final int zh = 6;
    }

    /**
     * The icon type codes are not contiguous (11, 12, 21 to 26 and 33), so code must compare
     * against these fields rather than assume a range.
     */
    public static class IconType {
        public static final int IconTypeCzc = 21;
        public static final int IconTypeCar = 22;
        public static final int IconTypeMoto = 23;
        public static final int IconTypeSmallHc = 24;
        public static final int IconTypeBigHc = 25;
        public static final int IconTypeDb = 26;
        public static final int IconTypeShip = 33;
        public static final int IconTypeDefault = 12;
        public static final int IconTypePersion = 11;
    }

    public static class DeviceConfig {
        public static final int ArmUnreadCount = 99;
        /**
         * The two fence shape codes are 2 and 3; no code 1 is defined here.
         */
        public static final int EfenceTypeCircle = 2;
        public static final int EfenceTypeDbx = 3;
        /**
         * Upper bound for a circle fence radius; the default of 200 lies well inside it, so a new
         * circle starts within range.
         */
        public static final int EfenceCircleRMax = 5000;
        public static final int EfenceCircleRDefault = 200;
        /**
         * The two separators differ (";" and ","), so a string split on one keeps any of the other
         * intact.
         */
        public static final String SplitStrM = ";";
        public static final String SplitStr=",";
    }

    /**
     * Account type codes: GpsApplication.iniAccountInfo loads customer id, name and child flag for
     * 2 and the device id for 9, and loads nothing more for any other stored value.
     */
    public static class   ConfigUser{
        public static final int AccountTypeDevice=9;
        public static final int AccountTypeAccs=2;
    }

    public static class Config {
        /**
         * Must end with "?": every entry in Urls appends "method=..." directly, so the method name
         * becomes the first query parameter. The system property gps.rooturl overrides it.
         */
        public static final String RootUrl = System.getProperty("gps.rooturl", "https://gps-tracking.example/App2Service?");
        /**
         * A fixed literal, not derived from RootUrl, so setting gps.rooturl does not change it.
         */
        public static final String urlImagesResource = "https://gps-tracking.example/App2Service?";
        public static final int PlayBackMinSpeed = 2;//播放最低-最小速度
        /**
         * Sent as the app version field of the agentinfo header that GpsApplication builds.
         */
        public static final String VersionName = "1.0.2";
        public static final String MAP_TYPE = "GOOGLE";
        public static final int MaxLoginAccount = 3;
        /**
         * Success result code; it is distinct from the error codes in NetCode, such as 10002.
         */
        public static final int NET_SUCCES_CODE = 0;

        public static final boolean DEBUG = false;

    }
    public static class Urls {
        /**
         * Built from RootUrl when this class is loaded, so each string is fixed from then on; set
         * the system properties before the app first uses Constants.
         */
        public static final String urlUserLogin = Config.RootUrl + "method=login";
        /**
         * Example: with a RootUrl ending in "App2Service?", this becomes
         * "App2Service?method=latestversion", and any further parameters must be joined with "&".
         */
        public static final String urlCheckAppVersion = Config.RootUrl + "method=latestversion";
        public static final String urlMyprofile = Config.RootUrl + "method=myprofile";
        public static final String urlEditMyprofile = Config.RootUrl + "method=editprofile";
        public static final String urlEditdevice = Config.RootUrl + "method=editdevice";
        public static final String urlDeviceAndGpsone = Config.RootUrl + "method=deviceAndGpsone";
        public static final String urlMonitor = Config.RootUrl + "method=monitor";
        public static final String urlMyProviderInfo = Config.RootUrl + "method=myProviderInfo";
        public static final String urlAlarmsettings = Config.RootUrl + "method=alarmsettings";
        public static final String urlEditPratrait = Config.RootUrl + "method=editPortrait";
        public static final String urlDeviceTrack = Config.RootUrl + "method=track";
        public static final String urlPlayBack = Config.RootUrl + "method=playback";
        public static final String urlNewefence = Config.RootUrl + "method=newefence";
        public static final String urlEfencelist = Config.RootUrl + "method=efencelist";

        public static final String urlEditefence = Config.RootUrl + "method=editefence";
        public static final String urlDeleteefence = Config.RootUrl + "method=deleteefence";
        public static final String urlSwitchefence = Config.RootUrl + "method=switchefence";
        public static final String urlAlarmList = Config.RootUrl + "method=alarmList";
        public static final String urlClearallalarm = Config.RootUrl + "method=clearallalarm";
        public static final String urlAlarmdetail = Config.RootUrl + "method=alarmDetail";
        public static final String urlSendcmd = Config.RootUrl + "method=sendcmd";
        public static final String urlCmdlist = Config.RootUrl + "method=cmdlist";
        public static final String urlCustomerDeviceAndGpsone = Config.RootUrl + "method=customerDeviceAndGpsone";
        public static final String urlSubCustomer = Config.RootUrl + "method=subCustomerList";
        public static final String urlModifypwd = Config.RootUrl + "method=modifypwd";
        public static final String urlCmdStatus = Config.RootUrl + "method=cmdstatus";
        /**
         * Does not use RootUrl and already carries a query string, so callers must add further
         * parameters with "&". The system property gps.geocodeurl overrides it.
         */
        public static final String urlGoogleAddress = System.getProperty("gps.geocodeurl", "http://maps.google.com/maps/api/geocode/json?language=en&sensor=true");
        public static final String urlSaveAlarmSettings = Config.RootUrl + "method=saveAlarmSettings";
        public static final String urlSetsos = Config.RootUrl + "method=setsos";
        public static final String urlGetsos = Config.RootUrl + "method=getsos";
        public static final String urlSaveOverspeedAlarmInfo = Config.RootUrl + "method=saveOverspeedAlarmInfo";
        public static final String urlUnreadAlarmNumber = Config.RootUrl + "method=unreadAlarmNumber";

    }

    public static class H5Urls {
    }

    /**
     * Result codes with special handling; only the session error is defined here.
     */
    public static class NetCode {
        public static final int SessionidError = 10002;//sessionid过期或失效

    }

}
