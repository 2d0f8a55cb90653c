/*
 * Filters a list of customer devices, passed in the launching intent, as the user types in the
 * title bar, and opens the device screen for a chosen result. Each text change rebuilds the result
 * list through refreshResult, and the adapter redraws from it. The whole screen is only wired up
 * when the intent carried the "beans" list.
 */
package com.lanvevan.gps.ui.customer;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.adapter.CustomerSearchAdapter;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.CommonUtils;

import java.util.ArrayList;

public class CustomerSearchActivity extends BaseActivity {
    private EditText searchEditText;
    private ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> mData = null;
    private ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> mResultData = null;
    private ListView mListview;
    private CustomerSearchAdapter adapter = null;
    private long servertime;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_customer_search);
        // Server time, defaulting to 0 when absent, handed to the adapter unchanged.
        servertime = getIntent().getLongExtra("servertime", 0);
        mData = (ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>) getIntent().getSerializableExtra("beans");
        mResultData = new ArrayList<>();
    }

    @Override
    protected void iniView() {
        super.iniView();
        // Without the passed list the screen has no listeners, so there is nothing to search.
        if (mData != null) {
            searchEditText = (EditText) findViewById(R.id.tabs_title);
            ((TextView) findViewById(R.id.tabs_right_tv)).setText(getStrByResId(R.string.cancle));
            findViewById(R.id.tabs_right_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.tabs_right_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard first and delays finish by 500 ms.
                    CommonUtils.hindKeyboard(CustomerSearchActivity.this);
                    searchEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            });
            mListview = (ListView) findViewById(R.id.listview);
            adapter = new CustomerSearchAdapter(this, mResultData, servertime);
            mListview.setAdapter(adapter);
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CustomerDeviceAdnGpsEntry.RecordBean.DataBean bean = mResultData.get(position);
                    // Rows are checked in order: an invalid device shows tip14, a speed of exactly
                    // -9 shows tip15, and only other rows are opened.
                    if (bean.isValidate() == false) {
                        showShortToast(getStrByResId(R.string.tip14));
                    } else if (bean.getSpeed() == -9) {
                        showShortToast(getStrByResId(R.string.tip15));
                    } else {
                        // DeviceActivity receives the device through the application-wide id set
                        // here, not through the intent.
                        GpsApplication.getInstance().setAccDeviceId(bean.getDeviceid());
                        Intent intent = new Intent(CustomerSearchActivity.this, DeviceActivity.class);
                        startActivity(intent);
                    }
                }
            });
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    refreshResult(s.toString());

                }
            });
        }

    }

    /**
     * Matches a device when its car number or device name contains the text, either exactly or
     * after lowercasing both sides; for example "ab" matches car number "XAB1" through the
     * lowercase test. Empty text leaves the result list empty instead of showing every device.
     */
    void refreshResult(String searchString) {
        mResultData.clear();
        if (searchString.length() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean bean = mData.get(i);
                if (bean.getCarnumber().contains(searchString) ||
                        bean.getCarnumber().toLowerCase().contains(searchString.toLowerCase())
                        || bean.getDevicename().contains(searchString) ||
                        bean.getDevicename().toLowerCase().contains(searchString.toLowerCase())) {
                    mResultData.add(bean);
                }
            }
        }
        // The adapter's list is pointed at the same result list it was built with, so the redraw
        // shows the filtered entries.
        adapter.mData = mResultData;
        adapter.notifyDataSetChanged();


    }

}
