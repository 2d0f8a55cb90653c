/*
 * Browses customers as a tree, one level per screen. Each screen loads the children of the
 * customer passed in the intent "bean" from the sub-customer URL and lists them. A row's inner
 * button opens another instance of this screen for that child, so going deeper stacks screens.
 * Tapping a row, or the current account name in the title area, stores that customer as the
 * application's selected account and calls FinishActivityByClass with this class.
 */
package com.lanvevan.gps.ui.customer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.adapter.SubCustomerAdapter;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.model.CustomAccountEntry;
import com.lanvevan.gps.model.SubCustomerEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CustomerTreeActivity extends BaseActivity {
    private ListView mListview;
    private SubCustomerEntry.RecordBean mCustomerBean = null;
    private SubCustomerEntry.RecordBean mDefaultBean = null;
    private ArrayList<SubCustomerEntry.RecordBean> mData = null;
    private SubCustomerAdapter adapter = null;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_cmd_list);
        mCustomerBean = (SubCustomerEntry.RecordBean) getIntent().getSerializableExtra("bean");
        mDefaultBean = new SubCustomerEntry.RecordBean();
        // A record for the logged-in customer, assembled from values saved in mShareDataUser, with
        // 0, "" and false when a key is missing.
        mDefaultBean.setCustomerid((int) mShareDataUser.getLong("customerid", 0));
        mDefaultBean.setName(mShareDataUser.getString("devicename", ""));
        mDefaultBean.setHaschild(mShareDataUser.getBoolean("hasChild", false));
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView) findViewById(R.id.tabs_title)).setText("" + mCustomerBean.getName());
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getStrByResId(R.string.cancle));
        ((TextView) findViewById(R.id.tv_title)).setText(GpsApplication.getInstance().getAccInfo().getDevicename());
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAccountEntry entry = GpsApplication.getInstance().getAccInfo();
                // Selecting the logged-in account itself, using its id, child flag and device name
                // from the application.
                GpsApplication.getInstance().setmCustomAccountInfo(
                        entry.getCustomerid(), entry.getHaschild(), ItStringUtil.safeToString(entry.getDevicename()));
                GpsApplication.getInstance().FinishActivityByClass(CustomerTreeActivity.class);
            }
        });

        findViewById(R.id.tabs_right_tv).setVisibility(View.VISIBLE);
        mListview = (ListView) findViewById(R.id.listview);
        mData = new ArrayList<>();
        adapter = new SubCustomerAdapter(mData, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter keeps each row's list index in the button's tag; that index reads
                // the child from mData.
                int index = (int) v.getTag();
                SubCustomerEntry.RecordBean bean = mData.get(index);
                Intent intent = new Intent(CustomerTreeActivity.this, CustomerTreeActivity.class);
                // Another instance of this screen is started for the child, which then loads that
                // child's own sub-customers.
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubCustomerEntry.RecordBean recordBean = mData.get(position);
                // The tapped customer becomes the selected account, with its name standing in as
                // the device name.
                GpsApplication.getInstance().setmCustomAccountInfo(
                        recordBean.getCustomerid(), recordBean.getHaschild(), ItStringUtil.safeToString(recordBean.getName()));
                GpsApplication.getInstance().FinishActivityByClass(CustomerTreeActivity.class);

            }
        });
        // The list starts empty and is filled when the response arrives.
        loadData(mCustomerBean.getCustomerid());
    }

    public void onTitleRightTextListener(View v) {
        GpsApplication.getInstance().FinishActivityByClass(CustomerTreeActivity.class);
    }

    private void loadData(int customerid) {
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as decimal text, for example 42 becomes "42".
        params.put("customerid", customerid + "");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSubCustomer, params));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();
        // Any result code other than the success code shows the matching error text, whichever URL
        // was called.
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
        } else if (packageParams.getUrl().equals(Constants.Urls.urlSubCustomer)) {
            SubCustomerEntry entry = mGson.fromJson(result, SubCustomerEntry.class);
            if (entry != null && entry.getRecord() != null) {
                // Contents are replaced in place because the adapter holds this same list object;
                // only notifyDataSetChanged is needed to redraw it.
                mData.clear();
                mData.addAll(entry.getRecord());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
