/*
 * Lists the electronic fences of one device and lets the user open, add, switch or delete them.
 * The device record comes from the intent extra "bean", and the list reloads in onResume, so it
 * refreshes on return from the detail screen. List, switch and delete requests all go through
 * mOkgoUtil and come back to onResponse, which tells them apart by the request URL. A switch reply
 * flips the stored state of the matching fence, and a delete reply reloads the whole list.
 */
package com.lanvevan.gps.ui.Device;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.adapter.EfenceListAdapter;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.model.EfenceListEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.views.SwitchView;
import com.lanvevan.gps.views.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 电子围栏列表
 */
public class EfenceListActivity extends BaseActivity {
    private final String TAG = "--EfenceListActivity--";
    private ListView mListview;
    private DeviceAndGpsoneEntry.RecordBean mDevicebean;
    /**
     * The adapter displays this same list instance; it is refilled in place and never replaced.
     */
    private List<EfenceListEntry.RecordBean> mData = null;
    private EfenceListAdapter adapter = null;
    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_ef_list);
        mDevicebean = (DeviceAndGpsoneEntry.RecordBean) this.getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView)findViewById(R.id.tabs_title)).setText(""+mDevicebean.getDevicename());
        ((TextView)findViewById(R.id.tabs_right_tv)).setText(this.getStrByResId(R.string.add));
        findViewById(R.id.tabs_right_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        mListview = findViewById(R.id.listview);
        mData = new ArrayList<>();

        // Both switch directions send the same request for the fence, and onResponse flips the
        // stored isopen value when it succeeds. Each switch's tag must be its row position in
        // mData.
        adapter = new EfenceListAdapter(mData, this, new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                int index = (int) view.getTag();
                EfenceListEntry.RecordBean bean = mData.get(index);
                loadData("" + bean.getEfenceid());
            }

            @Override
            public void toggleToOff(SwitchView view) {

                int index = (int) view.getTag();
                EfenceListEntry.RecordBean bean = mData.get(index);
                loadData("" + bean.getEfenceid());
            }
        });
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the detail screen with the device and the tapped fence; the add button
                // opens it with the device only.
                EfenceListEntry.RecordBean recordBean = mData.get(position);
                Intent intent = new Intent(EfenceListActivity.this, EfenceDetialActivity.class);
                intent.putExtra("mDevicebean", mDevicebean);
                intent.putExtra("recordBean", recordBean);
                startActivity(intent);
            }
        });
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press asks for confirmation before deleting. Returning true consumes the
                // press, so no item click follows.
                EfenceListEntry.RecordBean recordBean = mData.get(position);
                CustomDialog dialog = new CustomDialog(EfenceListActivity.this);
                dialog.setContent(getStrByResId(R.string.tip17)).setmDialogLisTener(new CustomDialog.CustomDialogLisTener() {
                    @Override
                    public void onClick(int type) {

                        // Only the done button (RIGHT) deletes; any other choice closes the dialog
                        // and keeps the fence.
                        if (type == CustomDialog.CustomDialogLisTener.RIGHT) {
                            loadDataDel("" + recordBean.getEfenceid());
                        }
                    }
                });
                dialog.showDialog();
                return true;
            }
        });
    }

    public void onTitleRightTextListener(View view) {

        Intent intent = new Intent(EfenceListActivity.this, EfenceDetialActivity.class);
        intent.putExtra("mDevicebean", mDevicebean);
        startActivity(intent);
    }

    /**
     * Only the list load shows the progress dialog, but onResponse hides it for every reply. The
     * map type is always sent as GOOGLE.
     */
    private void loadData() {

        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", "" + mDevicebean.getDeviceid());
        params.put("maptype", "GOOGLE");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlEfencelist, params));
    }
    /**
     * Switch request for one fence id, sent without a progress dialog.
     */
    private void loadData(String id) {

        HashMap<String, String> params = new HashMap<>();
        params.put("efenceid", id);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSwitchefence, params));
    }
    /**
     * Delete request for one fence id; a successful reply triggers a full reload.
     */
    private void loadDataDel(String id) {

        HashMap<String, String> params = new HashMap<>();
        params.put("efenceid", id);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlDeleteefence, params));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
        } else if(packageParams.getUrl().equals(Constants.Urls.urlEfencelist)){

            EfenceListEntry entry = mGson.fromJson(result, EfenceListEntry.class);
            if (entry == null || entry.getRecord() == null) {
                return;
            }

                // An empty record list shows the tv_title text that iniView hid; otherwise it
                // stays hidden.
                if (entry.getRecord().size() == 0) {

                    findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                } else {

                    findViewById(R.id.tv_title).setVisibility(View.GONE);
                }

                // Cleared and refilled in place because the adapter holds this same list.
                mData.clear();
                mData.addAll(entry.getRecord());
                adapter.notifyDataSetChanged();
        }else if(packageParams.getUrl().equals(Constants.Urls.urlSwitchefence)){

            // The fence id is read back from the request params. A fence with isopen 1 becomes 0
            // and any other value becomes 1, which matches one press of its switch.
            for (int i = 0;i<mData.size();i++){
                EfenceListEntry.RecordBean bean = mData.get(i);
                if(bean.getEfenceid()==ItStringUtil.safeToInt(packageParams.getParams().get("efenceid"))){

                    if(bean.getIsopen()==1){

                        bean.setIsopen(0);
                    }else {

                        bean.setIsopen(1);
                    }

                }
            }

            adapter.notifyDataSetChanged();
        }else if (packageParams.getUrl().equals(Constants.Urls.urlDeleteefence)){

            // The list is reloaded rather than changed locally, so both the rows and the empty
            // hint match the server.
            loadData();
        }
    }
}
