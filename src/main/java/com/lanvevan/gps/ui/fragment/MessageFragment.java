/*
 * Shows the details of one tracked device and handles the actions on them. onActivityCreated wires
 * the click handlers, including the inherited title bar's right-hand button. setDeviceEntry feeds
 * the record into upDateUI, which fills each text view through setTxtById. Clicks can copy
 * identifiers to the clipboard, open the edit screen with the record, or open the alarm screen.
 * The device entry, root view and title views are inherited state from BaseFragment and are shared
 * by every handler here.
 */
package com.lanvevan.gps.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.ui.Device.AlarmActivity;
import com.lanvevan.gps.ui.Device.DeviceEditActivity;
import com.lanvevan.gps.ui.base.BaseFragment;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.DateUtil;
import com.lanvevan.gps.utils.DeviceStatusResultDto;
import com.lanvevan.gps.utils.DeviceUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.MarkerIconUtil;

public class MessageFragment extends BaseFragment {

    private static final String TAG = "MessageFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "3  --  onCreateView()");
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_message, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view that the click bindings refer to has already been
        // inflated.
        iniView();
    }

    private void iniView() {
        // The title bar is only set up when the base class provides a title view; its right-hand
        // text becomes the edit button handled in onClick.
        if(mTabsTitleTv != null) {
            iniTitleViews();
            mTabsRightTextView.setVisibility(View.VISIBLE);
            ((TextView) mTabsRightTextView).setText(getString(R.string.edit));
            setOnClickById(mTabsRightTextView.getId());
        }
        setOnClickById(R.id.message_arm);
        setOnClickById(R.id.message_imei);
        setOnClickById(R.id.message_sim);
        setOnClickById(R.id.message_car_code);
    }

    /**
     * Any positive count shows the unread badge, e.g. 3 shows it, while 0 or a negative count
     * hides it.
     */
    public void  reSetUnread(int unreadCount){
        if(unreadCount > 0) {
            findView(R.id.arm_staus).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.arm_staus).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Every click, including the base class handling, is ignored until a device entry with a
        // record has been set.
        if(mDeviceEntry != null && mDeviceEntry.getRecord() != null){
            super.onClick(v);
            switch (v.getId()) {
                case R.id.tabs_right_tv:
                    Intent intent = new Intent(getActivity(), DeviceEditActivity.class);
                    // The edit screen receives the whole record under the extra key "bean".
                    intent.putExtra("bean", mDeviceEntry.getRecord());
                    startActivity(intent);
                    break;
                case R.id.message_imei:
                    // The SIM and car number cases below repeat this pattern: copy the field's
                    // text, then confirm with the same toast.
                    CommonUtils.setClipboard(getActivity(), ItStringUtil.safeToString(mDeviceEntry.getRecord().getImei()));
                    showShortToast(getStrByResId(R.string.clip));
                    break;
                case R.id.message_sim:
                    CommonUtils.setClipboard(getActivity(), ItStringUtil.safeToString(mDeviceEntry.getRecord().getSimcard()));
                    showShortToast(getStrByResId(R.string.clip));
                    break;
                case R.id.message_car_code:
                    CommonUtils.setClipboard(getActivity(), ItStringUtil.safeToString(mDeviceEntry.getRecord().getCarnumber()));
                    showShortToast(getStrByResId(R.string.clip));
                    break;
                case R.id.message_arm:
                    skipActivity(AlarmActivity.class);
                    break;
            }
        }

    }

    @Override
    public void setDeviceEntry(DeviceAndGpsoneEntry deviceEntry) {
        // The view is refreshed only if an entry is present after the base class has stored it.
        super.setDeviceEntry(deviceEntry);
        if(mDeviceEntry != null) {
            upDateUI();
        }
    }

    public void upDateUI(){
        // Returns without touching views when the fragment has no activity or there is no record,
        // so an entry set early is not shown until upDateUI runs again.
        if(getActivity() == null || mDeviceEntry == null || mDeviceEntry.getRecord() == null){
            return;
        }
        setTxtById(R.id.message_device_name_tv, ItStringUtil.safeToString(mDeviceEntry.getRecord().getDevicename()));
        setTxtById(R.id.message_device_imei_tv, ItStringUtil.safeToString(mDeviceEntry.getRecord().getImei()));
        setTxtById(R.id.message_device_sim_tv, ItStringUtil.safeToString(mDeviceEntry.getRecord().getSimcard()));
        setTxtById(R.id.message_device_car_code_tv, ItStringUtil.safeToString(mDeviceEntry.getRecord().getCarnumber()));
        setTxtById(R.id.message_device_type_tv, ItStringUtil.safeToString(mDeviceEntry.getRecord().getDevicetype()));
        // Start and end dates use DateUtil's year-month-day form, while the GPS and heartbeat
        // times below use getStringTimeByLong.
        setTxtById(R.id.message_device_starttime_tv, ItStringUtil.safeToString(DateUtil.getYMDByLongTime(mDeviceEntry.getRecord().getOnlinetime())));
        setTxtById(R.id.message_device_endtime_tv, ItStringUtil.safeToString(DateUtil.getYMDByLongTime(mDeviceEntry.getRecord().getDistributortime())));
        setTxtById(R.id.message_device_gpstime_tv, ItStringUtil.safeToString(DateUtil.getStringTimeByLong(mDeviceEntry.getRecord().getGpstime())));
        setTxtById(R.id.message_device_lasttime_tv, ItStringUtil.safeToString(DateUtil.getStringTimeByLong(mDeviceEntry.getRecord().getHearttime())));
        // The "km/h" suffix is appended after conversion, so it appears even when the speed text
        // is empty.
        setTxtById(R.id.message_device_speed_tv, ItStringUtil.safeToString(mDeviceEntry.getRecord().getSpeed()) + "km/h");
        // The position is written as N<lat>,E<lng>, and each coordinate is passed through
        // formatLatLng.
        setTxtById(R.id.message_device_lat_tv, "N" + ItStringUtil.formatLatLng(mDeviceEntry.getRecord().getLat()) + ",E" + ItStringUtil.formatLatLng(mDeviceEntry.getRecord().getLng()));
        // The displayed status comes from the system, heartbeat and server times plus speed and
        // overspeed. The raw status field is decoded separately by analyzerStatus.
        int status = DeviceUtil.getStatus(mDeviceEntry.getRecord().getSystime(), mDeviceEntry.getRecord().getHearttime(), mDeviceEntry.getRecord().getServertime(), mDeviceEntry.getRecord().getSpeed(), mDeviceEntry.getRecord().getOverspeed());
        String statusStr = DeviceUtil.getStatusTxt(getActivity(), status);
        DeviceStatusResultDto statusDto = DeviceUtil.analyzerStatus(mDeviceEntry.getRecord().getStatus());
        setTxtById(R.id.message_device_status_tv, ItStringUtil.safeToString(statusStr));
        // Only accStatus is used from the decoded status: 1 shows ON and any other value shows
        // OFF.
        if (statusDto.accStatus == 1) {
            setTxtById(R.id.message_device_acc_tv, "ON");
        } else {
            setTxtById(R.id.message_device_acc_tv, "OFF");
        }
        ((ImageView) findView(R.id.message_device_icon_iv)).setImageResource(MarkerIconUtil.getStatusImgId(mDeviceEntry.getRecord().getIcontype()));

    }

    /**
     * A missing view is skipped silently, and the text goes through safeToString again before it
     * is set.
     */
    void setTxtById(int id, String str) {
        TextView tv = (TextView) findView(id);
        if (tv != null) {
            tv.setText(ItStringUtil.safeToString(str));
        }
    }

}
