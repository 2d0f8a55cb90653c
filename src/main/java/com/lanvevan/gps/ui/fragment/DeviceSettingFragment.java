/*
 * Drives the settings screen for one selected tracking device: it shows the app version and device
 * name, runs an overspeed alarm switch, opens other settings screens and handles logout. Device
 * data comes in through setDeviceEntry, which refreshes the name, switch and speed label via
 * upDateUI. Switching on asks for a speed limit in a dialog, while switching off sends at once;
 * both go through loadDataOver, and onResponse then updates the cached record and the switch.
 * iniView must run before upDateUI or onResponse, since it assigns mSwitchView.
 */
package com.lanvevan.gps.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.Device.DeviceCmdActivity;
import com.lanvevan.gps.ui.Device.DeviceServerInfoActivity;
import com.lanvevan.gps.ui.Device.EfenceListActivity;
import com.lanvevan.gps.ui.Login.ChangePwActivity;
import com.lanvevan.gps.ui.Login.LoginActivity;
import com.lanvevan.gps.ui.base.BaseFragment;
import com.lanvevan.gps.ui.customer.LanguageSettingActivity;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.views.SwitchView;
import com.lanvevan.gps.views.dialog.CustomArmDialog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceSettingFragment extends BaseFragment {
    private static final String TAG = "DeviceSettingFragment";
    /**
     * Null until iniView assigns it; upDateUI and onResponse use it without a check, so they need
     * the view set up first.
     */
    private SwitchView mSwitchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited mView field as well as returned.
        mView = inflater.inflate(R.layout.fragment_device_setting, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView, after the view exists, so the findView lookups in
        // iniView can locate the widgets.
        iniView();

    }




    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the new hidden flag; showing or hiding the fragment changes nothing on screen.
        Log.e(TAG, getClass().getName()+"返回值" + hidden);
    }

    /**
     * 初始化视图
     */
    private void iniView() {
        TextView versionView = (TextView) findView(R.id.version_content);
        // Appends ":" and the version name to the label's layout text, so a label reading
        // "Version" becomes "Version:" followed by the version name.
        versionView.setText(versionView.getText() + ":"
                + CommonUtils.getAppVersionName(getActivity()));
        // A missing customertype reads as -1 here, so the version row stays visible unless the
        // stored type is AccountTypeAccs.
        if (mShareDataUser.getInt("customertype", -1) == Constants.ConfigUser.AccountTypeAccs) {
            versionView.setVisibility(View.GONE);
        }

        mSwitchView = (SwitchView) findView(R.id.switch_view);
        // Unlike the version check, the default here is AccountTypeAccs, so a missing customertype
        // hides the device section.
        if (mShareDataUser.getInt("customertype", Constants.ConfigUser.AccountTypeAccs) == Constants.ConfigUser.AccountTypeAccs) {
            (findView(R.id.device_lly)).setVisibility(View.GONE);
        } else {
            (findView(R.id.device_lly)).setVisibility(View.VISIBLE);
        }

        // Each of these rows is handled by the onClick switch below.
        setOnClickById(R.id.my_sever);
        setOnClickById(R.id.language_setting);
        setOnClickById(R.id.change_pw);
        setOnClickById(R.id.cmd_rly);
        setOnClickById(R.id.dzwl);
        setOnClickById(R.id.exit);
        mSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The switch is shown as on first; with no device entry it flips straight back and
                // no dialog opens.
                mSwitchView.toggleSwitch(true);
                if (mDeviceEntry==null){
                    mSwitchView.toggleSwitch(false);

                }else{
                    // The dialog is prefilled with the record's current overspeed value.
                    final CustomArmDialog dialog = new CustomArmDialog(getActivity());
                    dialog.setTitle(getStrByResId(R.string.device_setting_over_arm_title))
                            .setEditTxt(ItStringUtil.safeToString(mDeviceEntry.getRecord().getOverspeed())).showDialog();
                    dialog.setmDialogLisTener(new CustomArmDialog.CustomDialogLisTener() {
                        @Override
                        public void onClick(int position, String txt) {
                            switch (position) {
                                // RIGHT is the confirm button; empty input shows a tip and
                                // leaves the dialog open, while any other position cancels and
                                // turns the switch back off.
                                case CustomArmDialog.CustomDialogLisTener.RIGHT:
                                    if (ItStringUtil.isEmpty(txt)) {
                                        showShortToast(getStrByResId(R.string.tip1));
                                        // The switch also goes off here, so if a value is then
                                        // entered and confirmed, it stays off until a successful
                                        // reply turns it on.
                                        mSwitchView.toggleSwitch(false);
                                    } else {
                                        //发起超速报警设置的请求
                                        loadDataOver("1",txt);

                                        // The dialog closes only after a non-empty value has been
                                        // sent.
                                        dialog.dismiss();
                                    }
                                    break;
                                default:
                                    mSwitchView.toggleSwitch(false);
                                    break;
                            }
                        }
                    });

                }

            }
            @Override
            public void toggleToOff(SwitchView view) {

                //关闭之后主动发起 请求
                mSwitchView.toggleSwitch(false);
                // Sends switch "0" with an empty speed and shows no dialog; with no device entry
                // loadDataOver sends nothing.
                loadDataOver("0","");

            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fences and commands need the device, so their clicks are ignored until a device entry
        // has been set; the other rows work at once.
        if (mDeviceEntry!=null || (v.getId() != R.id.dzwl && v.getId() != R.id.cmd_rly)){
            switch (v.getId()) {
                case R.id.dzwl:
                    Intent intent3 = new Intent(getActivity(), EfenceListActivity.class);
                    // The guard above ensures mDeviceEntry is non-null here, so the record is
                    // passed as the "bean" extra.
                    intent3.putExtra("bean",mDeviceEntry.getRecord());
                    startActivity(intent3);
                    break;
                case R.id.cmd_rly:
                    Intent intent = new Intent(getActivity(), DeviceCmdActivity.class);
                    intent.putExtra("bean",mDeviceEntry.getRecord());
                    startActivity(intent);
                    break;
                case R.id.my_sever:
                    Intent intent1 = new Intent(getActivity(), DeviceServerInfoActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.language_setting:
                    Intent intent2 = new Intent(getActivity(), LanguageSettingActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.change_pw:
                    Intent intent4 = new Intent(getActivity(),
                            ChangePwActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.exit:
                    // Clears the login flag and uid, drops the cached account info and resets the
                    // push alias to empty. It then opens login with isCanBack false and finishes
                    // the host activity.
                    mShareData.setBoolean("isLogin", false);
                    mShareData.setString("uid", "");
                    GpsApplication.getInstance().setmCustomAccountInfoNull();
                    GpsApplication.getInstance().setmAccountInfoNull();
                    JPushInterface.setAliasAndTags(GpsApplication.getInstance(), "", null, null);
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    i.putExtra("isCanBack", false);
                    startActivity(i);
                    getActivity().finish();
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Sends the overspeed setting for the current device and shows the progress dialog, which
     * onResponse hides. With no device entry nothing is sent and no dialog appears. onResponse
     * reads overspeedswitch and overspeed back from this same map.
     */
    private void loadDataOver(String overspeedswitch,String speed) {
        if (mDeviceEntry!=null){
            mProssDialog.show();
            String id = ItStringUtil.safeToString(mDeviceEntry.getRecord().getDeviceid());
            HashMap<String, String> params = new HashMap<>();
            params.put("deviceid", id);
            params.put("overspeedswitch", overspeedswitch);
            params.put("overspeed", speed);
            // This fragment is passed as the callback, so the reply reaches onResponse along with
            // these HttpPackageParams.
            mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSaveOverspeedAlarmInfo, params));
        }
    }

    @Override
    public void setDeviceEntry(DeviceAndGpsoneEntry deviceEntry) {
        super.setDeviceEntry(deviceEntry);
        if (this.mDeviceEntry!=null){
            upDateUI();
        }

    }

    public void upDateUI() {
        if (mDeviceEntry!=null&&mDeviceEntry.getRecord()!=null){
            setTxtById(R.id.message_device_name_tv,ItStringUtil.safeToString(mDeviceEntry.getRecord().getDevicename()));
            // Only the string "1" opens the switch; any other value shows it closed.
            if (mDeviceEntry.getRecord().getOverspeedswitch().equals("1")){
                mSwitchView.setOpened(true);
            }else{
                mSwitchView.setOpened(false);
            }
            // The limit is shown with a unit suffix, for example overspeed 80 displays as
            // "80KM/h".
            setTxtById(R.id.over_tv,ItStringUtil.safeToString(mDeviceEntry.getRecord().getOverspeed())+"KM/h");
        }

    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();
        // If the fragment is no longer attached, the reply is ignored apart from hiding the
        // progress dialog.
        if (getActivity() != null) {
            if (HttpUtils.getResultByJson(result) == Constants.Config.NET_SUCCES_CODE) {
                if (packageParams.getUrl().equals(Constants.Urls.urlSaveOverspeedAlarmInfo)) {
                   // The record takes the switch value that was sent, so a later failed save
                   // reverts to this state.
                   mDeviceEntry.getRecord().setOverspeedswitch(packageParams.getParams().get("overspeedswitch"));
                    if (packageParams.getParams().get("overspeedswitch").equals("1")){
                        // The speed is parsed back from the string that was sent, for example "80"
                        // becomes 80 and the label "80KM/h". When the switch is "0", the stored
                        // speed is left as it was.
                        mDeviceEntry.getRecord().setOverspeed(ItStringUtil.safeToInt(packageParams.getParams().get("overspeed")));
                        setTxtById(R.id.over_tv,ItStringUtil.safeToString(mDeviceEntry.getRecord().getOverspeed())+"KM/h");
                        mSwitchView.setOpened(true);
                    }else{
                        mSwitchView.setOpened(false);
                    }

                }
            } else {
                // The result code from the JSON is mapped to a readable message for the toast.
                showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), getActivity()));
                if (packageParams.getUrl().equals(Constants.Urls.urlSaveOverspeedAlarmInfo)) {
                    // On failure the switch goes back to the saved state, which the record keeps
                    // until a save succeeds.
                    mSwitchView.setOpened("1".equals(mDeviceEntry.getRecord().getOverspeedswitch()));
                }

            }
        }

    }

    /**
     * Sets a TextView's text by id; a view that cannot be found is skipped, and the text is passed
     * through safeToString first.
     */
    void setTxtById(int id,String txt){
        TextView tv = (TextView) findView(id);
        if (tv!=null){
            tv.setText(ItStringUtil.safeToString(txt));
        }

    }


}
