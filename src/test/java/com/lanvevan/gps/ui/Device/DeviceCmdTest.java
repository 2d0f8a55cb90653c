/*
 * Exercises the device command screen that opens from a device's settings tab, where tapping a row
 * sends a command, some only after a password dialog. A command's outcome appears in a
 * CustomDialog once status polls bring an answer, and the tests move the main looper clock forward
 * a second at a time until that happens. One test sends a position query and a fuel cut, then
 * checks that the SOS row opens another screen. Another sends a wrong password and a command that
 * never answers, and the last reseeds the stub server with no commands. A hidden mProssDialog is
 * the sign that a load or request has finished.
 */
package com.lanvevan.gps.ui.Device;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.gps.R;
import com.lanvevan.gps.views.dialog.CustomDialog;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class DeviceCmdTest extends DeviceSettingTestBase {

    private static DeviceCmdActivity openCommands(DeviceActivity device) {
        device.findViewById(R.id.cmd_rly).performClick();
        DeviceCmdActivity commands = launch(waitForStarted(device));
        // The progress dialog closing means the command list has loaded.
        idleUntil(() -> !commands.mProssDialog.isShowing());
        return commands;
    }

    private static void tap(DeviceCmdActivity commands, int position) {
        // The shadow's performItemClick goes through the list's item click listener, as a tap
        // would.
        shadowOf((ListView) commands.findViewById(R.id.listview)).performItemClick(position);
    }

    /** Lets the status polls run, a second apart, until a new result dialog shows. */
    private static Dialog waitForResult(Dialog before) {
        idleUntil(() -> {
            // Each check moves the looper clock on one second, so the delayed poll callbacks run.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Requiring a dialog other than before skips the result of an earlier command; null
            // accepts the first CustomDialog.
            return latestDialog() instanceof CustomDialog && latestDialog() != before;
        });
        return latestDialog();
    }

    private static void enterPassword(String password) {
        // Acts on the newest dialog, so it must follow the tap that opened the password prompt.
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(password);
        dialog.findViewById(R.id.tv_done).performClick();
    }

    @Test
    public void sendCommandsAndOpenSos() {
        DeviceCmdActivity commands = openCommands(openSettings());
        // The seed lists five commands, so the empty text stays hidden.
        assertEquals(5, ((ListView) commands.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(View.GONE, commands.findViewById(R.id.empty_tv).getVisibility());

        tap(commands, 0);
        Dialog where = waitForResult(null);
        assertEquals("Position sent: located, GPS fix valid", text(where, R.id.tv_content));

        tap(commands, 1);
        // This is the password that openSettings logs the moto07 account in with.
        enterPassword("moto123");
        assertEquals("Fuel supply cut off: OK", text(waitForResult(where), R.id.tv_content));

        // Row 3 sends no command; it starts SosActivity with the device id "1007".
        tap(commands, 3);
        Intent sos = waitForStarted(commands);
        assertEquals(SosActivity.class.getName(), sos.getComponent().getClassName());
        assertEquals("1007", sos.getStringExtra("mDeviceid"));
    }

    @Test
    public void wrongPasswordAndNoAnswerFail() {
        DeviceCmdActivity commands = openCommands(openSettings());
        tap(commands, 2);
        Dialog password = latestDialog();
        // A password one digit off gets the code20005 toast, and the newest dialog is still the
        // progress dialog, so no result dialog was shown.
        enterPassword("moto124");
        idleUntil(() -> !commands.mProssDialog.isShowing());
        assertEquals(commands.getString(R.string.code20005), latestToast());
        assertSame(commands.mProssDialog, latestDialog());

        // RESET never answers: after its polls the failure dialog shows.
        tap(commands, 4);
        // With no answer, the polls end in a dialog with the tip5 text, and the progress dialog is
        // closed.
        assertEquals(commands.getString(R.string.tip5), text(waitForResult(password), R.id.tv_content));
        assertFalse(commands.mProssDialog.isShowing());
    }

    @Test
    public void emptyCommandListShowsEmptyText() throws Exception {
        // The seed file path is relative to the working directory; its commands array is replaced
        // with an empty one and written to a temp file.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.add("commands", new JsonArray());
        Path path = Files.createTempFile("seed", ".json");
        Files.write(path, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before SERVER.reset(), and the finally block clears it and deletes
        // the file so later tests do not see this seed.
        System.setProperty("gps.seed", path.toString());
        try {
            SERVER.reset();
            DeviceCmdActivity commands = openCommands(openSettings());
            assertEquals(View.VISIBLE, commands.findViewById(R.id.empty_tv).getVisibility());
        } finally {
            System.clearProperty("gps.seed");
            Files.delete(path);
        }
    }
}
