/*
 * Drives the overspeed alarm switch on the device settings screen through the app's own flow.
 * Turning the switch off saves at once, while turning it on opens a limit dialog. confirmLimit and
 * waitForSave block until the settings fragment's progress dialog hides, so the server reply has
 * been applied before anything is asserted. The first test checks that the off state and a new
 * limit both survive reopening the settings. The second covers a rejected limit, an empty limit
 * and backing out of the dialog, and each of these leaves the switch off.
 */
package com.lanvevan.gps.ui.Device;

import android.app.Dialog;
import android.widget.EditText;

import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.fragment.DeviceSettingFragment;
import com.lanvevan.gps.views.SwitchView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OverspeedAlarmTest extends DeviceSettingTestBase {

    /**
     * Looks the switch up on each call, so a reopened activity is read from its own views and not
     * through a reference to an earlier screen.
     */
    private static SwitchView switchOf(DeviceActivity device) {
        return device.findViewById(R.id.switch_view);
    }

    private static String label(DeviceActivity device) {
        return text(device, R.id.over_tv);
    }

    /** Types the limit into the open limit dialog, confirms it and waits for the server's answer. */
    private static void confirmLimit(DeviceActivity device, String limit) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(limit);
        dialog.findViewById(R.id.tv_done).performClick();
        waitForSave(device);
    }

    private static void waitForSave(DeviceActivity device) {
        // The progress dialog belongs to the settings fragment and shows while a save is in
        // flight. Its hiding is the signal that the reply was handled.
        DeviceSettingFragment settings = (DeviceSettingFragment) device.getFragmentManager().findFragmentById(R.id.fragment4);
        idleUntil(() -> !settings.mProssDialog.isShowing());
    }

    @Test
    public void switchOffThenOnWithNewLimit() {
        DeviceActivity device = openSettings();
        assertEquals("80KM/h", label(device));
        assertTrue(switchOf(device).isOpened());

        // Turning the alarm off needs no dialog: the switch flips at once. reopenSettings reads
        // the saved state, so the save must finish before it.
        switchOf(device).performClick();
        assertFalse(switchOf(device).isOpened());
        waitForSave(device);
        DeviceActivity reopened = reopenSettings();
        assertFalse(switchOf(reopened).isOpened());

        switchOf(reopened).performClick();
        Dialog dialog = latestDialog();
        // The dialog starts with the current limit, 80, which matches the 80KM/h label checked at
        // the start.
        assertEquals("80", text(dialog, R.id.edit_text));
        confirmLimit(reopened, "95");
        assertEquals("95KM/h", label(reopened));
        assertTrue(switchOf(reopened).isOpened());
        // The dialog was captured before confirming, so this checks that a successful save closed
        // it.
        assertFalse(dialog.isShowing());

        DeviceActivity again = reopenSettings();
        assertEquals("95KM/h", label(again));
        assertTrue(switchOf(again).isOpened());
    }

    @Test
    public void emptyOrRejectedLimitLeavesSwitchOff() {
        DeviceActivity device = openSettings();
        switchOf(device).performClick();
        waitForSave(device);

        // A limit the server rejects (20019) puts the switch back off.
        switchOf(device).performClick();
        // While the limit dialog is open the switch already reads as on, before any save has
        // happened.
        assertTrue(switchOf(device).isOpened());
        confirmLimit(device, "0");
        assertEquals(device.getString(R.string.code20019), latestToast());
        assertFalse(switchOf(device).isOpened());

        // An empty limit says so and turns the switch off with the dialog still open; a rejected
        // retry from there leaves it off too.
        switchOf(device).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("");
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(device.getString(R.string.tip1), latestToast());
        assertFalse(switchOf(device).isOpened());
        // Unlike a server rejection, an empty limit keeps the dialog open, so the retry through
        // confirmLimit finds this same dialog.
        assertTrue(dialog.isShowing());
        confirmLimit(device, "0");
        assertFalse(switchOf(device).isOpened());
        // After two failed attempts the stored limit is still the original 80.
        assertEquals("80KM/h", label(device));

        // Back closes the dialog without sending and turns the switch off again.
        switchOf(device).performClick();
        dialog = latestDialog();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(switchOf(device).isOpened());
    }
}
