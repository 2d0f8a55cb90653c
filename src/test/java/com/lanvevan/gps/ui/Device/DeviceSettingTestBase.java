package com.lanvevan.gps.ui.Device;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.GpsApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens the settings tab of a device screen, as the tests started from it need.
 */
public abstract class DeviceSettingTestBase extends AppTestBase {

    /** The device account's own device screen, on its settings tab once the device has loaded. */
    protected static DeviceActivity openSettings() {
        return showSettings(launch(login("moto07", "moto123")));
    }

    /** A customer's device screen for the device, opened as the device list opens it. */
    protected static DeviceActivity openSettings(long deviceid) {
        launch(login("fleet", "fleet123"));
        GpsApplication.getInstance().setAccDeviceId(deviceid);
        return reopenSettings();
    }

    /** The device screen opened again in the same session, reloaded from the server. */
    protected static DeviceActivity reopenSettings() {
        return showSettings(launch(new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)));
    }

    private static DeviceActivity showSettings(DeviceActivity device) {
        TextView name = device.findViewById(R.id.message_device_name_tv);
        idleUntil(() -> name.getText().length() > 0);
        ((TabLayout) device.findViewById(R.id.tablayout)).getTabAt(3).select();
        idleUntil(() -> device.findViewById(R.id.cmd_rly).isShown());
        return device;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static GoogleMap mapOf(EfenceDetialActivity editor) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) editor.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);
        return map[0];
    }
}
