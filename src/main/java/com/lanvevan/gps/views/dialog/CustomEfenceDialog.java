/*
 * Collects a fence name, a phone number and one of three alarm types in a centred dialog, and
 * hands them to a CustomDialogLisTener. Construction inflates the layout, wires the buttons and
 * makes the three type rows act as a single choice with the "in" row preselected. Callers then
 * chain the setters and call showDialog, which attaches the view at nine tenths of the window
 * width. Confirm checks the name before reporting choose 1 with the values read back from the
 * views; cancel reports 0 and an outside touch reports -2.
 */
package com.lanvevan.gps.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevan.gps.R;
import com.lanvevan.gps.utils.DipUtil;
import com.lanvevan.gps.utils.ItStringUtil;

public class CustomEfenceDialog extends BaseCustomDialog implements
        View.OnClickListener {
    private TextView mDoneTv, mUnDoneTv;
    private LinearLayout mContentView;
    private CustomDialogLisTener mDialogLisTener;
    private View dialogView;
    private int mWidth = 0;
    /**
     * When true, confirm leaves the dialog open and outside touches stop cancelling it once shown;
     * cancel still dismisses.
     */
    private boolean noDismiss = false;
    /**
     * When false, confirm taps are ignored and the dialog stays open; cancel still works.
     */
    private boolean canChick = true;
    private Context context;
    private LinearLayout mInLLY, mOutLLY, mInOutLLY;
    private LinearLayout[] mTypeLLYs;
    private EditText mNameEt, mPhoneEt;

    public CustomEfenceDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    public CustomEfenceDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        iniData();
    }

    public CustomEfenceDialog(Context context, boolean noDismiss) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        this.noDismiss = noDismiss;
        iniData();
    }

    protected CustomEfenceDialog(Context context, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        iniData();
    }

    public void setNoDismiss(boolean noDismiss) {
        this.noDismiss = noDismiss;
    }

    public void setCanChick(boolean canChick) {
        this.canChick = canChick;
    }

    /**
     * Every constructor calls this, so the views exist before any chained setter runs; context
     * must already be assigned because both the width lookup and inflation read it.
     */
    void iniData() {
        mWidth = DipUtil.getWindowWidth(context);
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_custom_efence, null);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mNameEt = (EditText) dialogView.findViewById(R.id.edit_name);
        mPhoneEt=(EditText)dialogView.findViewById(R.id.edit_phone);
        mUnDoneTv = (TextView) dialogView.findViewById(R.id.tv_undone);
        mContentView = (LinearLayout) dialogView
                .findViewById(R.id.content_view);
        mInLLY = (LinearLayout) dialogView.findViewById(R.id.arm_in_lly);
        mOutLLY = (LinearLayout) dialogView.findViewById(R.id.arm_out_lly);
        mInOutLLY = (LinearLayout) dialogView.findViewById(R.id.arm_inout_lly);
        // type index: 0 = out, 1 = in, 2 = in/out
        mTypeLLYs = new LinearLayout[3];
        mTypeLLYs[1] = mInLLY;
        mTypeLLYs[0] = mOutLLY;
        mTypeLLYs[2] = mInOutLLY;
        for (int i = 0; i < mTypeLLYs.length; i++) {
            // Each row's listener compares view ids, so the three rows need distinct ids in the
            // layout. The tapped row is selected and every other row is cleared, which keeps one
            // type chosen.
            mTypeLLYs[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (int j = 0; j < mTypeLLYs.length; j++) {
                        if (v.getId() == mTypeLLYs[j].getId()) {
                            v.setSelected(true);
                        } else {
                            mTypeLLYs[j].setSelected(false);
                        }
                    }

                }
            });
        }
        mDoneTv.setOnClickListener(this);
        mUnDoneTv.setOnClickListener(this);

        getWindow().setGravity(Gravity.CENTER);
        // The default type is 1 (in), so getType returns 1 until setType or a tap changes it.
        mInLLY.setSelected(true);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Width example: a 1080 px window gives 1080 * 9 / 10 = 972 px, with the height wrapping the
     * content. dialogView is attached only here, so plain show() would display the dialog without
     * it.
     */
    public void showDialog() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                mWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(dialogView, params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();

        // Outside-touch cancel is switched off only after show(); cancelable stays true, so the
        // back key can still cancel.
        if (noDismiss) {
            this.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {

            // Returning here skips the dismiss at the end, so a disabled confirm leaves the dialog
            // open.
            if (!canChick) {
                return;
            }

            // When ItStringUtil.isEmpty reports the name empty, the tip4 toast is shown and the
            // method returns, leaving the dialog open for correction. The phone number is not
            // checked.
            if (ItStringUtil.isEmpty(mNameEt.getText().toString())) {
                Toast.makeText(context,
                        context.getString(R.string.tip4),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (mDialogLisTener != null) {
                // Values are read from the views at tap time, so setName, setPhone and setType
                // only seed them.
                mDialogLisTener.onClick(1, mNameEt.getText().toString(),mPhoneEt.getText().toString(),getType());

            }

        } else if (v.getId() == R.id.tv_undone) {

            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(0, "","",0);
            }
            // Cancel dismisses even when noDismiss is set.
            dismiss();

        }
        if (!noDismiss) {
            dismiss();
        }
    }

    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(-2, "","",0);
        }
    }

    public CustomEfenceDialog addViewToContentView(View view) {
        mContentView.addView(view);
        return this;
    }

    public CustomEfenceDialog setName(String name) {
        mNameEt.setText(name);
        return this;
    }

    public CustomEfenceDialog setPhone(String phone) {
        mPhoneEt.setText(phone);
        return this;
    }

    /**
     * Selects the row whose index equals type. An out-of-range value such as 5 clears every row,
     * and getType then falls back to 0.
     */
    public CustomEfenceDialog setType(int type) {
        for (int i = 0; i < mTypeLLYs.length; i++) {
            if (i == type) {
                mTypeLLYs[i].setSelected(true);
            } else {
                mTypeLLYs[i].setSelected(false);
            }
        }
        return this;
    }

    /**
     * The first selected index wins; returns 0 when no row is selected.
     */
    private int getType() {
        for(int i=0;i<mTypeLLYs.length;i++){
            if(mTypeLLYs[i].isSelected()){
                return i;
            }
        }
        return 0;
    }

    public CustomEfenceDialog addTextViewToContentView(String content) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources()
                .getColor(R.color.text_black));
        textView.setText(content);
        // addView must run first. The parent LinearLayout supplies default
        // LinearLayout.LayoutParams at that point, and the next statement casts them to set a 10
        // dp top margin. Before addView, getLayoutParams would return null.
        mContentView.addView(textView);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = DipUtil
                .dip2px(context, 10);
        return this;
    }

    public CustomEfenceDialog setRightBtnText(String title) {
        mDoneTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public TextView getmDoneTv() {
        return mDoneTv;
    }

    public CustomEfenceDialog setLeftBtn(String title) {
        mUnDoneTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public CustomEfenceDialog setLeftBtnGone() {
        mUnDoneTv.setVisibility(View.GONE);
        return this;
    }

    /**
     * choose is 1 for confirm, 0 for cancel and -2 for an outside touch. name and phone are empty
     * strings and type is 0 except on confirm.
     */
    public interface CustomDialogLisTener {
        void onClick(int choose, String name,String phone,int type);
    }

    public void setmDialogLisTener(CustomDialogLisTener mDialogLisTener) {
        this.mDialogLisTener = mDialogLisTener;
    }

}
