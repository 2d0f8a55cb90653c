package com.lanvevan.gps.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.common.ShareData;
import com.lanvevan.gps.ui.Login.LoginActivity;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends AppTestBase {

    /** Logging out from the Me tab. */
    @Test
    public void logOutFromMe() {
        Activity main = launch(login("fleet", "fleet123"));
        assertEquals("C100", JPushInterface.getAlias());
        logOut(main, main.getFragmentManager().findFragmentById(R.id.fragment_me));
    }

    /** Logging out from the device settings tab of a device account. */
    @Test
    public void logOutFromDeviceSettings() {
        Activity device = launch(login("moto07", "moto123"));
        assertEquals("D1007", JPushInterface.getAlias());
        Fragment settings = device.getFragmentManager().findFragmentById(R.id.fragment4);
        idleUntil(() -> ((DeviceSettingFragment) settings).mDeviceEntry != null);
        logOut(device, settings);
    }

    /** Logging out from device settings while the device has not loaded yet. */
    @Test
    public void logOutFromDeviceSettingsBeforeTheDeviceLoads() {
        Intent home = login("moto07", "moto123");
        synchronized (SERVER) { // the stand-in server answers nothing while its lock is held
            Activity device = launch(home);
            logOut(device, device.getFragmentManager().findFragmentById(R.id.fragment4));
        }
    }

    /** Clears login flag, account info and alias, opens login; back from there leaves the app. */
    private static void logOut(Activity home, Fragment tab) {
        GpsApplication.getInstance().getAccInfo();
        tab.getView().findViewById(R.id.exit).performClick();
        ShareData shareData = new ShareData(home);
        assertFalse(shareData.getBoolean("isLogin", true));
        assertEquals("", shareData.getString("uid", null));
        assertNull(GpsApplication.getInstance().mAccountInfo);
        assertEquals("", JPushInterface.getAlias());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());

        LoginActivity login = launch(next);
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
