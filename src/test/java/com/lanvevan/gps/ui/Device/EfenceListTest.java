/*
 * Works the fence list of customer device 1001, opened through the fleet account. It checks each
 * row's name, shape icon and switch, a switched-on fence staying on after a fresh load, the
 * intents that open the editor for an existing or new fence, and deleting rows until the list is
 * empty. Rows are read after populateItems, so each check sees views built from the adapter's
 * current data.
 */
package com.lanvevan.gps.ui.Device;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.model.EfenceListEntry;
import com.lanvevan.gps.views.SwitchView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EfenceListTest extends DeviceSettingTestBase {

    private static EfenceListActivity open(Intent intent) {
        EfenceListActivity fences = launch(intent);
        idleUntil(() -> !fences.mProssDialog.isShowing());
        return fences;
    }

    private static View row(EfenceListActivity fences, int position) {
        ListView list = fences.findViewById(R.id.listview);
        // populateItems lays the adapter's views out as children of the list, so getChildAt has a
        // row to return.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String name(View row) {
        return text(row, R.id.tv_title);
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the drawable resource that the row's icon was made from.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_header)).getDrawable()).getCreatedFromResId();
    }

    private static boolean isOpen(View row) {
        return ((SwitchView) row.findViewById(R.id.switch_view)).isOpened();
    }

    /** Long-presses the row and confirms the question. */
    private static void delete(EfenceListActivity fences, int position) {
        ListView list = fences.findViewById(R.id.listview);
        // The long-click listener is called directly with the populated row; its confirm dialog
        // must carry the tip17 text.
        list.getOnItemLongClickListener().onItemLongClick(list, row(fences, position), position, 0);
        assertEquals(fences.getString(R.string.tip17), text(latestDialog(), R.id.tv_content));
        latestDialog().findViewById(R.id.tv_done).performClick();
    }

    @Test
    public void listSwitchOpenAddAndDelete() {
        DeviceActivity device = openSettings(1001);
        device.findViewById(R.id.dzwl).performClick();
        Intent intent = waitForStarted(device);
        EfenceListActivity fences = open(intent);
        ListView list = fences.findViewById(R.id.listview);
        assertEquals("Depot yard", name(row(fences, 0)));
        assertEquals(R.drawable.ef_circle_icon, icon(row(fences, 0)));
        assertTrue(isOpen(row(fences, 0)));
        assertEquals("City centre", name(row(fences, 1)));
        // Row 0 shows ef_circle_icon and is switched on; row 1 shows ef_dbx_icon and is off.
        assertEquals(R.drawable.ef_dbx_icon, icon(row(fences, 1)));
        assertFalse(isOpen(row(fences, 1)));

        row(fences, 1).findViewById(R.id.switch_view).performClick();
        idleUntil(() -> isOpen(row(fences, 1)));
        // Launching the same intent again builds a fresh list, whose row 1 must still be on.
        assertTrue(isOpen(row(open(intent), 1)));

        shadowOf(list).performItemClick(1);
        Intent edit = waitForStarted(fences);
        assertEquals(EfenceDetialActivity.class.getName(), edit.getComponent().getClassName());
        // Tapping row 1 opens the editor with that fence's record, whose efenceid is 2.
        assertEquals(2, ((EfenceListEntry.RecordBean) edit.getSerializableExtra("recordBean")).getEfenceid());
        fences.findViewById(R.id.tabs_right_tv).performClick();
        Intent add = waitForStarted(fences);
        assertEquals(EfenceDetialActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getSerializableExtra("recordBean"));
        // A new fence is opened with no record, only the device's entry with id 1001.
        assertEquals(1001, ((DeviceAndGpsoneEntry.RecordBean) add.getSerializableExtra("mDevicebean")).getDeviceid());

        delete(fences, 0);
        // After the first delete one row is left, and "City centre" moves up to row 0.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("City centre", name(row(fences, 0)));
        delete(fences, 0);
        // After the second delete the adapter is empty, and the activity's first tv_title view
        // becomes visible.
        idleUntil(() -> fences.findViewById(R.id.tv_title).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }
}
