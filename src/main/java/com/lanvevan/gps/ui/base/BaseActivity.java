/*
 * Base activity that gives each screen its shared helpers: two preference stores, a waiting
 * dialog, a network helper and a lenient Gson. It then applies the app language saved under
 * "AppLocale" and calls the iniData and iniView hooks in that order. BaseFragmentActivity also
 * uses the static switchLanguage, so both base classes turn stored language codes into locales
 * through the same getCustomizedLocale switch. Lifecycle callbacks log their names, and onResume
 * and onPause report to Umeng analytics. Toasts are limited to one per 2000 ms per activity, and
 * onResponse is an empty default for the network callback interface.
 */
package com.lanvevan.gps.ui.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.ShareData;
import com.lanvevan.gps.common.ShareDataUser;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.OkgoUtil;
import com.lanvevan.gps.net.OnStringCallback;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.views.dialog.WaitingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类名： BaseActivity
 * 描述： Activity基类
 */
public class BaseActivity extends Activity implements OnStringCallback {

    /**
     * 用户默认配置实例
     */
    public ShareDataUser mShareDataUser = null;
    /**
     * 配置数据实例
     */
    public ShareData mShareData;
    /**
     * 网络请求实例
     */
    public OkgoUtil mOkgoUtil;
    /**
     * json解析实例
     */
    public Gson mGson;
    /**
     * 提示框
     */
    public WaitingDialog mProssDialog;

    /**
     * Builds the shared helpers and applies the stored language before the iniData and iniView
     * hooks run, so subclasses can use mShareData, mOkgoUtil, mGson and mProssDialog inside them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the activity's class and the name of the running callback, read from the current
        // thread's stack trace; each lifecycle method repeats this line.
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mShareDataUser = new ShareDataUser(this);
        mShareData = new ShareData(this);
        mProssDialog = new WaitingDialog(this, R.style.mbasedialog_style);
        mOkgoUtil = new OkgoUtil();
        // Lenient parsing accepts slightly malformed JSON, maps with object keys are written as
        // arrays of key/value pairs, and null fields are written out rather than dropped.
        mGson = new GsonBuilder()
                .setLenient()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .create();
        // The stored language is applied before the hooks set the screen's texts.
        switchLanguage();
        iniData();
        // A screen that iniData closed, for want of what its intent should carry, builds no views.
        if (!isFinishing()) {
            iniView();
        }
    }
    /**
     * 切换当前应用语言
     */
    protected void switchLanguage() {
        // Delegates to the static version with this activity's resources; it is protected, so a
        // subclass may replace how the language is chosen.
        switchLanguage(getResources(), mShareData);
    }

    /**
     * Applies the stored language to the resources; BaseFragmentActivity applies it this way too.
     */
    static void switchLanguage(Resources resources, ShareData shareData) {
        // If no language was ever saved, the SystemDefault constant is used, and that resolves to
        // the device locale.
        int type = shareData.getInt("AppLocale", Constants.AppLocale.SystemDefault);
        Locale locale = getCustomizedLocale(type);
        Configuration config = resources.getConfiguration();
        // The Configuration from getConfiguration is edited in place and passed back through
        // updateConfiguration, so resources read afterwards use the new locale.
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }



    private static Locale getCustomizedLocale(int type){
        Locale locale;
        // The default label sits with SystemDefault, so any stored value not matched below also
        // gives Locale.getDefault(); pt_BR is the only case that sets a country as well as a
        // language.
        switch (type){
            default:
            case Constants.AppLocale.SystemDefault:
                locale = Locale.getDefault();
                break;
            case Constants.AppLocale.en:
                locale = Locale.ENGLISH;
                break;
            case Constants.AppLocale.vi:
                locale = new Locale("vi");
                break;
            case Constants.AppLocale.pt:
                locale = new Locale("pt");
                break;
            case Constants.AppLocale.pt_BR:
                locale = new Locale("pt","BR");
                break;
            case Constants.AppLocale.es:
                locale = new Locale("es");
                break;
            case Constants.AppLocale.zh:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        return locale;
    }

    protected void onStart() {
        super.onStart();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    protected void onResume() {
        super.onResume();
        Log.e("生命周期:", this.getLocalClassName() + "进入--" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Paired with MobclickAgent.onPause in onPause so the analytics library can measure each
        // period the screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
        MobclickAgent.onPause(this);
    }

    protected void onStop() {
        super.onStop();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    /**
     * Empty hook, run once from onCreate after the helpers and language are set and before
     * iniView.
     */
    protected void iniData() {

    }

    protected void iniView() {

    }

    private Toast mToast = null;
    /**
     * Time in milliseconds of the last toast that showShortToast let through; 0 means none has
     * been let through yet.
     */
    long time = 0;

    public void showShortToast(String content) {
        // Null or empty text returns at once and leaves the throttle timer untouched.
        if (!TextUtils.isEmpty(content)) {
            synchronized (content) {
                if (time == 0) {
                    time = System.currentTimeMillis();
                } else {
                    // A message within 2000 ms of the last accepted one is dropped: accepted at
                    // 10000, a call at 11500 is dropped (1500 < 2000), and one at 12100 passes and
                    // sets time to 12100.
                    if ((System.currentTimeMillis() - time) < 2000) {
                        return;
                    }
                    time = System.currentTimeMillis();
                }
                if (mToast != null) {
                    mToast.setText(content);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(this, content,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 隐藏提示框
     */
    public void hideProssDialog() {
        // isShowing is checked so dismiss is called only on a visible dialog.
        if (null != mProssDialog && mProssDialog.isShowing()) {
            mProssDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Empty default for OnStringCallback, so a screen that makes no requests needs no override.
     */
    @Override
    public void onResponse(String response, Call call, Response netResponse, HttpPackageParams param) {

    }

    /**
     * Takes a View to fit the public void method(View) form that a layout's android:onClick needs;
     * it acts exactly like the back key.
     */
    public void onTitleLeftListener(View view) {
        onBackPressed();
    }


    /**
     * 根据资源Id获取字符串,并处理为一个空字符串
     */
    public String getStrByResId(int ResId) {
        // getString throws Resources.NotFoundException for an unknown id, and nothing here catches
        // it.
        return ItStringUtil.safeToString(getResources().getString(ResId));
    }
}
