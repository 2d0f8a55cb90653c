/*
 * Shows a picker dialog for a day in the last 180 days plus an hour and minute, or for hour and
 * minute only when the "isHM" extra is true. onCreate builds the day labels and seeds the pickers
 * with today and the current time. It then installs change listeners that copy each picker's value
 * into mDay, mHour and mMinute. On the done button, onClick reads those fields and reports the
 * choice to one of two static listeners, which callers set through the static setters before
 * starting the activity.
 */
package com.lanvevan.gps.ui.common;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.DateUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DateDialogActivity extends BaseActivity implements View.OnClickListener{
    private TextView okButtonLH;
    private TextView cancelButtonLH;

    /**
     * 日期、小时、分钟选择器
     */
    private NumberPicker mDateDayPicker;
    private NumberPicker mHourDayPicker;

    private NumberPicker mMinuteDayPicker;


    /**
     * 当前的时间
     */
    private Calendar mDate;
    /**
     * Number of selectable days, and so the length of mDayDatas; index MaxDay - 1 is today.
     */
    private final int MaxDay = 180;
    /**
     * Index into mDayDatas of the chosen day. The day picker's minimum is 0, so its value and this
     * index are the same number.
     */
    private int mDay;
    private int mHour;
    private int mMinute;
    private String[] mDayDatas;

    private static final String TAG = DateDialogActivity.class.getSimpleName();
    /**
     * Chooses which listener onClick reports to and whether the day picker is shown.
     */
    private boolean isHM = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_picker_dialog);
        isHM = getIntent().getBooleanExtra("isHM",false);
        okButtonLH = (TextView) findViewById(R.id.tv_done);
        cancelButtonLH = (TextView) findViewById(R.id.tv_undone);
        okButtonLH.setOnClickListener(this);
        cancelButtonLH.setOnClickListener(this);
        mDateDayPicker = (NumberPicker) findViewById(R.id.day_picker);
        setNumberPickerDividerColor(mDateDayPicker);
        mHourDayPicker =  (NumberPicker) findViewById(R.id.hour_picker);
        setNumberPickerDividerColor(mHourDayPicker);
        mMinuteDayPicker = (NumberPicker) findViewById(R.id.minute_picker);
        setNumberPickerDividerColor(mMinuteDayPicker);
        // Only the day picker is hidden; it is still filled below, so mDay stays a valid index.
        if(isHM){
            mDateDayPicker.setVisibility(View.GONE);
        }
        // 禁止输入框获取焦点，保持文字颜色
        mDateDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mHourDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMinuteDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The labels must exist before the day picker's range is taken from mDayDatas.length
        // below.
        iniDayData();
        mDate = Calendar.getInstance();
        // 179 is the last index of the 180-entry array, which holds today, so the day picker opens
        // on the current date.
        mDay = 179;
        mHour = mDate.get(Calendar.HOUR_OF_DAY);
        mMinute = mDate.get(Calendar.MINUTE);
        //初始化天月年
        mDateDayPicker.setMaxValue(mDayDatas.length - 1);
        mDateDayPicker.setMinValue(0);
        mDateDayPicker.setDisplayedValues(mDayDatas);
        mDateDayPicker.setValue(mDay);
        //初始化小时
        mHourDayPicker.setMaxValue(23);
        mHourDayPicker.setMinValue(0);
        mHourDayPicker.setValue(mHour);
        mMinuteDayPicker.setMaxValue(59);
        mMinuteDayPicker.setMinValue(0);
        mMinuteDayPicker.setValue(mMinute);
        //初始化监听
        initListener();
        // The optional title extra replaces the heading text only when it is not empty.
        String title = getIntent().getStringExtra("title");
        if(!ItStringUtil.isEmpty(title)){
            ((TextView)findViewById(R.id.tv_time)).setText(title);
        }

    }

    /**
     * 初始化天月年的数据
     */
    private void iniDayData() {
        mDayDatas = new String[MaxDay];
        Calendar calendar = Calendar.getInstance();
        // Fills from the last index backwards, stepping the calendar back one day each time: index
        // 179 gets today, 178 yesterday, down to index 0 at 179 days ago.
        for (int i = (mDayDatas.length-1); i >= 0; i--) {
            // Calendar months are zero-based, hence the +1. There is no zero padding, so the fifth
            // of March reads as year-3-5.
            mDayDatas[i] = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
            calendar.add(Calendar.DAY_OF_YEAR,-1);
        }
    }



    /**
     * Replaces the picker's private selection divider drawable with a solid text_black colour by
     * reflection on the field named mSelectionDivider. If no such field exists, the loop ends and
     * the picker keeps its own divider. Exceptions from the set call are only printed, with the
     * same result. The break stops after the first match.
     */
    private void setNumberPickerDividerColor(NumberPicker p){

        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(p, new ColorDrawable(getResources().getColor(R.color.text_black)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_done:
                if(mDateChooseListener != null && !isHM){
                    // Joins the day label with an unpadded hour and minute and fixed seconds, so
                    // 09:05 becomes the label plus " 9:5:00". DateUtil turns this string into the
                    // long passed to the listener.
                    long time = DateUtil.getLongByStringTime(mDayDatas[mDay]+" "+mHour+":"+mMinute+":"+"00");
                    mDateChooseListener.onUpdata(time);
                }
                 // Hour-minute mode reports the bare unpadded string, so 09:05 arrives as "9:5".
                 if(isHM && mDateChooseListener1!=null){
                    mDateChooseListener1.onUpdata(mHour+":"+mMinute);
                 }
                // Done closes the dialog whether or not a listener was set.
                finish();
                break;
            case R.id.tv_undone:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners are static and cleared here when the dialog closes, not when it is only
        // recreated. Callers must set them again before each launch.
        if (isFinishing()) {
            mDateChooseListener = null;
            mDateChooseListener1 = null;
        }
    }

    /**
     * 设置监听
     */
    private void initListener() {
        mDateDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogUtil.e("当前所选日期:"+mDayDatas[newVal]);
                mDate.add(Calendar.DATE, newVal - oldVal);
                // mDay is the index into mDayDatas that onClick reads when building the result.
                mDay = mDateDayPicker.getValue();
            }
        });
        mHourDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The hour picker runs 0..23, so mHour is a 24-hour value.
                mHour = mHourDayPicker.getValue();
            }
        });

        mMinuteDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mMinute = mMinuteDayPicker.getValue();
            }
        });

    }

    /**
     * 根据年月返回天数
     *
     * @param year 年
     * @param month 月
     * @return 这个月的天数
     */
    private int getDaysInMonthAndYear(int year, int month) {
        // Expects month as 1 to 12 and subtracts 1 for Calendar's zero-based months before asking
        // for that month's largest day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


    /**
     * Static so a caller can hand a callback to an activity it starts by intent. A later call
     * replaces the earlier one, so only one caller is registered at a time.
     */
    public static void setmDateChooseListener(DateChooseListener mDateChooseListener) {
        DateDialogActivity.mDateChooseListener = mDateChooseListener;
    }

    public static void setmDateChooseListener1(DateChooseListener1 mDateChooseListener1) {
        DateDialogActivity.mDateChooseListener1 = mDateChooseListener1;
    }
    private static DateChooseListener mDateChooseListener = null;
    private static DateChooseListener1 mDateChooseListener1 = null;

    /**
     * 时间选择监听
     */
    public interface DateChooseListener {
        /**
         * Receives the chosen day and time as the long produced by DateUtil.getLongByStringTime.
         */
        void onUpdata(long time);
    }
    public interface DateChooseListener1 {
        /**
         * Receives the hour and minute as an unpadded "H:M" string in hour-minute mode.
         */
        void onUpdata(String time);
    }
}
