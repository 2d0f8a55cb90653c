/*
 * Android Application subclass that starts crash handling, push, analytics, the OkGo HTTP client
 * and the image loader when the app starts. It also creates the ShareData wrappers and the temp
 * and log folders on external storage. A registered lifecycle callback keeps a list of live
 * activities and the latest resumed one, and the finish helpers walk that list. iniNet attaches an
 * agentinfo header, built from app and device details and first saved to ShareData, to every
 * request. The signed-in account is rebuilt lazily from ShareDataUser by iniAccountInfo, and
 * getInstance gives other code the single instance stored in onCreate.
 */
package com.lanvevan.gps.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lanvevan.gps.model.CustomAccountEntry;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.CrashHandler;
import com.lanvevan.gps.utils.DateUtil;
import com.lanvevan.gps.utils.DipUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能：  Application
 */
public class GpsApplication extends Application {


    /**
     * Filled from onActivityCreated and emptied from onActivityDestroyed by the lifecycle
     * callback; FinishActivityByClass, FinishActivityWithout and onTerminate walk it.
     */
    private List<Activity> activities = null;


    private static final String DICTORY_NAME = "bdcom";
    /**
     * The most recently resumed activity, set on each resume. It is not cleared when that activity
     * pauses or is destroyed, so it can refer to a finished one.
     */
    public static Activity mTopContext = null;
    /**
     * Set in onCreate under "lanvevan"; getTempDataPath builds its "bdcom" fallback only while
     * this is still null, that is, before onCreate.
     */
    public static String tempDataPath = null;
    public static String logFilePath = null;
    public static int mHasRefreshMo = 0;

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static GpsApplication mApplication;

    /**
     * Built lazily by iniAccountInfo from ShareDataUser; setmAccountInfoNull makes the next
     * getAccInfo reload it.
     */
    public CustomAccountEntry mAccountInfo = null;
    /**
     * A second entry, seeded from mAccountInfo by getCustomAccInfo or overwritten by
     * setmCustomAccountInfo.
     */
    public CustomAccountEntry mCustomAccountInfo = null;
    public ShareDataUser mShareDataUser = null;
    public ShareData mShareData = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before onCreate, so that the libraries it starts are on the class path.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created before the lifecycle callback is registered, because that callback adds to it;
        // this way no activity is added while it is null.
        activities = new ArrayList<Activity>();
        mApplication = this;


        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // Must run before iniNet, which configures the OkGo instance that this call sets up.
        OkGo.init(this);

