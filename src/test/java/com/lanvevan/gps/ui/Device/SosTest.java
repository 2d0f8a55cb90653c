/*
 * Reaches the SOS number screen through the device's command list. It checks that three numbers
 * saved there come back when the screen is opened again from the same intent, including after one
 * number is cleared with its delete button. open and save both wait for the activity's progress
 * dialog to hide. That way each load and each save has finished before the fields are read or the
 * success toast is checked.
 */
package com.lanvevan.gps.ui.Device;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvevan.gps.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SosTest extends DeviceSettingTestBase {

    private static SosActivity open(Intent intent) {
        SosActivity sos = launch(intent);
        idleUntil(() -> !sos.mProssDialog.isShowing());
        return sos;
    }

    private static String numbers(SosActivity sos) {
        // Joins the three fields with "|" so a single comparison covers all of them; three empty
        // fields give "||".
        return ((EditText) sos.findViewById(R.id.login_et_pw1)).getText() + "|"
                + ((EditText) sos.findViewById(R.id.login_et_pw2)).getText() + "|"
                + ((EditText) sos.findViewById(R.id.login_et_pw3)).getText();
    }

    private static void save(SosActivity sos) {
        sos.findViewById(R.id.tabs_right_tv).performClick();
        idleUntil(() -> !sos.mProssDialog.isShowing());
        assertEquals("SOS numbers saved", latestToast());
    }

    @Test
    public void saveAndReloadNumbers() {
        DeviceActivity device = openSettings();
        device.findViewById(R.id.cmd_rly).performClick();
        DeviceCmdActivity commands = launch(waitForStarted(device));
        idleUntil(() -> !commands.mProssDialog.isShowing());
        // The SOS entry is at position 3 of the command list. The intent it starts is kept and
        // reused for every reopen.
        shadowOf((ListView) commands.findViewById(R.id.listview)).performItemClick(3);
        Intent intent = waitForStarted(commands);

        SosActivity sos = open(intent);
        assertEquals("||", numbers(sos));
        ((EditText) sos.findViewById(R.id.login_et_pw1)).setText("912000001");
        ((EditText) sos.findViewById(R.id.login_et_pw2)).setText("912000002");
        ((EditText) sos.findViewById(R.id.login_et_pw3)).setText("+351912000003");
        save(sos);
        // A fresh activity from the same intent loads the numbers again, so this checks what was
        // stored, not what the old fields still hold.
        SosActivity reopened = open(intent);
        assertEquals("912000001|912000002|+351912000003", numbers(reopened));

        // The third number cleared with its delete button: the two others come back alone.
        reopened.findViewById(R.id.iv_del3).performClick();
        save(reopened);
        // The cleared third number comes back empty, not with its old value.
        assertEquals("912000001|912000002|", numbers(open(intent)));
    }
}
