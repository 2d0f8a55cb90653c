/*
 * Hosts the four bottom tabs of the main screen. iniData fills parallel title and icon arrays.
 * iniView builds one custom tab view per index and routes each selection to setfragment, which
 * shows the fragment at that position and hides the other three. Started with the "checkversion"
 * extra, the activity posts a version request; onResponse compares the returned version code with
 * the installed one and starts at most one VersionUtils download. A locale-change receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.lanvevan.gps.ui.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.LocaleChangeReceiver;
import com.lanvevan.gps.model.AppUpdataEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseFragmentActivity;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.VersionUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseFragmentActivity {
    /**
     * @describe 变量调用声明
     */
    private int[] title = null;
    private int[] tabImg = null;
    private TabLayout mTabLayout;
    private long mDownloadId = 0;
    private String mPath = "";
    private FragmentManager mManager;
    private FragmentTransaction mTransaction = null;
    private LocaleChangeReceiver receiver;
    private IntentFilter filter = new IntentFilter(
            Intent.ACTION_LOCALE_CHANGED);

    /*版本更新工具类*/
    private VersionUtils versionUtils = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mManager = getFragmentManager();
        // iniData must run before iniView, because getTabView reads title and tabImg.
        iniData();
        iniView();
        receiver = new LocaleChangeReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);

    }

    private void iniData() {
        title = new int[]{R.string.monitor, R.string.device, R.string.alarm, R.string.me};
        tabImg = new int[]{R.drawable.selector_tab_jiankong, R.drawable.selector_tab_device, R.drawable.selector_tab_baojing, R.drawable.selector_tab_me};

    }

    /**
     * @describe 初始化 View 控件
     */
    private void iniView() {
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Four tabs, matching the four entries of title, tabImg and the fragments array; only the
        // first is added as selected.
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(getTabView(i));
            if (i == 0) {
                mTabLayout.addTab(tab, true);
            } else {
                mTabLayout.addTab(tab, false);
            }
        }
        // The listener is set after the tabs are added, so the initial selection of tab 0 does not
        // reach it. The explicit setfragment(0) below shows the first fragment instead.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setfragment(tab.getPosition());
                if (tab == mTabLayout.getTabAt(0)) {
                } else if (tab == mTabLayout.getTabAt(1)) {
                } else if (tab == mTabLayout.getTabAt(2)) {
                } else if (tab == mTabLayout.getTabAt(3)) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setfragment(0);
        //检查版本
        if(getIntent().getBooleanExtra("checkversion", false)){
            checkVersion();
        }

    }

    /**
     * @param position
     * @return 得到底部导航按钮
     */
    public View getTabView(int position) {
        // position must be 0 to 3, the bounds of the title and tabImg arrays.
        View v = LayoutInflater.from(this).inflate(R.layout.view_main_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_tab);
        tv.setText(title[position]);
        ImageView img = (ImageView) v.findViewById(R.id.iv_tab);
        img.setImageResource(tabImg[position]);
        return v;
    }

    /**
     * @param id FragmentId
     *           底部导航栏 Fragement 跳转
     */
    public void setfragment(int id) {
        // Looked up on every call; position j in this array must line up with tab j in the tab
        // bar.
        Fragment[] fragments = {mManager.findFragmentById(R.id.fragment_jk), mManager.findFragmentById(R.id.fragment_device), mManager.findFragmentById(R.id.fragment_arm), mManager.findFragmentById(R.id.fragment_me)};
        mTransaction = mManager.beginTransaction();
        // Exactly one fragment is shown per commit. For example, id 2 shows fragment_arm and hides
        // the other three.
        for (int j = 0; j < fragments.length; j++) {
            if (j == id) {
                mTransaction.show(fragments[j]);
            } else {
                mTransaction.hide(fragments[j]);
            }
        }
        mTransaction.commit();
    }


    /**
     * 版本检测
     */
    private void checkVersion(){
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty parameter map; the reply comes back through onResponse with this URL in
        // packageParams.
        mOkgoUtil.loadData(this,new HttpPackageParams(Constants.Urls.urlCheckAppVersion,params));
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity.
        finish();
    }

    public void onTitleRightListener(View v) {

    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();
        // Any non-success result code shows an error toast for that code and skips the URL checks
        // below.
        if(HttpUtils.getResultByJson(result)!=Constants.Config.NET_SUCCES_CODE){
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
        }else if(packageParams.getUrl().equals(Constants.Urls.urlDeviceAndGpsone)){

        }else if(packageParams.getUrl().equals(Constants.Urls.urlCheckAppVersion)){
            //检查更新
            AppUpdataEntry entry = mGson.fromJson(result, AppUpdataEntry.class);
            // Starts a download only when the server's version code is higher than the installed
            // one and no VersionUtils exists yet, so a repeated response does not start a second
            // download.
            if(entry!=null && entry.getRecord()!=null && entry.getRecord().getVersioncode()>CommonUtils.getAppVersionCode(this) && versionUtils==null){
                versionUtils = new VersionUtils(this, entry.getRecord().getDownloadurl(), entry.getRecord().getUpdateshow());
                versionUtils.downloadNewVersion();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(versionUtils!=null)versionUtils.setCancle(false);
        unregisterReceiver(receiver);
    }

    /**
     * Same as the back key: finishes the activity.
     */
    public void onTitleLeftListener(View v) {
       onBackPressed();
    }
}
