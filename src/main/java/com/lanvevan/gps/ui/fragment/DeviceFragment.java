/*
 * Shows the logged-in customer's devices in an expandable list grouped by device group, with three
 * tabs (all devices, a status subset and the rest) whose titles carry counts. onResume chooses
 * between a full load (loadData) and resuming the periodic refresh; both requests come back
 * through onResponse, which tells them apart by URL. A full response replaces mCustomDeviceEntry,
 * while a monitor response merges live fields into it; both then rebuild the list through
 * UpdateUI/reSetData and schedule the next refresh tick with loadTrackAfters. The refresh chain
 * only continues while lastLoadTime is not -1, which onPause sets.
 */
package com.lanvevan.gps.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.adapter.CustomerAdapter;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.gps.model.SubCustomerEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.base.BaseFragment;
import com.lanvevan.gps.ui.customer.CustomerSearchActivity;
import com.lanvevan.gps.ui.customer.CustomerTreeActivity;
import com.lanvevan.gps.utils.DeviceUtil;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.views.CustomTablayout;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设备
 */
public class DeviceFragment extends BaseFragment {


    private final static String TAG = "DeviceFragment";

    private ExpandableListView mListView = null;
    /**
     * Last full server payload; null until the first full load succeeds, and onClick does nothing
     * until then.
     */
    private CustomerDeviceAdnGpsEntry mCustomDeviceEntry = null;
    private CustomerAdapter mAdapter = null;
    private CustomTablayout mTablayout = null;

