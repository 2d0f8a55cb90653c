/*
 * Drives the customer tree reached from the device tab of a customer account. The test keeps the
 * home screen's ActivityController so it can pause the home screen while the tree shows and resume
 * it after a pick. It drills from a customer to a sub-customer and picks a leaf customer, which
 * finishes both tree screens. It then checks that the device list and the map monitor both show
 * that customer. A second pass taps the account title to return to the logged-in account. The map
 * arrives through getMapAsync, and the test polls its markers to count the devices shown on the
 * monitor.
 */
package com.lanvevan.gps.ui.customer;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.common.MainActivity;
import com.lanvevan.gps.ui.fragment.DeviceFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerTreeActivityTest extends AppTestBase {
    /**
     * Kept so the home activity can be paused and resumed around the tree screens.
     */
    private ActivityController<MainActivity> mController;
    private View mDevices;
    private ExpandableListView mDeviceList;

    /** Taps the customers icon of the device tab; the home screen pauses while the tree shows. */
    private CustomerTreeActivity openTree() {
        mDevices.findViewById(R.id.tabs_back).performClick();
        // The home screen is paused before the tree is launched, matching the lifecycle of a
        // screen covered by another activity. The later resume is followed by the reload the test
        // waits for.
        mController.pause();
        return launch(shadowOf(mController.get()).getNextStartedActivity());
    }

    private static View firstRow(CustomerTreeActivity tree) {
        ListView list = tree.findViewById(R.id.listview);
        // Each tree level used here has exactly one row, so a count of one means the server reply
        // has loaded.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void customerTreeDrillsDownPicksACustomerAndGoesBack() {
        mController = Robolectric.buildActivity(MainActivity.class, login("fleet", "fleet123")).setup();
        mDevices = mController.get().findViewById(R.id.fragment_device);
        mDeviceList = mDevices.findViewById(R.id.listview);
        // The logged-in account has three device groups. The same count later confirms the return
        // to that account.
        idleUntil(() -> mDeviceList.getExpandableListAdapter().getGroupCount() == 3);
        View monitor = mController.get().findViewById(R.id.fragment_jk);
        // A one-element array lets the async callback pass the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) mController.get().getFragmentManager().findFragmentById(R.id.fragment_jk)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Five markers means every device of the account is on the map before the monitor steps.
        idleUntil(() -> map[0] != null && map[0].getMarkers().size() == 5);
        // The monitor steps to the last of the 5 markers before the customer changes.
        monitor.findViewById(R.id.device_left).performClick();

        CustomerTreeActivity tree = openTree();
        assertEquals("Tejo Logistics", text(tree.getWindow().getDecorView(), R.id.tabs_title));
        View branch = firstRow(tree);
        assertEquals("Tejo North Branch", text(branch, R.id.tv_title));
        // The arrow is visible only on a customer that has sub-customers, and tapping it opens the
        // next level. A leaf, like the depot below, has an INVISIBLE arrow and is picked by a row
        // click.
        assertEquals(View.VISIBLE, branch.findViewById(R.id.iv_arrow).getVisibility());
        branch.findViewById(R.id.iv_arrow).performClick();
        CustomerTreeActivity sub = launch(shadowOf(tree).getNextStartedActivity());
        assertEquals("Tejo North Branch", text(sub.getWindow().getDecorView(), R.id.tabs_title));
        View depot = firstRow(sub);
        assertEquals("Sacavém Depot", text(depot, R.id.tv_title));
        assertEquals(View.INVISIBLE, depot.findViewById(R.id.iv_arrow).getVisibility());
        ((ListView) sub.findViewById(R.id.listview)).performItemClick(depot, 0, 0);
        // Picking a leaf finishes every tree screen on the stack, not only the top one.
        assertTrue(tree.isFinishing() && sub.isFinishing());

        // Device tab and monitor show the chosen customer.
        mController.resume();
        // rows, from DeviceFragmentTest, renders the expandable list as text. The picked customer
        // has one group holding one device.
        idleUntil(() -> DeviceFragmentTest.rows(mDeviceList).startsWith("Default group[1]\n  Depot Truck|"));
        assertEquals("Sacavém Depot", text(mDevices, R.id.tabs_title));
        assertEquals("Sacavém Depot", text(monitor, R.id.tabs_title));
        idleUntil(() -> map[0].getMarkers().size() == 1 && map[0].getMarkers().get(0).getSnippet().equals("3001"));
        monitor.findViewById(R.id.device_left).performClick();
        // With a single marker, the monitor's step lands on it, so its info window shows device
        // 3001.
        assertEquals("3001", map[0].getInfoWindowMarker().getSnippet());

        // The account title goes back to the own account.
        tree = openTree();
        assertEquals("Tejo Logistics", text(tree.getWindow().getDecorView(), R.id.tv_title));
        // Tapping the account title finishes the tree. The three groups of the logged-in account
        // then load again.
        tree.findViewById(R.id.tv_title).performClick();
        assertTrue(tree.isFinishing());
        mController.resume();
        idleUntil(() -> mDeviceList.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("Tejo Logistics", text(mDevices, R.id.tabs_title));
        assertEquals("Tejo Logistics", text(monitor, R.id.tabs_title));
    }
}
