/*
 * Hosts four tab fragments (track, playback, message, setting) for one device and keeps them
 * supplied with that device's data. Tab selection calls setfragment, which shows one fragment from
 * the layout, hides the rest and rebuilds the fragments array that the response handler later
 * uses. Each resume requests the device-and-GPS record and the unread alarm count. The device
 * record goes to every fragment, with the device name as title. The count is shown in a capped
 * badge and forwarded to the message fragment. After each successful count reply the count is
 * polled again 30 seconds later until destruction. A failed request retries the device load after
 * 5 seconds, and an optional version check can start a download of a newer app build.
 */
package com.lanvevan.gps.ui.Device;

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
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.common.LocaleChangeReceiver;
import com.lanvevan.gps.model.AppUpdataEntry;
import com.lanvevan.gps.model.ArmUnreadEntry;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseFragment;
import com.lanvevan.gps.ui.base.BaseFragmentActivity;
import com.lanvevan.gps.ui.fragment.MessageFragment;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.VersionUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceActivity extends BaseFragmentActivity {
    private FragmentManager mManager;
    private TextView mArmUnredTv;

    /**
     * Tab titles and icons, indexed by tab position; both hold four entries, matching the four-tab
     * loop in iniView.
     */
    private int[] title = null;
    private int[] tabImg = null;
    private TabLayout mTabLayout;
    private FragmentTransaction mTransaction = null;
    /**
     * Filled in setfragment and read in onResponse, so it stays null until setfragment has run at
     * least once.
     */
    private Fragment[] fragments = null;
    /**
     * When false, every fragment's back view is hidden on each tab switch.
     */
    private boolean mShowBack = true;
    private long mDeviceId = 0L;
    private LocaleChangeReceiver receiver;
    /**
     * Used to register the locale receiver in onCreate; the receiver is unregistered in onDestroy.
     */
    private IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_device);
        mManager = getFragmentManager();
        mShowBack = getIntent().getBooleanExtra("mShowBack", true);
        // iniData must run before iniView because getTabView indexes the title and icon arrays.
        iniData();
        iniView();
        // Account info is loaded here if it is missing, before the device id is read from it.
        if (GpsApplication.getInstance().getAccInfo() == null) {
            GpsApplication.getInstance().iniAccountInfo();
        }
        receiver = new LocaleChangeReceiver();
        registerReceiver(receiver,filter);
        // The id is set before onResume, which sends the first requests that use it.
        mDeviceId = GpsApplication.getInstance().getAccInfo().getDeviceid();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only while no device record has arrived; once one exists, a restart keeps the current
        // tab instead of returning to the first.
        if (mDeviceEntry == null)
            setfragment(0);
    }

    /**
     * Last parsed device record; besides feeding the fragments, its presence stops onStart from
     * resetting to the first tab.
     */
    DeviceAndGpsoneEntry mDeviceEntry = null;

    private void iniData() {
        title = new int[]{R.string.track, R.string.playback, R.string.message, R.string.setting};
        tabImg = new int[]{R.drawable.selector_tab_gz, R.drawable.selector_tab_playback, R.drawable.selector_tab_message,
                R.drawable.selector_tab_device_setting};
    }

    private void iniView() {
        mArmUnredTv = (TextView) findViewById(R.id.arm_unread);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(getTabView(i));
            // Only the first tab is added as selected. The listener is attached after this loop,
            // so adding the tabs does not call setfragment.
            if (i == 0)
                mTabLayout.addTab(tab, true);
            else
                mTabLayout.addTab(tab, false);
        }
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setfragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        boolean checkVersionRequested = getIntent().getBooleanExtra("checkversion", false);
        // The version check runs only for device-type accounts, and only when the launching intent
        // asked for it.
        if (mShareDataUser.getInt("customertype", -1) == Constants.ConfigUser.AccountTypeDevice && checkVersionRequested) {
            checkVersion();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadDataArmUnread();
        loadDataDeviceIniInfo();
    }

    //版本检查
    private void checkVersion() {
        HashMap<String, String> params = new HashMap<>();
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlCheckAppVersion, params));

    }

    //30秒之后加载报警未读数目
    long lastLoadTime = 0;

    void loadArmUnreadAfter() {
        mArmUnredTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // Several delayed posts can be queued, because every successful count reply
                // schedules one. The time check drops extras: with a last load at 100000 ms, a
                // callback at 131000 loads (31000 > 30000), while one at 120000 is skipped.
                if (lastLoadTime != -1 && (lastLoadTime == 0 || time - lastLoadTime > 30 * 1000)) {
                    lastLoadTime = time;
                    loadDataArmUnread();
                }
            }
        }, 30 * 1000);
    }

    /**
     * 获取底部标签
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.view_main_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_tab);
        tv.setText(title[position]);
        ImageView img = (ImageView) v.findViewById(R.id.iv_tab);
        img.setImageResource(tabImg[position]);
        return v;
    }

    /**
     * 选择Fragment
     */
    public void setfragment(int id) {
        // Keeps the tab bar in step when this is called directly from onStart. Reselecting an
        // already selected tab reaches the empty onTabReselected, so it does not loop back here.
        mTabLayout.getTabAt(id).select();
        // The array is refilled from the FragmentManager on every call, and each entry is cast to
        // BaseFragment, so all four layout fragments must exist and be of that type.
        fragments = new Fragment[4];
        fragments[0] = mManager.findFragmentById(R.id.fragment1);
        fragments[1] = mManager.findFragmentById(R.id.fragment2);
        fragments[2] = mManager.findFragmentById(R.id.fragment3);
        fragments[3] = mManager.findFragmentById(R.id.fragment4);
        mTransaction = mManager.beginTransaction();
        // Only the fragment at index id is shown; all others are hidden in the same transaction.
        for (int j = 0; j < fragments.length; j++) {
            if (!mShowBack)
                ((BaseFragment) fragments[j]).hideBackView();

            if (j == id) {
                mTransaction.show(fragments[j]);
            } else {
                mTransaction.hide(fragments[j]);
            }
        }

        mTransaction.commit();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    //加载设备以及GPS信息
    private void loadDataDeviceIniInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", ItStringUtil.safeToString(mDeviceId));
        params.put("maptype", "GOOGLE");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlDeviceAndGpsone, params));
    }

    //读取报警未读数目
    private void loadDataArmUnread() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", ItStringUtil.safeToString(mDeviceId));
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlUnreadAlarmNumber, params));

    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // A failed reply from any request schedules a device info reload after 5 seconds. The
        // mTabLayout null check, paired with onDestroy nulling it, stops that retry after
        // destruction.
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
            if (mTabLayout != null) {
                mTabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTabLayout != null) loadDataDeviceIniInfo();

                    }
                }, 5000);
            }

        } else {
            if (packageParams.getUrl().equals(Constants.Urls.urlDeviceAndGpsone)) {
                try {
                    // Parse errors are swallowed, and mDeviceEntry then keeps its previous value.
                    mDeviceEntry = mGson.fromJson(result, DeviceAndGpsoneEntry.class);
                } catch (Exception e) {
                }
                if (mDeviceEntry != null && mDeviceEntry.getRecord() != null) {
                    // Relies on fragments having been filled by setfragment before this reply
                    // arrives.
                    for (int j = 0; j < fragments.length; j++) {
                        ((BaseFragment) fragments[j]).setTitle(ItStringUtil.safeToString(mDeviceEntry.getRecord().getDevicename()));

                        ((BaseFragment) fragments[j]).setDeviceEntry(mDeviceEntry);
                    }
                }
            } else if (packageParams.getUrl().equals(Constants.Urls.urlCheckAppVersion)) {
                AppUpdataEntry entry = null;
                try {
                    entry = mGson.fromJson(result, AppUpdataEntry.class);
                } catch (Exception e) {
                    entry = null;
                }
                if (entry != null && entry.getRecord() != null) {
                    // A download starts only when the server's version code is above the installed
                    // one and no VersionUtils exists yet, so there is at most one per activity
                    // instance.
                    if (entry.getRecord().getVersioncode() > CommonUtils.getAppVersionCode(DeviceActivity.this) && versionUtils == null) {
                        versionUtils = new VersionUtils(DeviceActivity.this, entry.getRecord().getDownloadurl(),
                                entry.getRecord().getUpdateshow());
                        versionUtils.downloadNewVersion();
                    }
                }


            } else {
                // Any other successful URL is handled as the unread-count reply.
                ArmUnreadEntry entry = null;
                try {
                    entry = mGson.fromJson(result, ArmUnreadEntry.class);
                } catch (Exception e) {
                    entry = null;
                }
                if (entry != null) {
                    // The count is capped at Constants.DeviceConfig.ArmUnreadCount: a larger
                    // server value shows the cap, and a value of 0 or less hides the badge.
                    final int count = entry.getRecord() > Constants.DeviceConfig.ArmUnreadCount ? Constants.DeviceConfig.ArmUnreadCount : entry.getRecord();
                    if (count > 0) {
                        mArmUnredTv.setVisibility(View.VISIBLE);
                        mArmUnredTv.setText(ItStringUtil.safeToString(count));
                    } else {
                        mArmUnredTv.setVisibility(View.GONE);
                    }
                    // Index 2 is the message tab, so its fragment is cast to MessageFragment.
                    if (fragments[2] != null) {
                        ((MessageFragment) fragments[2]).reSetUnread(count);
                    }
                    // The next poll is scheduled only after a successful count reply, so a failure
                    // ends polling until the next resume.
                    loadArmUnreadAfter();
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the tab layout and setting lastLoadTime to -1 make the pending 5-second retry
        // and 30-second poll callbacks do nothing.
        mTabLayout = null;
        lastLoadTime = -1;
        if (versionUtils != null) {
            versionUtils.setCancle(false);
        }
        unregisterReceiver(receiver);
    }


    /**
     * Created at most once, when a newer version is found, and checked again in onDestroy.
     */
    private VersionUtils versionUtils = null;


}
