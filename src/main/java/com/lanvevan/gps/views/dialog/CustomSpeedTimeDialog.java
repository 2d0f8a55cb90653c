/*
 * Lets the user pick a time window from four presets and reports it to a CustomDialogLisTener as
 * start and end timestamps in epoch milliseconds. Construction inflates the layout, seeds the
 * custom range with today's midnight and the current time, and makes the four preset rows a single
 * choice with the first one preselected. On confirm, onClick maps the index from getIndex to a
 * concrete range. The three fixed presets are computed fresh from the clock, while the custom
 * range comes from startTime and endTime, which change only through setStartTime and setEndTime.
 * Taps on the start and end labels report choose 4 or 5, and only while the custom row is
 * selected.
 */
package com.lanvevan.gps.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevan.gps.R;
import com.lanvevan.gps.utils.DateUtil;
import com.lanvevan.gps.utils.DipUtil;
import com.lanvevan.gps.utils.ItStringUtil;

import java.util.Calendar;

public class CustomSpeedTimeDialog extends BaseCustomDialog implements
        View.OnClickListener {
    private TextView mDoneTv, mUnDoneTv, mTitleTv, mStart, mEnd;
    private LinearLayout mContentView;
    private CustomDialogLisTener mDialogLisTener;
    private View dialogView;
    private int mWidth = 0;
    private boolean noDismiss = false;
    private boolean canChick = true;
    /**
     * Custom-range bounds in epoch milliseconds, used only when index 3 is confirmed; the setters
     * keep the tv_start and tv_end labels in step with them.
     */
    private long startTime = 0, endTime = 0;
    private Context context;
    private LinearLayout[] mItemLLYs;

    public CustomSpeedTimeDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    public CustomSpeedTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        iniData();
    }

    public CustomSpeedTimeDialog(Context context, boolean noDismiss) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        this.noDismiss = noDismiss;
        iniData();
    }

    protected CustomSpeedTimeDialog(Context context, boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        iniData();
    }

    public void setCanChick(boolean canChick) {
        this.canChick = canChick;
    }

    /**
     * Every constructor calls this, so the views exist before chained setters run; context must be
     * assigned first.
     */
    void iniData() {
        mWidth = DipUtil.getWindowWidth(context);
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_speed_time, null);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mUnDoneTv = (TextView) dialogView.findViewById(R.id.tv_undone);
        mTitleTv = (TextView) dialogView.findViewById(R.id.tv_title);
        mStart = (TextView) dialogView.findViewById(R.id.tv_start);
        mEnd = (TextView) dialogView.findViewById(R.id.tv_end);
        mContentView = (LinearLayout) dialogView
                .findViewById(R.id.content_view);

        mDoneTv.setOnClickListener(this);
        mUnDoneTv.setOnClickListener(this);
        mStart.setOnClickListener(this);
        mEnd.setOnClickListener(this);
        // Clearing hour, minute, second and millisecond moves the calendar to local midnight, so a
        // 14:35 reading becomes 00:00:00.000 of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startTime = calendar.getTimeInMillis();
        endTime = System.currentTimeMillis();
        mStart.setText(DateUtil.getStringTimeByLong(calendar
                .getTimeInMillis()));
        mEnd.setText(DateUtil.getStringTimeByLong(System.currentTimeMillis()));
        getWindow().setGravity(Gravity.CENTER);
        // 0 = today, 1 = yesterday, 2 = last hour, 3 = custom range
        mItemLLYs = new LinearLayout[4];
        mItemLLYs[0] = (LinearLayout) dialogView.findViewById(R.id.speed_time1);
        mItemLLYs[1] = (LinearLayout) dialogView.findViewById(R.id.speed_time2);
        mItemLLYs[2] = (LinearLayout) dialogView.findViewById(R.id.speed_time3);
        mItemLLYs[3] = (LinearLayout) dialogView.findViewById(R.id.speed_time4);
        // The tag carries each row's index, so the shared listener selects the tapped row by index
        // without comparing ids and clears the others.
        for (int i = 0; i < mItemLLYs.length; i++) {
            mItemLLYs[i].setTag(i);
            mItemLLYs[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    for (int j = 0; j < mItemLLYs.length; j++) {
                        if (j == index) {
                            mItemLLYs[j].setSelected(true);
                        } else {
                            mItemLLYs[j].setSelected(false);
                        }
                    }

                }
            });
        }
        // Today (index 0) is the default preset.
        mItemLLYs[0].setSelected(true);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The first selected row wins; falls back to 0 (today) when no row is selected.
     */
    public int getIndex() {
        for (int i = 0; i < mItemLLYs.length; i++) {
            if (mItemLLYs[i].isSelected()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Width example: a 1080 px window gives 1080 * 4 / 5 = 864 px. dialogView is attached only
     * here, so show() alone would not display the layout.
     */
    public void showDialog() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                mWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(dialogView, params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();

        if (noDismiss) {
            this.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {

            // Presets are recomputed at confirm time instead of being read from startTime and
            // endTime, so they follow the clock even if the dialog stayed open for a while.
            Calendar calendar = Calendar.getInstance();
            long endtime;
            if (mDialogLisTener != null) {
                if (getIndex() == 0) {
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    mDialogLisTener.onClick(1,
                            (calendar.getTimeInMillis()),
                            System.currentTimeMillis());
                } else if (getIndex() == 1) {
                    // Yesterday runs from 24 hours before today's midnight up to today's midnight.
                    // 1000 * 60 * 60 * 24 = 86,400,000 fits in an int, so the product is exact
                    // before it is widened to long for the subtraction.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    endtime = calendar.getTimeInMillis();
                    mDialogLisTener.onClick(1,
                            (endtime - 1000 * 60 * 60 * 24),
                            (endtime));

                } else if (getIndex() == 2) {

                    // Last hour is the current time minus 3,600,000 ms, up to the current time.
                    mDialogLisTener.onClick(1,
                            (System.currentTimeMillis() - 1000 * 60 * 60),
                            (System.currentTimeMillis()));
                } else {

                    // A custom range is rejected with a toast, and the dialog stays open, when
                    // either bound is 0 or the end is not after the start. For example, a start
                    // and end that are both 10:00 fail the second check.
                    if (startTime == 0 || endTime == 0) {
                        Toast.makeText(
                                context,
                                context.getString(R.string.pb_speed_time_txt2),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (endTime <= startTime) {
                        Toast.makeText(context,
                                context.getString(R.string.tip3),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mDialogLisTener.onClick(1, startTime, endTime);
                }

            }
            // Reached after every accepted confirm, and also when no listener is set; noDismiss is
            // not consulted here.
            dismiss();

        } else if (v.getId() == R.id.tv_start) {
            // Start and end taps neither change the times nor close the dialog. They report choose
            // 4 or 5, and new values take effect only through setStartTime or setEndTime.
            if (getIndex() == 3) {
                mDialogLisTener.onClick(4, 0, 0);
            }

        } else if (v.getId() == R.id.tv_end) {
            if (getIndex() == 3) {
                mDialogLisTener.onClick(5, 0, 0);
            }

        } else if (v.getId() == R.id.tv_undone) {

            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(0, 0, 0);
            }
            dismiss();

        }
    }

    /**
     * Reports choose -2 with zero times after the base class has handled the touch.
     */
    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(-2, 0, 0);
        }
    }

    public CustomSpeedTimeDialog setTitle(String title) {
        mTitleTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public CustomSpeedTimeDialog addViewToContentView(View view) {
        mContentView.addView(view);
        return this;
    }

    public CustomSpeedTimeDialog addTextViewToContentView(String content) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources()
                .getColor(R.color.text_black));
        textView.setText(content);
        mContentView.addView(textView);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = DipUtil
                .dip2px(context, 10);
        return this;
    }

    public CustomSpeedTimeDialog setRightBtnText(String title) {
        mDoneTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public TextView getmDoneTv() {
        return mDoneTv;
    }

    public CustomSpeedTimeDialog setLeftBtn(String title) {
        mUnDoneTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public CustomSpeedTimeDialog setLeftBtnGone() {
        mUnDoneTv.setVisibility(View.GONE);
        return this;
    }

    /**
     * choose is 1 for a confirmed range, 0 for cancel, -2 for an outside touch, 4 for a
     * start-label tap and 5 for an end-label tap; both times are 0 except for choose 1.
     */
    public interface CustomDialogLisTener {
        void onClick(int choose, long startTime, long endTime);
    }

    public void setmDialogLisTener(CustomDialogLisTener mDialogLisTener) {
        this.mDialogLisTener = mDialogLisTener;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Updates the field and its label together, so the range shown matches what confirm sends.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        mStart.setText(DateUtil.getStringTimeByLong(startTime));
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        mEnd.setText(DateUtil.getStringTimeByLong(endTime));
    }
}
