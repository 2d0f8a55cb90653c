/*
 * Shows the alarm list for the account's current device in a pull-to-refresh list, and lets the
 * user open one alarm or mark all of them as read. Pulling down requests the first page with
 * fromtime "0". Pulling up requests the next page, using the receivetime of the last loaded record
 * as fromtime. onResponse routes each reply by its request URL: a first page replaces mData, a
 * later page is appended, and the size of the reply decides whether more can be loaded. A
 * successful "read all" reply reloads the first page, and every resume starts an automatic
 * refresh.
 */
package com.lanvevan.gps.ui.Device;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.adapter.ArmListAdapter;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.model.ArmListEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.ui.customer.ArmDetailActivity;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.LogUtil;
import com.lanvevan.gps.views.pulltorefresh.OnDownUpListener;
import com.lanvevan.gps.views.pulltorefresh.PullToRefreshHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 报警类
 */
public class AlarmActivity extends BaseActivity {

    private static final String TAG = "AlarmActivity";
    /**
     * Backing list shared with mAdapter, which is built on this same instance, so it is cleared
     * and refilled in place rather than reassigned.
     */
    private List<ArmListEntry.RecordBean> mData;
    private PtrClassicFrameLayout mPtrFrame;
    private ArmListAdapter mAdapter = null;
    private PullToRefreshHelper mPullToRefreshHelper;
    /**
     * Page size sent as "count"; a reply with fewer records is treated as the last page. For
     * example, 30 requested and 12 returned gives setMore(false).
     */
    private int mOnePageCount = 30;

    @Override
    protected void iniData() {
        super.iniData();

    }

    @Override
    protected void iniView() {
        setContentView(R.layout.fragment_arm);
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.alarm));
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getStrByResId(R.string.arm_read_all));
        ((TextView) findViewById(R.id.tabs_right_tv)).setVisibility(View.VISIBLE);

        mData = new ArrayList<>();
        // mData must exist before the adapter is built and before the click handler reads rows by
        // position.
        mAdapter = new ArmListAdapter(mData, this);

        iniPullToRefresh();

    }

    /**
     * 下拉刷新
     */
    private void iniPullToRefresh() {

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        ListView listView = (ListView) findViewById(R.id.rotate_header_list_view);
        //点击查看报警详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ArmListEntry.RecordBean bean = mData.get(position);
                Intent intent = new Intent(AlarmActivity.this, ArmDetailActivity.class);
                intent.putExtra("id", bean.getAlarmid());
                startActivity(intent);
            }
        });
        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame, new OnDownUpListener() {
            @Override
            public void onDown() {
                LogUtil.e("进入下拉刷新......");
                // A fromtime of "0" marks a full reload; onResponse compares the sent value with
                // the text "0" to decide whether to clear mData.
                loadData(ItStringUtil.safeToString(0));
            }

            @Override
            public void onUp() {
                LogUtil.e("进入上滑加载......");
                // Paging is keyed on time: the last record's receivetime is the start of the next
                // page. With an empty list it falls back to a full reload.
                if (mData.size() > 0)
                    loadData(ItStringUtil.safeToString(mData.get(mData.size() - 1).getReceivetime()));
                else
                    loadData(ItStringUtil.safeToString(0));

            }
        });
        listView.setAdapter(mAdapter);
        // The load-more footer stays off until the first reply arrives, and onResponse then turns
        // it on.
        mPullToRefreshHelper.showMore(false);


    }


    /**
     * 加载数据
     *
     * @param time 开始时间,0表示从头加载
     */
    private void loadData(String time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromtime", time);
        params.put("count", "" + mOnePageCount);
        params.put("datatype", "1");
        // The device id comes from the application's account info, which must already be loaded
        // here; "datatype" is always sent as "1".
        params.put("deviceid", ItStringUtil.safeToString(GpsApplication.getInstance().getAccInfo().getDeviceid()));
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlAlarmList, params));
    }

    /**
     * 全部已读
     */
    private void loadData() {
        // The no-argument overload sends the mark-all-read request with no parameters; onResponse
        // hides the progress dialog it shows.
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlClearallalarm, params));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is reloaded from the first page each
        // time it becomes visible.
        mPullToRefreshHelper.autoRefresh();
    }

    @Override
    public void onTitleLeftListener(View view) {
        onBackPressed();
    }

    public void onTitleRightTextListener(View view) {
        // Called from the title's right text, which iniView labels as read-all.
        loadData();
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // Refresh state, footer and progress dialog are reset before the result code is checked,
        // so a failed request also ends the spinner.
        mPullToRefreshHelper.refreshComplete();
        mPullToRefreshHelper.showMore(true);
        hideProssDialog();
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
        } else {
            if (packageParams.getUrl().equals(Constants.Urls.urlAlarmList)) {
                final ArmListEntry entry = mGson.fromJson(result, ArmListEntry.class);
                if (null != entry && entry.getRecord() != null) {
                    if (null != entry && entry.getRecord() != null) {
                        // Replace or append is decided from this request's own fromtime parameter,
                        // not from the current list state.
                        if (packageParams.getParams().get("fromtime").equals("0")) {
                            mData.clear();
                            mData.addAll(entry.getRecord());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page leaves the list as it is; since 0 is below
                            // mOnePageCount, setMore(false) below still stops further loads.
                            if (entry.getRecord().size() > 0) {
                                mData.addAll(entry.getRecord());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        if (entry.getRecord().size() < mOnePageCount) {
                            mPullToRefreshHelper.setMore(false);
                        } else {
                            mPullToRefreshHelper.setMore(true);
                        }
                    }
                }
            } else if (packageParams.getUrl().equals(Constants.Urls.urlClearallalarm)) {

                // After all alarms are cleared, the first page is reloaded so the list matches the
                // server.
                loadData(ItStringUtil.safeToString(0));
            }
        }
    }
}
