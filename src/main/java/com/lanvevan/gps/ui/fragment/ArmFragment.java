/*
 * Shows the customer's alarm records in a pull-to-refresh list that pages by receive time. Loading
 * starts through mPullToRefreshHelper.autoRefresh whenever the fragment resumes while visible or
 * is unhidden. The helper's pull-down callback asks for the first page with fromtime "0". Its
 * pull-up callback asks for the page after the receivetime of the last record held. List and
 * read-all requests both go through mOkgoUtil with this fragment as the callback, and onResponse
 * tells the replies apart by URL. mData backs both the adapter and the item click handler, so a
 * list position indexes the record directly.
 */
package com.lanvevan.gps.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.adapter.ArmListAdapter;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.model.ArmListEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseFragment;
import com.lanvevan.gps.ui.customer.ArmDetailActivity;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.LogUtil;
import com.lanvevan.gps.views.pulltorefresh.OnDownUpListener;
import com.lanvevan.gps.views.pulltorefresh.PullToRefreshHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 报警
 * Alarm tab of the customer home: every alarm of the logged-in customer, as AlarmActivity shows
 * them for one device.
 */
public class ArmFragment extends BaseFragment {

    private static final String TAG = "ArmFragment";
    /**
     * Replaced on a first-page reply and appended to on later pages; each change is followed by
     * notifyDataSetChanged so the ListView never reads a list that changed without notice.
     */
    private List<ArmListEntry.RecordBean> mData;
    private PtrClassicFrameLayout mPtrFrame;
    private ArmListAdapter mAdapter = null;
    private PullToRefreshHelper mPullToRefreshHelper;
    /**
     * Sent as "count"; a reply with fewer records than this ends paging, e.g. 30 asked and 12
     * returned gives setMore(false).
     */
    private int mOnePageCount = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_arm, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iniView();
    }

    /**
     * The list is loaded while the tab is shown: on resume (also back from the alarm detail) and
     * when the tab is selected.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The check stops a hidden tab from loading when the host activity resumes.
        if (!isHidden()) {
            mPullToRefreshHelper.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, getClass().getName() + "返回值" + hidden);
        if (!hidden) {
            mPullToRefreshHelper.autoRefresh();
        }
    }

    private void iniView() {
        hideBackView();
        setTitle(getStrByResId(R.string.alarm));
        ((TextView) mTabsRightTextView).setText(getStrByResId(R.string.arm_read_all));
        mTabsRightTextView.setVisibility(View.VISIBLE);
        // Routes the read-all text view to onClick below.
        setOnClickByView(mTabsRightTextView);

        // Created before the adapter, which is handed this same list.
        mData = new ArrayList<>();
        mAdapter = new ArmListAdapter(mData, getActivity());
        iniPullToRefresh();
    }

    /**
     * 下拉刷新
     */
    private void iniPullToRefresh() {
        mPtrFrame = (PtrClassicFrameLayout) findView(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        ListView listView = (ListView) findView(R.id.rotate_header_list_view);
        //点击查看报警详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built on mData, so the clicked position is the record's index.
                ArmListEntry.RecordBean bean = mData.get(position);
                Intent intent = new Intent(getActivity(), ArmDetailActivity.class);
                intent.putExtra("id", bean.getAlarmid());
                startActivity(intent);
            }
        });
        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {
            @Override
            public void onDown() {
                LogUtil.e("进入下拉刷新......");
                // onResponse replaces the list only when the fromtime it sent equals "0".
                loadData(ItStringUtil.safeToString(0));
            }

            @Override
            public void onUp() {
                LogUtil.e("进入上滑加载......");
                // Paging continues from the last record's receive time; with nothing loaded yet it
                // falls back to a first-page load.
                if (mData.size() > 0)
                    loadData(ItStringUtil.safeToString(mData.get(mData.size() - 1).getReceivetime()));
                else
                    loadData(ItStringUtil.safeToString(0));
            }
        });
        listView.setAdapter(mAdapter);
        // The load-more footer stays off until the first reply arrives.
        mPullToRefreshHelper.showMore(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tabs_right_tv) {
            readAll();
        }
    }

    /**
     * 加载数据
     * datatype 0 with no deviceid asks for the alarms of all the customer's devices.
     *
     * @param time 开始时间,0表示从头加载
     */
    private void loadData(String time) {
        HashMap<String, String> params = new HashMap<>();
        // The params map is read back in onResponse through packageParams, so "fromtime" is how a
        // reply knows whether it was a first page.
        params.put("fromtime", time);
        params.put("count", "" + mOnePageCount);
        params.put("datatype", "0");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlAlarmList, params));
    }

    /**
     * 全部已读
     */
    private void readAll() {
        // Hidden by hideProssDialog at the start of onResponse.
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlClearallalarm, params));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // Runs for every reply, including list replies for which no dialog was shown.
        hideProssDialog();
        // The fragment is detached, so its views and toasts must not be touched.
        if (getActivity() == null) return;
        // These run before the result check, so a failed reply still ends the refresh animation.
        mPullToRefreshHelper.refreshComplete();
        mPullToRefreshHelper.showMore(true);
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE) {
            // On failure the list is left as it was and only the mapped error text is shown.
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), getActivity()));
        } else if (packageParams.getUrl().equals(Constants.Urls.urlAlarmList)) {
            ArmListEntry entry = mGson.fromJson(result, ArmListEntry.class);
            if (null != entry && entry.getRecord() != null) {
                // "0" marks a first-page load, so old records are dropped instead of duplicated.
                if (packageParams.getParams().get("fromtime").equals("0")) {
                    mData.clear();
                    mData.addAll(entry.getRecord());
                    mAdapter.notifyDataSetChanged();
                } else if (entry.getRecord().size() > 0) {
                    mData.addAll(entry.getRecord());
                    mAdapter.notifyDataSetChanged();
                }
                // A full page keeps paging open, e.g. 30 of 30 gives true, and 29 gives false.
                mPullToRefreshHelper.setMore(entry.getRecord().size() >= mOnePageCount);
            }
        } else if (packageParams.getUrl().equals(Constants.Urls.urlClearallalarm)) {
            // After read-all succeeds, the list reloads from the start so it shows the new read
            // state.
            loadData(ItStringUtil.safeToString(0));
        }
    }
}
