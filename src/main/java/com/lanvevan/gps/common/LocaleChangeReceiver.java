package com.lanvevan.gps.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统语言变化广播
 * Registered by the root screens for ACTION_LOCALE_CHANGED. Their texts are set when they are
 * created, so the screen on top, the last one resumed, is created again to show the new language.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context handed in is not always the registering screen (a host may hand in the
        // application's), so the screen on top is taken from GpsApplication.
        if (GpsApplication.mTopContext != null) {
            GpsApplication.mTopContext.recreate();
        }
    }
}
