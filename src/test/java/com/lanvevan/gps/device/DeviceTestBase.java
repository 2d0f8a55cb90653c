/*
 * Shared setup for the device screen tests, on top of the app test base's login, launch and idle
 * helpers. openFromDeviceList logs in as the fleet customer, waits for the home screen's device
 * list to load, taps the named device and builds the device screen from the intent that tap
 * started. tab waits until a tab's fragment holds its device data, and field reads private fields
 * such as a fragment's map.
 */
package com.lanvevan.gps.device;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.base.BaseFragment;
import com.lanvevan.gps.ui.common.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the device screen as the user does.
 */
public abstract class DeviceTestBase extends AppTestBase {
    /** Logs in as the fleet customer and taps the device in the device list of the home screen. */
    protected static ActivityController<DeviceActivity> openFromDeviceList(String deviceName) {
        // login returns the home intent; setup drives MainActivity through create, start and
        // resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login("fleet", "fleet123")).setup();
        ExpandableListView list = main.get().findViewById(R.id.listview);
        // The list is filled asynchronously; it counts as loaded once there is more than one
        // group.
        idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Searches every group's children and stops at the first exact name match.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((CustomerDeviceAdnGpsEntry.RecordBean.DataBean) adapter.getChild(g, c)).getDevicename().equals(deviceName)) {
                    // performItemClick takes a flat list position, so the child's packed position
                    // is converted first; a null view is enough for the click handler.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    // The home screen is paused and stopped, as when the device screen covers it.
                    main.pause().stop();
                    // The device screen is built from the intent the tap recorded, so it gets the
                    // same extras a real tap would pass.
                    return Robolectric.buildActivity(DeviceActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
                }
            }
        }
        // Reached only when no child in any group has the name.
        throw new AssertionError("no device " + deviceName);
    }

    /** The fragment of the device screen's tab (fragment1..4), once the device has loaded. */
    @SuppressWarnings("unchecked")
    protected static <T extends BaseFragment> T tab(DeviceActivity activity, int fragmentId) {
        T fragment = (T) activity.getFragmentManager().findFragmentById(fragmentId);
        // mDeviceEntry is set once the device data has arrived; until then the tab has nothing to
        // show.
        idleUntil(() -> fragment.mDeviceEntry != null);
        return fragment;
    }

    /** A private field of a screen, e.g. its map. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass raises NoSuchFieldException and fails the test below.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // The cast is unchecked; asking for the wrong type fails with a ClassCastException
            // where the caller uses the value.
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
