/*
 * Base FragmentActivity that creates the same helper fields as BaseActivity in onCreate, then
 * applies the stored language through BaseActivity.switchLanguage. Its lifecycle callbacks only
 * log. The title bar fields are declared but not assigned here. showShortToast keeps its own 2000
 * ms throttle for each activity instance, and onResponse and hideProssDialog mirror BaseActivity.
 */
package com.lanvevan.gps.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.ShareData;
import com.lanvevan.gps.common.ShareDataUser;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.OkgoUtil;
import com.lanvevan.gps.net.OnStringCallback;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.views.dialog.WaitingDialog;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类名： BaseFragmentActivity
 * 描述： FragmentActivity基类
 */
public class BaseFragmentActivity extends FragmentActivity implements OnStringCallback {
    /**
     * 用户默认配置实例
     */
    public ShareDataUser mShareDataUser = null;
    /**
     * 配置数据实例
     */
    public ShareData mShareData;

    /**
     * 标签至标题
     */
    public TextView mTabsTitleTv;
    /**
     * 标签至右侧文本
     */
    public View mTabsRightTv;
    /**
     * 标签至后退
     */
    public View mTabsBackTv;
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
     * Unlike BaseActivity, this runs no iniData or iniView hooks. It applies the stored language,
     * and subclasses do their own setup after this call.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mShareDataUser = new ShareDataUser(this);
        mShareData = new ShareData(this);
        mProssDialog = new WaitingDialog(this, R.style.mbasedialog_style);
        mOkgoUtil = new OkgoUtil();
        // Configured the same as BaseActivity's Gson, so JSON read or written by either base class
        // follows the same rules.
        mGson = new GsonBuilder()
                .setLenient()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .create();
        // Applied after super.onCreate, so layouts that a subclass inflates after calling this
        // method get the chosen language's strings.
        BaseActivity.switchLanguage(getResources(), mShareData);
    }

    protected void onStart() {
        super.onStart();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    protected void onResume() {
        super.onResume();
        // Unlike BaseActivity, no MobclickAgent calls are made in onResume or onPause.
        Log.e("生命周期:", this.getLocalClassName() + "进入--" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    protected void onPause() {
        super.onPause();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    protected void onStop() {
        super.onStop();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    private Toast mToast = null;
    /**
     * Time in milliseconds of the last accepted toast, 0 before the first; each activity instance
     * keeps its own.
     */
    long time = 0;

    public void showShortToast(String content) {
        // Null returns before the throttle and leaves time unchanged.
        if (content == null) {
            return;
        }
        synchronized (content) {
            // The throttle runs before the emptiness check, so text that ItStringUtil.isEmpty
            // rejects still resets time: such text accepted by the timer at 5000 blocks every
            // message until 7000.
            if (time == 0) {
                time = System.currentTimeMillis();
            } else {
                if ((System.currentTimeMillis() - time) < 2000) {
                    return;
                }
                time = System.currentTimeMillis();
            }
            if (!ItStringUtil.isEmpty(content)) {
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


    @Override
    public void onResponse(String response, Call call, Response netResponse, HttpPackageParams param) {

    }

    /**
     * 隐藏提示框
     */
    public void hideProssDialog() {
        // Unlike BaseFragment's version there is no attachment check; isShowing alone guards the
        // dismiss.
        if (null != mProssDialog && mProssDialog.isShowing()) {
            mProssDialog.dismiss();
        }
    }
}
