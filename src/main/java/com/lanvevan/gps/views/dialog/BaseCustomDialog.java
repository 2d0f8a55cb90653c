package com.lanvevan.gps.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

/**
 * 自定义对话框基类
 * Reports a touch outside a dialog that is canceled on touch outside through onTouchOutside,
 * right after the dialog has canceled itself.
 */
public class BaseCustomDialog extends Dialog {

    public BaseCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseCustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Dialog handles a touch (returns true) only when it was outside the window and the dialog
     * is canceled on touch outside, which it then does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            onTouchOutside();
            return true;
        }
        return false;
    }

    /**
     * 点击对话框外部
     */
    protected void onTouchOutside() {
    }
}
