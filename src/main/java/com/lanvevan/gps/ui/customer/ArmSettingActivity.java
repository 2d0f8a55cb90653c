/*
 * Edits the alarm notification settings. loadData fetches them, and onResponse copies the parsed
 * ArmSettingEntry into three switches and the start and end time labels. User edits are written
 * straight into that same entry object, and the save button sends the entry's current values back,
 * so nothing can be saved until the settings have loaded. Alarm type choices are edited in
 * ArmTypesActivity and return through onActivityResult. Start and end times come from
 * DateDialogActivity through a listener registered with a static setter.
 */
package com.lanvevan.gps.ui.customer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.model.ArmSettingEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.ui.common.DateDialogActivity;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.views.SwitchView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ArmSettingActivity extends BaseActivity{
    private final String TAG = "--ArmSettingActivity--";

    private SwitchView mReceiveNo;
    private SwitchView mVibration;
    /**
     * When off, the time_lly row for choosing start and end times is shown; when on, it is hidden.
     */
    private SwitchView mAllDay;
    private TextView mStartTime;
    private TextView mEndTime;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_arm_setting);
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView)findViewById(R.id.tabs_title)).setText(getString(R.string.arm_setting_title));
        ((TextView)findViewById(R.id.tabs_right_tv)).setText(getString(R.string.save));
        ((TextView)findViewById(R.id.tabs_right_tv)).setVisibility(View.VISIBLE);
        mReceiveNo = (SwitchView)findViewById(R.id.switch_view);
        mVibration = (SwitchView)findViewById(R.id.switch_view1);
        mAllDay = (SwitchView)findViewById(R.id.switch_view2);
        mStartTime = (TextView)findViewById(R.id.tv_start);
        mEndTime = (TextView)findViewById(R.id.tv_end);
        loadData();

        // Save sends only what is held in entry, and it returns early if the load has not yet
        // succeeded.
        findViewById(R.id.tabs_right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataSave();
            }
        });
        // Each switch listener sets the matching 0/1 field of entry when it exists and then sets
        // the view state itself. A toggle made before the load changes only the view, and the
        // loaded values later overwrite it.
        mReceiveNo.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if(entry != null && entry.getRecord() != null){
                    entry.getRecord().setNotifyswitch(1);
                }
                view.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                if(entry != null && entry.getRecord() != null){
                    entry.getRecord().setNotifyswitch(0);
                }
                view.setOpened(false);

            }
        });
        mVibration.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if(entry != null && entry.getRecord() != null){
                    entry.getRecord().setVibrate(1);
                }
                view.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                if(entry != null && entry.getRecord() != null){
                    entry.getRecord().setVibrate(0);
                }
                view.setOpened(false);
            }
        });
        // The all-day switch also hides or shows the time range row, following the same rule
        // onResponse applies when the settings load.
        mAllDay.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if(entry != null && entry.getRecord() != null){
                    entry.getRecord().setWarnallday(1);
                }
                view.setOpened(true);
                findViewById(R.id.time_lly).setVisibility(View.GONE);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                if(entry != null && entry.getRecord() != null){
                    entry.getRecord().setWarnallday(0);
                }
                view.setOpened(false);
                findViewById(R.id.time_lly).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends an empty parameter map; the reply is handled in onResponse by URL.
     */
    private void loadData(){
        mProssDialog.show();
        HashMap<String,String> params = new HashMap<>();
        mOkgoUtil.loadData(this,new HttpPackageParams(Constants.Urls.urlAlarmsettings,params));
    }
    /**
     * Sends the in-memory values as strings, so a notifyswitch of 1 is sent as "1". Begin and end
     * times are sent as stored, and the alarms parameter is the flag string from getArmsByEntry.
     */
    private void loadDataSave(){
        // settings not loaded yet, nothing to save
        if(entry == null || entry.getRecord() == null){
            return;
        }
        mProssDialog.show();
        HashMap<String,String> params = new HashMap<>();
        params.put("notifyswitch",""+entry.getRecord().getNotifyswitch());
        params.put("vibrate",""+entry.getRecord().getVibrate());
        params.put("warnallday",""+entry.getRecord().getWarnallday());
        params.put("begintime",entry.getRecord().getBegintime());
        params.put("endtime",entry.getRecord().getEndtime());
        params.put("alarms",getArmsByEntry());
        mOkgoUtil.loadData(this,new HttpPackageParams(Constants.Urls.urlSaveAlarmSettings,params));
    }

    /**
     * Passes the current alarms bean to ArmTypesActivity under request code 0, which
     * onActivityResult matches. Does nothing before the settings load.
     */
    public void onArmTypeListener(View v){
        if(entry == null || entry.getRecord() == null){
            return;
        }
        Intent intent = new Intent(this,ArmTypesActivity.class);
        intent.putExtra("bean",entry.getRecord().getAlarms());
        startActivityForResult(intent,0);
    }

    /**
     * Opens the time picker in hour-minute mode and registers a callback through
     * DateDialogActivity's static setter. The callback writes the chosen time into entry and the
     * start label, and it has effect only once entry has loaded.
     */
    public void onStartListener(View v){
        Intent intent = new Intent(this,DateDialogActivity.class);
        intent.putExtra("title",getStrByResId(R.string.pb_speed_time_txt2));
        intent.putExtra("isHM",true);
        startActivity(intent);
        DateDialogActivity.setmDateChooseListener1(new DateDialogActivity.DateChooseListener1() {
            @Override
            public void onUpdata(String time) {
                if(entry != null && entry.getRecord() != null){
                    entry.getRecord().setBegintime(time);
                    mStartTime.setText(time);
                }
            }
        });
    }
    /**
     * Same flow as onStartListener, but the callback writes endtime and the end label.
     */
    public void onEndListener(View v){
        Intent intent = new Intent(this,DateDialogActivity.class);
        intent.putExtra("title",getStrByResId(R.string.pb_speed_time_txt2));
        intent.putExtra("isHM",true);
        startActivity(intent);
        DateDialogActivity.setmDateChooseListener1(new DateDialogActivity.DateChooseListener1() {
            @Override
            public void onUpdata(String time) {
                if(entry != null && entry.getRecord() != null){
                    entry.getRecord().setEndtime(time);
                    mEndTime.setText(time);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used by onArmTypeListener. The returned bean replaces the
        // whole alarms object, and it reaches the server only when the user saves.
        if(requestCode == 0 && resultCode == RESULT_OK){
            ArmSettingEntry.RecordBean.AlarmsBean bean = (ArmSettingEntry.RecordBean.AlarmsBean)data.getSerializableExtra("bean");
            entry.getRecord().setAlarms(bean);
        }
    }

    /**
     * Concatenates the eight alarm flags in a fixed order: overspeed, moving, lowbattery,
     * powerdisconnect, vibration, geofencein, geofenceout, sos. If each flag is 0 or 1, the result
     * is eight characters; with only overspeed and sos on it is "10000001". This order differs
     * from the row order in ArmTypesActivity, so positions in the two must not be matched up.
     */
    String getArmsByEntry(){
        ArmSettingEntry.RecordBean.AlarmsBean bean = entry.getRecord().getAlarms();
        String arm = "";
        arm = arm+bean.getOverspeed()+bean.getMoving()+bean.getLowbattery()+bean.getPowerdisconnect()+
                bean.getVibration()+bean.getGeofencein()+bean.getGeofenceout()+bean.getSos();
        return arm;
    }

    /**
     * Null until the first successful load; shared by the listeners, save and onActivityResult.
     */
    ArmSettingEntry entry = null;
    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();		//进度关闭
        if (HttpUtils.getResultByJson(result) == Constants.Config.NET_SUCCES_CODE) {
            if(packageParams.getUrl().equals(Constants.Urls.urlAlarmsettings)) {
                entry = mGson.fromJson(result, ArmSettingEntry.class);
                if(entry != null && entry.getRecord() != null){
                    setSwitchByInt(mReceiveNo,entry.getRecord().getNotifyswitch());
                    setSwitchByInt(mVibration,entry.getRecord().getVibrate());
                    setSwitchByInt(mAllDay,entry.getRecord().getWarnallday());
                    // A warnallday of 1 hides the time row; any other value shows it.
                    if(entry.getRecord().getWarnallday() == 1){
                        findViewById(R.id.time_lly).setVisibility(View.GONE);
                    }else{
                        findViewById(R.id.time_lly).setVisibility(View.VISIBLE);
                    }

                    mStartTime.setText(ItStringUtil.safeToString(entry.getRecord().getBegintime()));
                    mEndTime.setText(ItStringUtil.safeToString(entry.getRecord().getEndtime()));
                }
            }else if(packageParams.getUrl().equals(Constants.Urls.urlSaveAlarmSettings)){
                // A successful save only shows a toast; the local entry is already up to date.
                showShortToast(getString(R.string.tip13));
            }
        }else{
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result),this));
        }

    }

    /**
     * Only status 1 opens the switch; 0 and any other value close it.
     */
    private void setSwitchByInt(SwitchView switchView,int status){
        if(status == 1){
            switchView.setOpened(true);
        }else{
            switchView.setOpened(false);
        }
    }
}