        // mShareDataUser must exist before any call to iniAccountInfo, which reads from it.
        mShareDataUser = new ShareDataUser(this);
        mShareData = new ShareData(this);


        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);

        final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Each folder is created right after its path is set; once onCreate has run,
        // getTempDataPath and getLogFilePath return these values.
        tempDataPath = externalStoragePath + "/lanvevan/" + "temp/";
        CommonUtils.creatDirectoryByPath(tempDataPath);

        logFilePath = externalStoragePath + "/lanvevan/" + "log/";
        CommonUtils.creatDirectoryByPath(logFilePath);


        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        // Runs last, when the context needed for the screen size and ShareData is ready to build
        // the header.
        iniNet();
    }

    private void initialGoogleApiKey() {
        final String KEY = "com.google.android.geo.API_KEY";
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String value = info.metaData.getString(KEY);
            Log.d("######################", "Google API KEY = " + value);
            Log.d("######################", "Google API KEY = " + info.metaData.getString(KEY));
        } catch (Exception e) {

        }
    }

    public static GpsApplication getInstance() {
        return mApplication;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);

    }

    /**
     * Matches on exact class, so subclasses of targetClass keep running.
     */
    public void FinishActivityByClass(Class<?> targetClass) {
        for (Activity activity : activities) {
            if (activity.getClass() == targetClass) {
                activity.finish();
            }
        }
    }

    /**
     * Compares the exact class, so subclasses of targetClass are finished too.
     */
    public void FinishActivityWithout(Class<?> targetClass) {
        for (Activity activity : activities) {
            if (activity.getClass() != targetClass) {
                activity.finish();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * The header value is computed once here and added to every OkGo request; later locale or
     * screen changes are not seen until iniNet runs again. Cookies are kept in a
     * PersistentCookieStore and responses are not cached.
     */
    public void iniNet() {
        OkGo.getInstance()
                .setCacheMode(CacheMode.NO_CACHE)
                .addCommonHeaders(iniHttpHeader());
        OkGo.getInstance().setCookieStore(new PersistentCookieStore());
    }

    public HttpHeaders iniHttpHeader() {
        HttpHeaders httpHeaders = new HttpHeaders();

        // getHttpHeader is called twice (here and in the log line below), and each call rebuilds
        // and re-saves the header before reading it back.
        httpHeaders.put("agentinfo", ItStringUtil.safeToString(getHttpHeader()));

        LogUtil.e("HTTP自定义头部:" + ItStringUtil.safeToString(getHttpHeader()));

        return httpHeaders;
    }

    /**
     * Saves a fresh header first and then reads it back from ShareData, so the value returned
     * reflects the current device and locale.
     */
    public String getHttpHeader() {
        ShareData shareData = new ShareData(this);
        saveHttpHeader();
        return shareData.getString(ShareDataKeys.NET_HTTP_HEAD, "");
    }

    private void saveHttpHeader() {
        ShareData sharedData = new ShareData(this);

        String appName = "BMH GPS";
        String appVersion = ItStringUtil.safeToString(Constants.Config.VersionName, "NULL");
        String mobileVersion = ItStringUtil.safeToString(Build.VERSION.RELEASE, "NULL");
        String mobileBand = ItStringUtil.safeToString(Build.BRAND, "NULL");
        String mobileModel = ItStringUtil.safeToString((Build.MODEL), "NULL");
        // String concatenation never yields null, so the "NULL" fallback cannot apply to this
        // field.
        String screen = ItStringUtil.safeToString(DipUtil.getWindowWidth(this) + "*" + DipUtil.getWindowHeight(this), "NULL");
        Locale loc = getResources().getConfiguration().locale;
        String lang = ItStringUtil.safeToString(loc.getLanguage(), "NULL");
        String country = loc.getCountry();
        String timezoneOffset = ItStringUtil.safeToString(Integer.valueOf(DateUtil.getTimeZoneMinutes()), "NULL");

        // Fields are joined by "|", with language and country joined by "_". Example: a 1080 by
        // 1920 screen in locale en-US gives "BMH GPS|1.0.2|...|1080*1920|en_US|<offset>". A locale
        // without a country yields "en_", because country gets no "NULL" default.
        String header = String.format("%s|%s|%s|%s|%s|%s|%s_%s|%s", appName, appVersion, mobileVersion, mobileBand, mobileModel, screen, lang, country, timezoneOffset);

        sharedData.setString(ShareDataKeys.NET_HTTP_HEAD, header);
    }

    public static String getTempDataPath() {
        // Fallback only: unlike onCreate, it does not create the folder, so a caller before
        // onCreate gets a path that may not exist.
        if (tempDataPath == null) {
            final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            tempDataPath = externalStoragePath + "/" + DICTORY_NAME + "/" + "temp/";
        }

        return tempDataPath;
    }

    public static String getLogFilePath() {
        // Same lazy fallback as getTempDataPath, also without creating the folder.
        if (logFilePath == null) {
            final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            logFilePath = externalStoragePath + "/" + DICTORY_NAME + "/" + "log/";
        }
        return logFilePath;
    }


    /**
     * Always replaces mAccountInfo with a new entry. For type 2 the device id is not loaded, and
     * for type 9 the customer fields are not loaded. Any other type, including the -1 default when
     * nothing is stored, loads no further fields.
     */
    public void iniAccountInfo() {
        mAccountInfo = new CustomAccountEntry();
        mAccountInfo.setCustomertype(mShareDataUser.getInt(ShareDataUserKeys.ACCOUNT_TYPE, -1));

        if (mAccountInfo.getCustomertype() == Constants.ConfigUser.AccountTypeAccs) {
            mAccountInfo.setCustomertype(mShareDataUser.getInt(ShareDataUserKeys.ACCOUNT_TYPE, -1));
            mAccountInfo.setCustomerid(mShareDataUser.getLong(ShareDataUserKeys.CustomerId, 0L));
            mAccountInfo.setDevicename(mShareDataUser.getString(ShareDataUserKeys.Name, ""));
            mAccountInfo.setHaschild(mShareDataUser.getBoolean(ShareDataUserKeys.HasChild, false));
        } else if (mAccountInfo.getCustomertype() == Constants.ConfigUser.AccountTypeDevice) {

            // -1 is returned when no device id is stored.
            mAccountInfo.setDeviceid(mShareDataUser.getLong(ShareDataUserKeys.Deviceid, -1L));
        }
    }

    public void setAccDeviceId(long deviceid) {
        // Loads the account first, since setting a field on a null entry would fail. The new id
        // lives only in memory and is not written to ShareDataUser.
        if (mAccountInfo == null)
            iniAccountInfo();
        mAccountInfo.setDeviceid(deviceid);
    }

    public CustomAccountEntry getAccInfo() {
        if (mAccountInfo == null) iniAccountInfo();

        return mAccountInfo;
    }

    public CustomAccountEntry getCustomAccInfo() {
        // Seeding calls iniAccountInfo even when mAccountInfo exists, so it reloads from
        // ShareDataUser and drops in-memory changes such as one from setAccDeviceId. The device id
        // is not copied.
        if (mCustomAccountInfo == null) {
            iniAccountInfo();
            mCustomAccountInfo = new CustomAccountEntry();
            mCustomAccountInfo.setCustomerid(mAccountInfo.getCustomerid());
            mCustomAccountInfo.setDevicename(mAccountInfo.getDevicename());
            mCustomAccountInfo.setHaschild(mAccountInfo.getHaschild());
            mCustomAccountInfo.setCustomertype(mAccountInfo.getCustomertype());
        }
        return mCustomAccountInfo;
    }

    /**
     * Customer type is left untouched here, so after setmCustomAccountInfoNull it is not carried
     * over from mAccountInfo.
     */
    public void setmCustomAccountInfo(long customerid, boolean haschild, String devicename) {
        if (mCustomAccountInfo == null) {
            mCustomAccountInfo = new CustomAccountEntry();
        }
        mCustomAccountInfo.setCustomerid(customerid);
        mCustomAccountInfo.setHaschild(haschild);
        mCustomAccountInfo.setDevicename(devicename);
    }

    /**
     * The next getCustomAccInfo reseeds this entry from stored account data.
     */
    public void setmCustomAccountInfoNull() {
        mCustomAccountInfo = null;
    }

    public void setmAccountInfoNull() {
        mAccountInfo = null;
    }

    /**
     * Inner class, so it reads and writes the enclosing application's activities list and
     * mTopContext directly.
     */
    class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.e("onActivityResumed--", "" + activity.getLocalClassName());
            mTopContext = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removes by equality; a destroyed activity that was never added leaves the list
            // unchanged.
            activities.remove(activity);
        }
    }
}
