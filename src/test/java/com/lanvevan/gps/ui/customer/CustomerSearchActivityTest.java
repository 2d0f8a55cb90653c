/*
 * Opens the device search screen from the device tab of a customer account, types queries into its
 * title field and reads the names the list adapter then holds. The test checks several things.
 * Matching covers car number or name in any case, across every group. An empty query lists
 * nothing. Tapping one result shows a message and starts nothing. Tapping another opens the device
 * screen and stores that device's id on the application's account info.
 */
package com.lanvevan.gps.ui.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.common.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CustomerSearchActivityTest extends AppTestBase {
    /**
     * Set once the search screen is launched; search and tap use these fields, so they must not be
     * called before that.
     */
    private EditText mQuery;
    private ListView mList;

    /** Types the query and returns the names listed. */
    private List<String> search(String query) {
        // The adapter is read right after setText with no wait, so the list must update as the
        // text changes.
        mQuery.setText(query);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            // Each row is rendered through getView with no recycled view, so names can be read
            // without the list being laid out.
            names.add(((TextView) mList.getAdapter().getView(i, null, mList).findViewById(R.id.tv_title)).getText().toString());
        }
        return names;
    }

    private void tap(int position) {
        // Goes through the list's item click path with a freshly rendered row, the same position
        // and id 0.
        mList.performItemClick(mList.getAdapter().getView(position, null, mList), position, 0);
    }

    @Test
    public void searchMatchesCarNumberOrNameInAnyCaseAndOpensTheDevice() {
        MainActivity main = launch(login("fleet", "fleet123"));
        View devices = main.findViewById(R.id.fragment_device);
        // The search opens only after more than one group has loaded, so results can come from
        // several groups.
        idleUntil(() -> ((ExpandableListView) devices.findViewById(R.id.listview)).getExpandableListAdapter().getGroupCount() > 1);
        devices.findViewById(R.id.tabs_right).performClick();
        CustomerSearchActivity screen = launch(shadowOf(main).getNextStartedActivity());
        mQuery = screen.findViewById(R.id.tabs_title);
        mList = screen.findViewById(R.id.listview);

        // Devices of every group are searched: car number 12-AB-34, names Van 03 and Van 04.
        assertEquals("[Truck 01]", search("ab").toString());
        assertEquals("[Van 03, Van 04]", search("VAN").toString());
        assertEquals("[]", search("").toString());
        assertEquals("[Boat 06]", search("boat").toString());
        tap(0);
        // Boat 06 is refused with tip14 and no activity starts.
        assertEquals(screen.getString(R.string.tip14), latestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("[Truck 02]", search("56-cd").toString());
        tap(0);
        assertEquals(DeviceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Picking Truck 02 stores device id 1002 on the application's account info.
        assertEquals(1002, GpsApplication.getInstance().getAccInfo().getDeviceid());
    }
}
