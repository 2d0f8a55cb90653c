package com.lanvevan.gps.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统语言变化广播
 * Registered by the root screens for ACTION_LOCALE_CHANGED. Their texts are set when they are
 * created, so the screen that registered the receiver is created again to show the new language.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Android hands a receiver registered through an Activity that Activity as context.
        if (context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }
}
