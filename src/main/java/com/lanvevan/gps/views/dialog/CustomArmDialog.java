/*
 * Shows a centered dialog with a title, a message, an EditText, an extra content area and two
 * buttons. All views are built once from dialog_custom_arm in iniData, and showDialog displays the
 * dialog at four fifths of the window width. Each setter returns the dialog, so setters can be
 * chained before showDialog. Button presses, back presses and outside touches are reported through
 * CustomDialogLisTener as a type code. The right button passes the current edit text and leaves
 * the dialog open. The left button always dismisses it after notifying. canChick can mute the
 * right button.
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

import com.lanvevan.gps.R;
import com.lanvevan.gps.utils.DipUtil;
import com.lanvevan.gps.utils.ItStringUtil;

public class CustomArmDialog extends BaseCustomDialog implements View.OnClickListener {

    private Context context;


    private View dialogView;
    private EditText mEditTxt;
    private TextView mContent;
    private TextView mTitleTv;
    private TextView mUnDoneTv;
    private TextView mDoneTv;
    private LinearLayout mContentView;


    private int mWidth = 0;

    /**
     * When true, showDialog turns off cancelling on outside touch once the dialog is shown.
     */
    private boolean noDismiss = false;
    /**
     * When false, presses on the right button return at once and no callback fires; the left
     * button is unaffected.
     */
    private boolean canChick = true;

    public CustomArmDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    public CustomArmDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        iniData();
    }

    public CustomArmDialog(Context context, boolean noDismiss) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        this.noDismiss = noDismiss;
        iniData();
    }

    /**
     * Takes the base dialog's cancel settings, but showDialog later calls setCancelable(true)
     * regardless.
     */
    protected CustomArmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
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
     * Every constructor calls this, so the views exist before any setter runs. The window width is
     * read only here, so showDialog keeps using the width measured at construction.
     */
    void iniData() {
        mWidth = DipUtil.getWindowWidth(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_arm, null);
        mDoneTv = ((TextView) dialogView.findViewById(R.id.tv_done));
        mEditTxt = ((EditText) dialogView.findViewById(R.id.edit_text));
        mUnDoneTv = ((TextView) dialogView.findViewById(R.id.tv_undone));
        mTitleTv = ((TextView) dialogView.findViewById(R.id.tv_title));
        mContent = ((TextView) dialogView.findViewById(R.id.tv_content));
        mContentView = (LinearLayout) dialogView.findViewById(R.id.content_view);


        mDoneTv.setOnClickListener(this);
        mUnDoneTv.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public void showDialog() {

        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
                mWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(dialogView, params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Outside-touch cancelling is turned on before show and turned off afterwards only when
        // noDismiss is set.
        this.show();
        if (noDismiss) {
            setCanceledOnTouchOutside(false);
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_done) {
            if (!canChick)
                return;
            // Sends the raw EditText text, which may be empty; this branch never dismisses, so the
            // listener decides whether to close.
            if (mDialogLisTener != null)
                mDialogLisTener.onClick(CustomDialogLisTener.RIGHT, mEditTxt.getText().toString());
        } else if (v.getId() == R.id.tv_undone) {
            if (mDialogLisTener != null)
                mDialogLisTener.onClick(CustomDialogLisTener.LEFT, "");
            // The listener sees LEFT before the dialog is dismissed.
            dismiss();
        }
        if (noDismiss) {
        }
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first and cancels the dialog when it is cancelable; the listener
        // then receives DIS.
        super.onBackPressed();
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(CustomDialogLisTener.DIS, "");
        }
    }

    @Override
    protected void onTouchOutside() {
        // The base handling runs before the listener receives OUTSIDE.
        super.onTouchOutside();
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(CustomDialogLisTener.OUTSIDE, "");
        }
    }


    public CustomArmDialog setTitle(String title) {
        mTitleTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public CustomArmDialog setEditTxt(String title) {
        mEditTxt.setText(ItStringUtil.safeToString(title));
        // Moves the cursor to the end of the text so that typing continues after it.
        mEditTxt.setSelection(mEditTxt.getText().length());
        return this;
    }

    public CustomArmDialog addViewToContentView(View view) {
        mContentView.addView(view);
        return this;
    }

    public CustomArmDialog addTextViewToContentView(String content) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.text_black));
        textView.setText(content);
        mContentView.addView(textView);
        // The params are read after addView, because the LinearLayout supplies them only once the
        // view is added; the 10dp top margin spaces out stacked lines.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.topMargin = DipUtil.dip2px(context, 10);
        return this;
    }

    public CustomArmDialog setContent(String title) {
        mContent.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public CustomArmDialog setRightBtnText(String title) {
        mDoneTv.setText(ItStringUtil.safeToString(title));
        return this;

    }

    public TextView getmDoneTv() {
        return mDoneTv;
    }

    public CustomArmDialog setLeftBtn(String title) {
        mUnDoneTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public CustomArmDialog setLeftBtnGone() {
        mUnDoneTv.setVisibility(View.GONE);
        return this;
    }


    /**
     * Single listener; while it is null, every event is dropped.
     */
    private CustomDialogLisTener mDialogLisTener;

    public void setmDialogLisTener(CustomDialogLisTener mDialogLisTener) {
        this.mDialogLisTener = mDialogLisTener;
    }

    /**
     * content carries the edit text for RIGHT and an empty string for LEFT, DIS and OUTSIDE.
     */
    public interface CustomDialogLisTener {
        int OUTSIDE = -2;
        int DIS = -1;
        int LEFT = 0;
        int RIGHT = 1;

        /**
         * @param type -1:消失,0:左键，1右键,-2点击外部
         */
        void onClick(int type, String content);
    }

}
