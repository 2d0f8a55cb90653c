/*
 * Robolectric tests of the device editor, reached from the message tab's edit button or, in one
 * case, launched directly with a device bean in the intent. Each test edits the name, car number
 * or icon and taps save. It then checks that the editor finishes and the message tab shows the new
 * values, or that a blank name raises the tip10 toast and keeps the editor open. Small helpers
 * find an icon by its position across the editor's two rows and read which drawable resource an
 * image was built from.
 */
package com.lanvevan.gps.device;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvevan.gps.R;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.Device.DeviceEditActivity;
import com.lanvevan.gps.ui.fragment.MessageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Editing the device's name, car number and icon. */
public class DeviceEditTest extends DeviceTestBase {

    /** Opens the editor from the message tab's edit button. */
    private static DeviceEditActivity openEditor(DeviceActivity screen) {
        // tab waits until the fragment has its device entry, so the edit button has a device to
        // hand to the editor.
        MessageFragment message = tab(screen, R.id.fragment3);
        message.getView().findViewById(R.id.tabs_right_tv).performClick();
        // The click only records the intent on the shadow activity; launch is what actually starts
        // the editor from it.
        return launch(shadowOf(screen).getNextStartedActivity());
    }

    /** The icon at the position, 0..4 in the first row and 5..8 in the second. */
    private static ImageView icon(DeviceEditActivity editor, int index) {
        // Maps a flat position onto the two rows, for example 8 goes to the second row as child 8
        // - 5 = 3.
        LinearLayout row = editor.findViewById(index < 5 ? R.id.icon_lly1 : R.id.icon_lly2);
        return (ImageView) row.getChildAt(index < 5 ? index : index - 5);
    }

    private static int drawable(ImageView image) {
        // Compares resource ids rather than pixels, since the shadow drawable remembers which id
        // it was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void savesNameCarNumberAndIconAndTheMessageTabShowsThem() {
        ActivityController<DeviceActivity> screen = openFromDeviceList("Truck 01");
        DeviceEditActivity editor = openEditor(screen.get());
        EditText name = editor.findViewById(R.id.login_et_pw2);
        EditText carNumber = editor.findViewById(R.id.login_et_pw3);
        assertEquals("Truck 01", name.getText().toString());
        assertEquals("12-AB-34", carNumber.getText().toString());
        // Truck 01 starts with the icon at position 2 in its normal drawable and the rest grey,
        // position 8 among them.
        assertEquals(R.drawable.device_czc_normal, drawable(icon(editor, 2)));
        assertEquals(R.drawable.device_ship_gray, drawable(icon(editor, 8)));

        // Tapping an icon selects it and turns the previously selected one grey, so exactly one
        // icon is in its normal state.
        icon(editor, 8).performClick();
        assertEquals(R.drawable.device_ship_normal, drawable(icon(editor, 8)));
        assertEquals(R.drawable.device_czc_gray, drawable(icon(editor, 2)));
        name.setText("Truck 01 B");
        carNumber.setText("99-ZZ-99");
        editor.findViewById(R.id.tabs_right_tv).performClick();
        // Saving waits for the server reply before finishing, so the test idles until the editor
        // is finishing.
        idleUntil(editor::isFinishing);

        // Pausing and resuming the device screen makes it reload the device, and the name check
        // below waits for that reload.
        screen.pause().resume();
        View message = screen.get().getFragmentManager().findFragmentById(R.id.fragment3).getView();
        TextView shownName = message.findViewById(R.id.message_device_name_tv);
        idleUntil(() -> shownName.getText().toString().equals("Truck 01 B"));
        assertEquals("99-ZZ-99", text(message, R.id.message_device_car_code_tv));
        assertEquals(R.drawable.device_ship_normal, drawable(message.findViewById(R.id.message_device_icon_iv)));
    }

    @Test
    public void anEmptyNameSaysTip10AndSavesNothing() {
        // A name of only spaces is treated as empty.
        DeviceEditActivity editor = openEditor(openFromDeviceList("Truck 01").get());
        ((EditText) editor.findViewById(R.id.login_et_pw2)).setText("  ");
        editor.findViewById(R.id.tabs_right_tv).performClick();
        assertEquals(editor.getString(R.string.tip10), latestToast());
        // The editor staying open means nothing was sent.
        assertFalse(editor.isFinishing());
    }

    /** A device with an icon type the editor does not list shows and saves the default icon. */
    @Test
    public void anUnknownIconTypeShowsTheDefaultIcon() {
        login("fleet", "fleet123");
        // Gson builds a bean with only these three fields set; icon type 0 is not one of the types
        // the editor lists.
        DeviceAndGpsoneEntry.RecordBean bean = new Gson().fromJson("{\"deviceid\":1001,\"devicename\":\"Truck 01\",\"icontype\":0}",
                DeviceAndGpsoneEntry.RecordBean.class);
        DeviceEditActivity editor = launch(new Intent(RuntimeEnvironment.getApplication(), DeviceEditActivity.class).putExtra("bean", bean));
        // The default icon sits at position 1, and it is shown in its normal (selected) drawable.
        assertEquals(R.drawable.device_default_normal, drawable(icon(editor, 1)));
        editor.findViewById(R.id.tabs_right_tv).performClick();
        // Saving with the default icon still succeeds and closes the editor.
        idleUntil(editor::isFinishing);
    }
}
