/*
 * Lets the user rename one device, change its car number and pick one of nine map icons, then
 * saves all three to the server. iniData reads the device record from the intent extra "bean" and
 * sets the layout; iniView fills the fields, builds the icon tables with iniIcons and highlights
 * the record's icon. The selected position lives in the field index, which upDataIconLly draws,
 * onSelectListener changes and loadDataEdit turns back into an icontype key with getKey. The save
 * handler sends the request, and onResponse either closes the screen or shows the server's
 * message.
 */
package com.lanvevan.gps.ui.Device;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 指定设备编辑界面
 * */
public class DeviceEditActivity extends BaseActivity {
    private final String TAG = "--DeviceEditActivity--";
    private EditText mNameEt,mCarNumberEt;
    private ImageView mNameDel, mCarNumberDel;
    private LinearLayout mIconLly1, mIconLly2;
    /**
     * Maps each icontype, as a string, to its position 0 to 8 in the icon rows; getKey reads it in
     * reverse when saving.
     */
    private HashMap<String,Integer> mTypeIocns= null;
    /**
     * Highlighted drawable for each position, in the same order as the positions in mTypeIocns.
     */
    private List<Integer> mSelectIocns = null;
    /**
     * Greyed drawable for each position, in the same order; upDataIconLly uses it for every icon
     * except the selected one.
     */
    private List<Integer> mgrayIocns= null;
    private DeviceAndGpsoneEntry.RecordBean bean = null;
    @Override
    protected void iniData() {
        super.iniData();
        // iniView and loadDataEdit read this record's name, car number, icon type and device id.
        bean = (DeviceAndGpsoneEntry.RecordBean)this.getIntent().getSerializableExtra("bean");
        if(bean==null){

            finish();
        }
        setContentView(R.layout.activity_device_edit);
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView)findViewById(R.id.tabs_title)).setText(ItStringUtil.safeToString(bean.getDevicename()));
        ((TextView)findViewById(R.id.tabs_right_tv)).setText(this.getString(R.string.save));
        ((TextView)findViewById(R.id.tabs_right_tv)).setVisibility(View.VISIBLE);
        findViewById(R.id.tabs_back).setVisibility(View.VISIBLE);
        mTypeIocns= new HashMap<>();
        mSelectIocns= new ArrayList<>();
        mgrayIocns= new ArrayList<>();
        iniIcons();
        mNameEt = findViewById(R.id.login_et_pw2);
        mCarNumberEt = findViewById(R.id.login_et_pw3);
        mNameDel = findViewById(R.id.iv_del2);
        mCarNumberDel = findViewById(R.id.iv_del3);
        mIconLly1 = findViewById(R.id.icon_lly1);
        mIconLly2 = findViewById(R.id.icon_lly2);

        mNameEt.setText(ItStringUtil.safeToString(bean.getDevicename()));
        mCarNumberEt.setText(ItStringUtil.safeToString(bean.getCarnumber()));
        // The delete icon shows only while the field has text and focus. This watcher covers
        // typing and the focus listener below covers focus changes, so clearing the text hides the
        // icon at once.
        mNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0 && mNameEt.hasFocus()) {

                    mNameDel.setVisibility(View.VISIBLE);
                } else {
                    mNameDel.setVisibility(View.GONE);
                }
            }
        });
        mCarNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0 && mCarNumberEt.hasFocus()) {

                    mCarNumberDel.setVisibility(View.VISIBLE);
                } else {
                    mCarNumberDel.setVisibility(View.GONE);
                }
            }
        });

        mNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && ((EditText) v).getText().length() > 0) {

                    mNameDel.setVisibility(View.VISIBLE);
                } else {
                    mNameDel.setVisibility(View.GONE);
                }
            }
        });
        mCarNumberEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && ((EditText) v).getText().length() > 0) {

                    mCarNumberDel.setVisibility(View.VISIBLE);
                } else {
                    mCarNumberDel.setVisibility(View.GONE);
                }
            }
        });

        // The record's icontype string becomes a position from 0 to 8 in the icon rows. For
        // example, "21" gives 2, so the third icon is highlighted. An unknown icontype shows the
        // default icon, as the map and the lists do.
        Integer iconIndex = mTypeIocns.get(ItStringUtil.safeToString(bean.getIcontype()));
        // If the record's icontype has no entry, the default type's position is used, so index
        // points at one of the nine icons before upDataIconLly draws them.
        index = iconIndex != null ? iconIndex : mTypeIocns.get("" + Constants.IconType.IconTypeDefault);
        upDataIconLly(index);
    }

    /**
     * Click handler for the name field's delete icon; emptying the text also fires the watcher,
     * which hides the icon.
     */
    public void onDel2Listener(View view) {

        mNameEt.setText("");
    }

    public void onDel3Listener(View view) {

        mCarNumberEt.setText("");
    }

    /**
     * Save handler. If the trimmed name is empty, a toast is shown and nothing is sent; the car
     * number may be empty. onResponse hides the progress dialog shown here.
     */
    public void onTitleRightTextListener(View view) {

        String deviceName = mNameEt.getText().toString().trim();
        String carNumber = mCarNumberEt.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName)) {

            showShortToast(getStrByResId(R.string.tip10));
            return;
        }else {
            mProssDialog.show();
        }

        loadDataEdit(deviceName,carNumber);
    }

    /**
     * Sends the device id, both texts and the icontype key for the selected position. For example,
     * with index 3 getKey returns the key put for IconTypeCar in iniIcons.
     */
    private void loadDataEdit(String deviceName,String carNumber) {

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", ItStringUtil.safeToString(bean.getDeviceid()));
        params.put("devicename", deviceName);
        params.put("carnumber", carNumber);
        params.put("icontype", getKey(mTypeIocns, index));
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlEditdevice,params));
    }


    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();
        // On success the refresh flag in GpsApplication is set to 0, the success message is shown
        // and the screen closes. On failure the server's description is shown and the edits stay
        // for another try.
        if (HttpUtils.getResultByJson(result) == Constants.Config.NET_SUCCES_CODE) {

            GpsApplication.mHasRefreshMo = 0;
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
            finish();
        } else {

            showShortToast(HttpUtils.getDesByJson(result));
        }
    }

    /**
     * Selected icon position, 0 to 8. iniView sets it from the record, onSelectListener changes it
     * and loadDataEdit reads it.
     */
    int index = 0;

    /**
     * Draws all nine icons. Positions 0 to 4 are children of the first row and 5 to 8 children of
     * the second, so position 6 is child 1 of mIconLly2. The selected position gets its
     * highlighted drawable and the rest get their grey ones.
     */
    void upDataIconLly(int index) {

        for (int i = 0; i < 9; i++) {
            ImageView image = null;
            if (i < 5) {

                image = (ImageView) mIconLly1.getChildAt(i);
            } else {

                image = (ImageView) mIconLly2.getChildAt(i - 5);
            }

            // If a row has fewer children than positions, the loop ends here and any later icons
            // are left unchanged.
            if (image == null) {

                break;
            }
            // The tag stores the position so onSelectListener can tell which icon was tapped.
            image.setTag(i);
            if(  i == index ) {

                image.setImageResource(mSelectIocns.get(i));
            }else {

                image.setImageResource(mgrayIocns.get(i));
            }

        }
    }

    /**
     * Click handler for an icon. It reads the position from the tag set in upDataIconLly, ignores
     * values outside 0 to 8 and redraws with the new selection, which the next save sends.
     */
    public void onSelectListener(View v) {

        int tag = ItStringUtil.safeToInt(v.getTag().toString());
        if (tag < 0 || tag > 8) {

            return;
        }else {

            index = tag;
        }

        upDataIconLly(index);
        getKey(mTypeIocns, index);
    }

    /***
     初始化数据
     */
    void iniIcons() {

        // The three tables are parallel. The position put for each icontype here must match the
        // place of its drawables in the two lists below and of its view in the icon rows.
        mTypeIocns.put("" + Constants.IconType.IconTypePersion,0);
        mTypeIocns.put("" + Constants.IconType.IconTypeDefault,1);
        mTypeIocns.put("" + Constants.IconType.IconTypeCzc,2);
        mTypeIocns.put("" + Constants.IconType.IconTypeCar,3);
        mTypeIocns.put("" + Constants.IconType.IconTypeMoto,4);
        mTypeIocns.put("" + Constants.IconType.IconTypeSmallHc,5);
        mTypeIocns.put("" + Constants.IconType.IconTypeBigHc,6);
        mTypeIocns.put("" + Constants.IconType.IconTypeDb,7);
        mTypeIocns.put("" + Constants.IconType.IconTypeShip,8);

        mSelectIocns.add(R.drawable.device_persion_normal);
        mSelectIocns.add(R.drawable.device_default_normal);
        mSelectIocns.add(R.drawable.device_czc_normal);
        mSelectIocns.add(R.drawable.device_car_normal);
        mSelectIocns.add(R.drawable.device_noto_normal);
        mSelectIocns.add(R.drawable.device_hc_small_normal);
        mSelectIocns.add(R.drawable.device_hc_big_normal);
        mSelectIocns.add(R.drawable.device_db_normal);
        mSelectIocns.add(R.drawable.device_ship_normal);

        mgrayIocns.add(R.drawable.device_persion_gray);
        mgrayIocns.add(R.drawable.device_default_gray);
        mgrayIocns.add(R.drawable.device_czc_gray);
        mgrayIocns.add(R.drawable.device_car_gray);
        mgrayIocns.add(R.drawable.device_noto_gray);
        mgrayIocns.add(R.drawable.device_hc_small_gray);
        mgrayIocns.add(R.drawable.device_hc_big_gray);
        mgrayIocns.add(R.drawable.device_db_gray);
        mgrayIocns.add(R.drawable.device_ship_gray);

    }

    /**
     * Scans every entry and returns the key whose value equals the given position: the last match
     * if several match, or null if none does. The int is boxed, so equals compares values.
     */
    public static String getKey(HashMap<String, Integer> map, int value){

        String key = null;
        for(String getKey: map.keySet()){
            if(map.get(getKey).equals(value)){
                key = getKey;
            }
        }
        return key;
    }
}
