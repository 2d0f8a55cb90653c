/*
 * Lists the commands available for one device, sends a chosen command, then polls its execution
 * status until a result arrives. The device record comes from the serializable "bean" extra, and
 * its id keys the list and send requests. Choosing SOS opens a separate screen. Commands flagged
 * as needing a password ask for one in an edit dialog, others are sent with an empty password, and
 * the password is always sent as an MD5 hash. onResponse routes replies by URL. A send reply
 * carrying a command id starts once-a-second status queries, which stop with a result dialog on
 * status 5 or with a failure tip after the retry limit.
 */
package com.lanvevan.gps.ui.Device;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.adapter.CmdListAdapter;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.model.CmdListEntry;
import com.lanvevan.gps.model.CmdStatusEntry;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.JsonUtil;
import com.lanvevan.gps.utils.MD5Util;
import com.lanvevan.gps.views.dialog.CustomDialog;
import com.lanvevan.gps.views.dialog.CustomEditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceCmdActivity extends BaseActivity {


    private final String TAG = "--DeviceCmdActivity--";
    private ListView mListview;
    private DeviceAndGpsoneEntry.RecordBean bean;
    private List<CmdListEntry.RecordBean> mData = null;
    private CmdListAdapter adapter = null;
    /**
     * Status queries made for the current command; reset when a command is sent and when a result
     * arrives.
     */
    private int mLoadStatusCount = 0;
    /**
     * Retries continue while the count is at most this value. The first query makes the count 1,
     * so a command that never reaches status 5 gets 11 queries before the failure tip.
     */
    private final int mLoadStatusCountMax = 10;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_cmd_list);
        // bean must be present, because iniView reads its name and every request reads its device
        // id.
        bean = (DeviceAndGpsoneEntry.RecordBean) getIntent().getSerializableExtra("bean");

    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView) findViewById(R.id.tabs_title)).setText(bean.getDevicename() + "");
        mListview = (ListView) findViewById(R.id.listview);
        mData = new ArrayList<>();
        adapter = new CmdListAdapter(mData, this);
        mListview.setAdapter(adapter);
        // The list request is sent before the click listener is attached, but rows only exist once
        // the reply has filled mData.
        loadData();
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CmdListEntry.RecordBean recordBean = mData.get(position);
                //sos参数处理
                if (recordBean.getCmd().equals("SOS")) {
                    Intent intent = new Intent(DeviceCmdActivity.this, SosActivity.class);
                    intent.putExtra("mDeviceid", ItStringUtil.safeToString(bean.getDeviceid()));
                    startActivity(intent);
                } else if (recordBean.getNeedpasswd() == 1) {
                    CustomEditDialog dialog = new CustomEditDialog(DeviceCmdActivity.this);
                    dialog.showDialog();
                    dialog.setmDialogLisTener(new CustomEditDialog.CustomDialogLisTener() {
                        @Override
                        public void onClick(int type, String txt) {
                            // Only the RIGHT button sends the command, and the entered text
                            // becomes the password.
                            if (type == CustomEditDialog.CustomDialogLisTener.RIGHT) {
                                loadData(recordBean.getCmd(), ItStringUtil.safeToString(txt));
                            }
                        }
                    });

                } else {
                    // Commands not flagged for a password are sent with an empty string, which is
                    // still hashed in the send request.
                    loadData(recordBean.getCmd(), "");
                }
            }
        });
    }

    //读取指令列表
    private void loadData() {
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", bean.getDeviceid() + "");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlCmdlist, params));
    }

    //发送指令
    private void loadData(String cmd, String pwd) {
        // The progress dialog stays up across the whole send-and-poll sequence. It is hidden only
        // on a result, a failure tip, a -1 record or an error reply.
        mProssDialog.show();
        // Reset so each new command gets the full retry budget.
        mLoadStatusCount = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", bean.getDeviceid() + "");
        params.put("cmd", cmd);
        params.put("pwd", MD5Util.getMD5(pwd));
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSendcmd, params));
    }

    //查询指令执行状态
    private void loadDataStatu(String cmdId) {
        mLoadStatusCount++;
        HashMap<String, String> params = new HashMap<>();
        params.put("cmdid", cmdId);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlCmdStatus, params));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        // An error reply from any of the three requests hides the dialog and schedules no further
        // status query, which ends polling.
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
            hideProssDialog();
        } else {
            if (packageParams.getUrl().equals(Constants.Urls.urlCmdlist)) {
                hideProssDialog();
                final CmdListEntry entry = mGson.fromJson(result, CmdListEntry.class);
                if (null != entry && entry.getRecord() != null) {
                    mData.clear();
                    mData.addAll(entry.getRecord());
                    adapter.notifyDataSetChanged();
                    // The empty hint is shown only for an empty list; a reply with a null record
                    // leaves the list and hint unchanged.
                    if (mData.size() == 0) {
                        findViewById(R.id.empty_tv).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.empty_tv).setVisibility(View.GONE);
                    }
                }
            } else if (packageParams.getUrl().equals(Constants.Urls.urlSendcmd)) {
                // The send reply's "record" holds the command id used for polling; -1 means there
                // is nothing to poll, and the sequence ends without a dialog.
                if (JsonUtil.getIntByKey("record", result) == -1) {
                    hideProssDialog();
                } else {

                    loadDataStatu(ItStringUtil.safeToString(JsonUtil.getIntByKey("record", result)));
                }
            } else if (packageParams.getUrl().equals(Constants.Urls.urlCmdStatus)) {
                CmdStatusEntry entry = mGson.fromJson(result, CmdStatusEntry.class);
                if (entry != null) {
                    // Status 5 is the only value that ends polling with a result; any other status
                    // counts as still pending.
                    if (entry.getRecord().getStatus() == 5) {
                        //执行结果
                        if (!isFinishing()) {
                            CustomDialog dialog = new CustomDialog(DeviceCmdActivity.this);
                            dialog.setTitle(getString(R.string.tip)).setLeftBtnGone().setContent(entry.getRecord().getResponse()).showDialog();
                            mLoadStatusCount = 0;
                            hideProssDialog();
                        }
                    } else if (mLoadStatusCount <= mLoadStatusCountMax) {

                        mListview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The id is read back from the previous status request's own
                                // parameters, so every retry queries the same command.
                                loadDataStatu(ItStringUtil.safeToString(packageParams.getParams().get("cmdid")));
                            }
                        }, 1000);
                    } else {
                        //超过十次没有获取时 提示失败

                        hideProssDialog();
                        if (!isFinishing()) {
                            CustomDialog dialog = new CustomDialog(DeviceCmdActivity.this);
                            dialog.setContent(getString(R.string.tip5)).showDialog();
                        }
                    }
                }
            }
        }
    }
}
