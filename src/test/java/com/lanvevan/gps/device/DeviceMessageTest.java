/*
 * Robolectric test of the device screen's message tab for Van 04. It checks every shown field and
 * that tapping the IMEI, SIM and car number rows copies each to the clipboard with the clip toast.
 * It also checks that the alarm row opens the alarm list and the edit button opens the editor with
 * the device passed as the "bean" extra.
 */
package com.lanvevan.gps.device;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.ui.Device.AlarmActivity;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.Device.DeviceEditActivity;
import com.lanvevan.gps.ui.fragment.MessageFragment;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab's device information. */
public class DeviceMessageTest extends DeviceTestBase {

    @Test
    public void showsTheDeviceCopiesItsNumbersAndOpensAlarmsAndEdit() {
        DeviceActivity screen = openFromDeviceList("Van 04").get();
        MessageFragment message = tab(screen, R.id.fragment3);
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(2).select();
        // Selecting the tab posts work to the main looper; idling runs it so the fields are filled
        // before they are read.
        shadowOf(getMainLooper()).idle();
        View view = message.getView();
        assertEquals("Van 04", text(view, R.id.message_device_name_tv));
        assertEquals("868000000001004", text(view, R.id.message_device_imei_tv));
        assertEquals("930001004", text(view, R.id.message_device_sim_tv));
        assertEquals("34-GH-56", text(view, R.id.message_device_car_code_tv));
        assertEquals("GT06N", text(view, R.id.message_device_type_tv));
        assertEquals("0km/h", text(view, R.id.message_device_speed_tv));
        // The expected text puts N before the latitude and E before the longitude even though the
        // longitude is negative, each with six decimals.
        assertEquals("N38.774200,E-9.134200", text(view, R.id.message_device_lat_tv));
        assertEquals("Offline", text(view, R.id.message_device_status_tv));
        assertEquals("OFF", text(view, R.id.message_device_acc_tv));
        // Dates depend on the clock, so only their format is checked: a date here and a date with
        // time on the next line.
        assertTrue(text(view, R.id.message_device_starttime_tv).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(text(view, R.id.message_device_lasttime_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Van 04 uses the car icon in its normal drawable.
        assertEquals(R.drawable.device_car_normal,
                shadowOf(((ImageView) view.findViewById(R.id.message_device_icon_iv)).getDrawable()).getCreatedFromResId());

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // rows and copied are parallel arrays: tapping rows[i] must put copied[i] on the
        // clipboard.
        int[] rows = {R.id.message_imei, R.id.message_sim, R.id.message_car_code};
        String[] copied = {"868000000001004", "930001004", "34-GH-56"};
        for (int i = 0; i < rows.length; i++) {
            view.findViewById(rows[i]).performClick();
            assertEquals(copied[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // Each copy also shows the clip toast.
            assertEquals(screen.getString(R.string.clip), latestToast());
        }

        view.findViewById(R.id.message_arm).performClick();
        // Clicks only record intents, so each target is checked by class name on the next started
        // activity.
        assertEquals(AlarmActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.tabs_right_tv).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the whole device as a serializable extra, here with device id 1004.
        assertEquals(1004, ((DeviceAndGpsoneEntry.RecordBean) edit.getSerializableExtra("bean")).getDeviceid());
    }
}
