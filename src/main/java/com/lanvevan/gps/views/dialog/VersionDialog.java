/*
 * Shows a centred dialog with a title, a list of detail lines and two buttons, and reports the
 * user's answer to a CustomDialogLisTener as a single int. Construction inflates the layout and
 * wires both buttons. Callers chain setTitle, setContent or the add methods, then call showDialog,
 * which attaches the view at four fifths of the window width. Confirm reports 1, cancel 0 and an
 * outside touch -2; either button then closes the dialog unless noDismiss is set or confirm is
 * disabled.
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

import com.lanvevan.gps.R;
import com.lanvevan.gps.utils.DipUtil;
import com.lanvevan.gps.utils.ItStringUtil;

import java.util.List;

public class VersionDialog extends BaseCustomDialog implements
        View.OnClickListener {
    private TextView mDoneTv, mUnDoneTv, mTitleTv;
    private LinearLayout mContentView;
    private CustomDialogLisTener mDialogLisTener;
    private View dialogView;
    private int mWidth = 0;
    /**
     * When true, neither button dismisses and outside touches stop cancelling the dialog once it
     * is shown, so the caller must close it.
     */
    private boolean noDismiss = false;
    /**
     * When false, confirm taps are ignored entirely, with no callback and no dismiss.
     */
    private boolean canChick = true;
    private Context context;

    public VersionDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    public VersionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        iniData();
    }

    public VersionDialog(Context context, boolean noDismiss) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        this.noDismiss = noDismiss;
        iniData();
    }

    protected VersionDialog(Context context, boolean cancelable,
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
     * Every constructor calls this, so the views exist before chained setters run; context must
     * already be assigned.
     */
    void iniData() {
        mWidth = DipUtil.getWindowWidth(context);
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_version, null);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mUnDoneTv = (TextView) dialogView.findViewById(R.id.tv_undone);
        mTitleTv = (TextView) dialogView.findViewById(R.id.tv_title);
        mContentView = (LinearLayout) dialogView
                .findViewById(R.id.content_view);

        mDoneTv.setOnClickListener(this);
        mUnDoneTv.setOnClickListener(this);

        getWindow().setGravity(Gravity.CENTER);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Width example: a 1080 px window gives 1080 * 4 / 5 = 864 px, with the height wrapping the
     * detail lines.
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

            if (!canChick) {
                return;
            }

            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(1);

            }

        } else if (v.getId() == R.id.tv_undone) {

            if (mDialogLisTener != null) {
                mDialogLisTener.onClick(0);
            }

        }
        // Both buttons share this step, so with noDismiss the caller has to close the dialog
        // itself.
        if (!noDismiss) {
            dismiss();
        }
    }

    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(-2);
        }
    }

    public VersionDialog setTitle(String title) {
        mTitleTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public VersionDialog addViewToContentView(View view) {
        mContentView.addView(view);
        return this;
    }

    public VersionDialog addTextViewToContentView(String content) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources()
                .getColor(R.color.text_black));
        textView.setText(content);
        // Added before the margin is set because the parent creates the LinearLayout.LayoutParams
        // that are cast on the next statement.
        mContentView.addView(textView);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = DipUtil
                .dip2px(context, 10);
        return this;
    }

    /**
     * Appends instead of replacing, so calling it twice shows both lists one after the other.
     */
    public VersionDialog setContent(List<String> details) {
        addDetailViews(details);
        return this;
    }

    public VersionDialog setRightBtnText(String title) {
        mDoneTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public TextView getmDoneTv() {
        return mDoneTv;
    }

    public VersionDialog setLeftBtn(String title) {
        mUnDoneTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public VersionDialog setLeftBtnGone() {
        mUnDoneTv.setVisibility(View.GONE);
        return this;
    }

    /**
     * choose is 1 for confirm, 0 for cancel and -2 for an outside touch.
     */
    public interface CustomDialogLisTener {
        void onClick(int choose);
    }

    public void setmDialogLisTener(CustomDialogLisTener mDialogLisTener) {
        this.mDialogLisTener = mDialogLisTener;
    }


    /**
     * 动态添加子View
     *
     * @param details detail lines, one view each
     */
    public void addDetailViews(List<String> details) {
        // Adds one view_version_detail row per string, in list order. An empty list adds nothing,
        // and a null list throws NullPointerException at details.size().
        for (int i = 0; i < details.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_version_detail, null);
            TextView versionConten = (TextView) view.findViewById(R.id.version_content);
            versionConten.setText(details.get(i));
            mContentView.addView(view);
        }
    }

}
