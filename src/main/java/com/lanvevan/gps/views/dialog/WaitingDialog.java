/*
 * Progress dialog with a layout built in code instead of inflated: a centred vertical box with a
 * spinner above the loading text, on a padded white background.
 */
package com.lanvevan.gps.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.utils.DipUtil;

/**
 * 等待提示框
 * A spinner with the loading text, shown while a request runs. Back cancels it, a touch outside
 * does not.
 */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The content is built in the constructor, so it is in place before the first show.
        iniView(context);
    }

    private void iniView(Context context) {
        // 16 dp is converted to pixels so the padding scales with density, e.g. 32 px at density
        // 2.
        int padding = DipUtil.dip2px(context, 16);
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setBackgroundResource(R.color.white);
        contentView.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.text_black));
        textView.setText(R.string.loading);
        contentView.addView(textView);
        setContentView(contentView);
        // Only outside touches are turned off; cancel on back is left at Dialog's default.
        setCanceledOnTouchOutside(false);
    }
}
