/*
 * Robolectric test of the device screen's four tabs, opened from the device list. Each tab is
 * selected in turn, and for every selection all four fragments are checked: only the selected one
 * is visible, and each shows the device name as its title and a visible back button.
 */
package com.lanvevan.gps.device;

import android.app.Fragment;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.Device.DeviceActivity;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device screen's four tabs, titled with the device name. */
public class DeviceScreenTest extends DeviceTestBase {
    /**
     * Fragment ids in tab order, so FRAGMENTS[i] belongs to tab i.
     */
    private static final int[] FRAGMENTS = {R.id.fragment1, R.id.fragment2, R.id.fragment3, R.id.fragment4};

    @Test
    public void fromTheDeviceListTabsSwitchAndEveryTitleIsTheDevice() {
        DeviceActivity screen = openFromDeviceList("Truck 01").get();
        // Waiting on the last tab's fragment makes sure the device has loaded before the titles
        // are read.
        tab(screen, R.id.fragment4);
        TabLayout tabs = screen.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        // Goes from the last tab down to the first, so each step selects a different tab from the
        // one before.
        for (int selected = 3; selected >= 0; selected--) {
            tabs.getTabAt(selected).select();
            // Tab switches are applied through the main looper, so it is idled before the hidden
            // states are read.
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < 4; i++) {
                Fragment fragment = screen.getFragmentManager().findFragmentById(FRAGMENTS[i]);
                // Exactly the fragment of the selected tab is shown; the other three are hidden.
                assertEquals(i != selected, fragment.isHidden());
                assertEquals("Truck 01", text(fragment.getView(), R.id.tabs_title));
                assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tabs_back).getVisibility());
            }
        }
    }

}