    /**
     * Child rows keyed by group id (not by list position); reSetData rebuilds it and the adapter
     * reads it by reference.
     */
    private HashMap<Integer, ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>> mChildData;
    /**
     * Group rows in list-position order: the synthetic default group at index 0, then the server's
     * groups.
     */
    private ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean> mGroupData;
    /**
     * Customer whose devices are currently shown; 0 means nothing loaded yet.
     */
    private long mCustomerId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_device, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iniView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A full reload happens while the shared counter is below 2, before any load, or when the
        // account's customer differs from the loaded one. For example, with a counter of 0 the
        // first two resumes both reload (0→1→2); after that only a customer switch does.
        if (GpsApplication.mHasRefreshMo < 2 || mCustomerId == 0 || GpsApplication.getInstance().getCustomAccInfo().getCustomerid() != mCustomerId) {
            mCustomerId = GpsApplication.getInstance().getCustomAccInfo().getCustomerid();
            GpsApplication.mHasRefreshMo++;
            lastLoadTime = System.currentTimeMillis();
            setTitle(ItStringUtil.safeToString(GpsApplication.getInstance().getCustomAccInfo().getDevicename()));
            mCustomerId = GpsApplication.getInstance().getCustomAccInfo().getCustomerid();
            loadData(mCustomerId);
        } else {
            // Otherwise the full data is kept and only the refresh chain is restarted, with
            // lastLoadTime 0 so the next tick loads regardless of elapsed time.
            if (mDeviceEntry == null) {
                lastLoadTime = 0;
                loadTrackAfters();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only an active timestamp is turned into -1; a pending 0 is left alone.
        if (lastLoadTime > 0) {
            lastLoadTime = -1;
        }
    }

    // -1 stops the periodic refresh, 0 forces a load on the next tick
    long lastLoadTime = 0;

    /**
     * Schedules one tick 10 s ahead on the title view's handler; the tick does not reschedule
     * itself, so the chain continues only because each monitor response calls this again.
     */
    void loadTrackAfters() {
        mTabsTitleTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // The gap must exceed 10 000 ms strictly. For example, a full load stamped at T=0
                // whose response arrives at 0.5 s fires a tick at 10.5 s; 10 500 > 10 000, so it
                // loads. A tick that finds -1, or only 9 s elapsed, does nothing and ends the
                // chain.
                if (lastLoadTime != -1 && (lastLoadTime == 0 || (time - lastLoadTime) > 10 * 1000)) {
                    lastLoadTime = time;
                    loadDataMonitor();
                }
            }
        }, 10 * 1000);
    }

    private void loadDataMonitor() {
        HashMap<String, String> ps = new HashMap<>();
        // Sends the same parameters as the full load, but to the monitor URL; onResponse uses that
        // URL to merge results instead of replacing them.
        ps.put("customerid", ItStringUtil.safeToString(Long.valueOf(mCustomerId)));
        ps.put("maptype", "GOOGLE");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMonitor, ps));
    }


    private void iniView() {
        iniTitleViews();
        setTitle(getStrByResId(R.string.device));
        // Accounts without sub-customers get no back/customer-tree button.
        if (!GpsApplication.getInstance().getAccInfo().getHaschild()) {
            hideBackView();
        }
        mTablayout = (CustomTablayout) findView(R.id.custom_tablayout);
        mChildData = new HashMap<>();
        mGroupData = new ArrayList<>();
        // The adapter starts with empty collections and a null entry; rows appear only after
        // reSetData fills them.
        mAdapter = new CustomerAdapter(mCustomDeviceEntry, mGroupData, mChildData, getActivity());
        mListView = (ExpandableListView) findView(R.id.listview);
        mListView.setGroupIndicator(null);
        mListView.setAdapter(mAdapter);
        ((ImageView) mTabsRightView).setImageResource(R.drawable.selector_search);
        mTabsRightView.setVisibility(View.VISIBLE);
        setOnClickByView(mTabsRightView);
        ((ImageView) mTabsBackView).setImageResource(R.drawable.selector_customers);
        setOnClickByView(mTabsBackView);
        // Changing tabs refilters the already-loaded data without touching the tab titles
        // (reSetTab false).
        mTablayout.setOnCusTabChangeListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                UpdateUI(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v,
                                        int groupPosition,
                                        int childPosition,
                                        long id) {
                // Looks up the child list by the group's id, because mChildData is keyed by group
                // id, not position.
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean bean = mChildData.get(mGroupData.get(groupPosition).getGroupid()).get(childPosition);
                // Devices that are not validated, or that report speed -9, show a tip instead of
                // opening the detail screen.
                if (!bean.isValidate()) {
                    showShortToast(getStrByResId(R.string.tip14));
                } else if (bean.getSpeed() == -9) {
                    showShortToast(getStrByResId(R.string.tip15));
                } else {
                    // The chosen device id is handed over through the application object, not the
                    // intent.
                    GpsApplication.getInstance().setAccDeviceId(bean.getDeviceid());
                    Intent intent = new Intent(getActivity(), DeviceActivity.class);
                    startActivity(intent);
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mCustomDeviceEntry == null) return;
        switch (v.getId()) {
            case R.id.tabs_back:
                // Builds a root node from the logged-in account so the customer tree starts at
                // this account.
                SubCustomerEntry.RecordBean bean = new SubCustomerEntry.RecordBean();
                bean.setHaschild(GpsApplication.getInstance().getAccInfo().getHaschild());
                bean.setCustomerid((int) GpsApplication.getInstance().getAccInfo().getCustomerid());
                bean.setName(GpsApplication.getInstance().getAccInfo().getDevicename());
                Intent intent = new Intent(getActivity(),
                        CustomerTreeActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
                break;
            case R.id.tabs_right:
                // After any rebuild, mChildData holds at least the default group's key, so this
                // check passes once data has loaded. The full unfiltered device list is sent, not
                // the current tab's rows.
                if (mChildData.size() != 0) {
                    Intent intent1 = new Intent(getActivity(),
                            CustomerSearchActivity.class);
                    intent1.putExtra("beans", (ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>) mCustomDeviceEntry.getRecord().getData());
                    intent1.putExtra("servertime", mCustomDeviceEntry.getRecord().getServertime());
                    startActivity(intent1);
                }
                break;
        }
    }

    private void loadData(long customerid) {
        // The progress dialog is hidden in onResponse before any result checks.
        mProssDialog.show();
        HashMap<String, String> ps = new HashMap<>();
        ps.put("customerid", ItStringUtil.safeToString(Long.valueOf(customerid)));
        ps.put("maptype", "GOOGLE");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlCustomerDeviceAndGpsone, ps));
    }

    @Override
    public void onResponse(String result, Call call, Response response,
                           HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();
        // Stops when the fragment is no longer attached to an activity, since toasts and resources
        // below need it.
        if (getActivity() == null) return;
        // Any non-success result code shows its mapped error text and ends handling. A failed
        // response also skips loadTrackAfters, so the refresh chain stops.
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), getActivity()));
            return;
        }
        // Full load: replaces the whole entry and starts the refresh chain. Payloads without a
        // record leave the previous entry's UI as it was.
        if (packageParams.getUrl().equals(Constants.Urls.urlCustomerDeviceAndGpsone)) {
            mCustomDeviceEntry = mGson.fromJson(result, CustomerDeviceAdnGpsEntry.class);
            if (mCustomDeviceEntry == null || mCustomDeviceEntry.getRecord() == null)
                return;
            if (getActivity() == null) return;
            UpdateUI();
            loadTrackAfters();
        } else if (packageParams.getUrl().equals(Constants.Urls.urlMonitor)) {
            // Monitor payloads need an existing full entry to merge into; otherwise they are
            // dropped.
            CustomerDeviceAdnGpsEntry monitor = mGson.fromJson(result, CustomerDeviceAdnGpsEntry.class);
            if (monitor == null || monitor.getRecord() == null || monitor.getRecord().getData() == null) return;
            if (mCustomDeviceEntry == null) return;
            mCustomDeviceEntry.getRecord().setServertime(monitor.getRecord().getServertime());
            // Pairs devices by device id with a nested scan (monitor size × stored size). Monitor
            // devices absent from the stored list are ignored. Group and validation fields are not
            // overwritten, only course, timestamps, position, speed and status.
            for (int i = 0; i < monitor.getRecord().getData().size(); i++) {
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean bean = monitor.getRecord().getData().get(i);
                for (int j = 0; j < mCustomDeviceEntry.getRecord().getData().size(); j++) {
                    CustomerDeviceAdnGpsEntry.RecordBean.DataBean bean1 = mCustomDeviceEntry.getRecord().getData().get(j);
                    if (bean.getDeviceid() == bean1.getDeviceid()) {
                        bean1.setCourse(bean.getCourse());
                        bean1.setGpstime(bean.getGpstime());
                        bean1.setSystime(bean.getSystime());
                        bean1.setHearttime(bean.getHearttime());
                        bean1.setLat(bean.getLat());
                        bean1.setLng(bean.getLng());
                        bean1.setSpeed(bean.getSpeed());
                        bean1.setStatus(bean.getStatus());
                    }
                }
            }
            // Rebuilding with reSetTab true refreshes the tab counts with the merged statuses
            // before the next tick is scheduled.
            UpdateUI();
            loadTrackAfters();
        }
    }

    /**
     * The type argument is not used; filtering always follows the tab layout's current selection.
     */
    private void UpdateUI(int type, boolean reSetTab) {
        reSetData(mTablayout.getSelectIndex(), reSetTab);
        // A fresh adapter is set on every rebuild, which resets the list's adapter state.
        mAdapter = new CustomerAdapter(mCustomDeviceEntry, mGroupData, mChildData, getActivity());
        mListView.setAdapter(mAdapter);
        // Collapsing and then expanding every group leaves all groups open after each rebuild.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.collapseGroup(i);
            mListView.expandGroup(i);
        }
    }

    /**
     * Entry point after new data arrives: pushes the entry into the current adapter, then rebuilds
     * with the tab titles recounted.
     */
    private void UpdateUI() {
        mAdapter.setmCustomDeviceEntry(mCustomDeviceEntry);
        UpdateUI(0, true);
    }

    private void reSetData(int type, boolean reSetTab) {
        // With no entry yet, the previous rows stay untouched.
        if (mCustomDeviceEntry == null) return;
        mChildData.clear();
        mGroupData.clear();
        CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean gb = new CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean();
        ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> list = new ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>();
        // Group id 0 is the synthetic default group that also receives devices whose group id has
        // no list.
        gb.setGroupid(0);
        gb.setName(getStrByResId(R.string.device_group_default));
        mGroupData.add(gb);
        mGroupData.addAll(mCustomDeviceEntry.getRecord().getGroups());
        mChildData.put(0, list);
        // Creates an empty list for each server group so that groups with no matching devices
        // still appear as empty rows.
        for (int i = 0; i < mCustomDeviceEntry.getRecord().getGroups().size(); i++) {
            CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean gb1 = mCustomDeviceEntry.getRecord().getGroups().get(i);
            ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> list1 = new ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>();
            mChildData.put(gb1.getGroupid(), list1);
        }
        // With no device data, the groups are still shown and every tab title shows [0].
        if (mCustomDeviceEntry.getRecord().getData() == null) {
            if (reSetTab) {
                mTablayout.setTitles(getStrByResId(R.string.main_device_tab1) + "[0],,"
                        + getStrByResId(R.string.main_device_tab2) + "[0],,"
                        + getStrByResId(R.string.main_device_tab3) + "[0]");
            }
            return;
        }
        int count2 = 0;
        int count3 = 0;
        for (int i = 0; i < mCustomDeviceEntry.getRecord().getData().size(); i++) {
            CustomerDeviceAdnGpsEntry.RecordBean.DataBean bean = mCustomDeviceEntry.getRecord().getData().get(i);
            int status = DeviceUtil.getStatus(bean.getSystime(),
                    bean.getHearttime(),
                    mCustomDeviceEntry.getRecord().getServertime(),
                    bean.getSpeed(),
                    bean.getOverspeed());
            // Each device is assigned to its group and counted for the tabs; the filter uses
            // DeviceUtil's status code together with the validation flag.
            int groupId = mCustomDeviceEntry.getRecord().getData().get(i).getGroupid();
            // Tab 0 keeps every device. Tab 1 keeps validated devices with status 2, 3 or 5. Tab 2
            // keeps status 0 or 1, or any device that is not validated.
            if (type == 0 || (type == 1 && bean.isValidate() && (status == 2 || status == 3 || status == 5)) || (type == 2 && (status == 0 || status == 1 || !bean.isValidate()))) {
                ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> list1 = mChildData.get(groupId);
                // Devices naming a group that the payload did not list fall back to the default
                // group.
                if (list1 == null) {
                    mChildData.get(0).add(mCustomDeviceEntry.getRecord().getData().get(i));
                } else {
                    list1.add(mCustomDeviceEntry.getRecord().getData().get(i));
                    mChildData.put(groupId, list1);
                }
            }

            // Counts are taken over all devices whatever tab is selected. A validated device with
            // a status outside 0–3 and 5 falls in neither count but still in the total. For
            // example, with 5 devices (two validated status 2, one unvalidated, one validated
            // status 0, one validated status 4), the titles read [5], [2], [2].
            if ((status == 2 || status == 3 || status == 5) && bean.isValidate()) {
                count2++;
            } else if (status == 0 || status == 1 || !bean.isValidate()) {
                count3++;
            }
        }
        // The three titles are joined with ",," for CustomTablayout.setTitles, each with its count
        // in brackets.
        if (reSetTab) {
            mTablayout.setTitles(getStrByResId(R.string.main_device_tab1) + "["
                    + mCustomDeviceEntry.getRecord().getData().size() + "],,"
                    + getStrByResId(R.string.main_device_tab2) + "["
                    + count2 + "],,"
                    + getStrByResId(R.string.main_device_tab3) + "["
                    + count3 + "]");
        }
    }
}
