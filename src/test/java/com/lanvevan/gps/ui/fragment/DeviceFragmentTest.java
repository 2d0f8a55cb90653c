/*
 * Checks the home screen's device tab after logging in as fleet. openDevices sets mMain, mRoot and
 * mList, and tabTitles and tapChild need them. The tests read the expandable list back as text
 * with rows and the tab captions with tabTitles, and they tap rows through tapChild. The first
 * test covers grouping, filtering by tab, the toasts for devices that cannot be opened and opening
 * DeviceActivity. The second runs the main looper past the ten-second refresh and waits for a new
 * status.
 */
package com.lanvevan.gps.ui.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.common.MainActivity;
import com.lanvevan.gps.views.CustomTablayout;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceFragmentTest extends AppTestBase {
    private MainActivity mMain;
    private View mRoot;
    private ExpandableListView mList;

    /** Logs in as the fleet customer and waits for the device tab's groups. */
    private void openDevices() {
        mMain = launch(login("fleet", "fleet123"));
        mRoot = mMain.findViewById(R.id.fragment_device);
        mList = mRoot.findViewById(R.id.listview);
        // idleUntil keeps running the looper until the condition holds, so openDevices returns
        // only once the adapter reports at least two groups.
        idleUntil(() -> mList.getExpandableListAdapter().getGroupCount() > 1);
    }

    /** The list as the user reads it: "group[count]" lines, each followed by "  name|status" rows. */
    public static String rows(ExpandableListView list) {
        // Rows are asked straight from the adapter, so devices scrolled off screen are read as
        // well.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // A collapsed group would make the text differ from what the user sees, so the test
            // fails instead.
            assertTrue(list.isGroupExpanded(group));
            text.append(((TextView) adapter.getGroupView(group, true, null, list).findViewById(R.id.tv_title)).getText());
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                View row = adapter.getChildView(group, child, false, null, list);
                // Each child adds a line such as "\n  Van 03|Stopped(12min)", taken from the row's
                // tv_title and tv_content.
                text.append("\n  ").append(((TextView) row.findViewById(R.id.tv_title)).getText())
                        .append('|').append(((TextView) row.findViewById(R.id.tv_content)).getText());
            }
            // Each group ends its own line, so a group with no shown devices comes out as
            // "Trucks[0]\n", as in the Offline tab.
            text.append('\n');
        }
        return text.toString();
    }

    private String tabTitles() {
        // The CustomTablayout's first child is the TabLayout, and each tab's custom view holds its
        // caption in tv_title. The trailing space is trimmed, giving "All[7] Online[4]
        // Offline[3]".
        TabLayout tabs = (TabLayout) ((CustomTablayout) mRoot.findViewById(R.id.custom_tablayout)).getChildAt(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            text.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    private void tapChild(int group, int child) {
        View row = mList.getExpandableListAdapter().getChildView(group, child, false, null, mList);
        // The packed child position is turned into a flat list position so performItemClick takes
        // the same path as a tap on that row. This relies on every group being expanded.
        mList.performItemClick(row, mList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    @Test
    public void deviceTabListsGroupsFiltersByTabAndOpensDevices() {
        openDevices();
        assertEquals("Tejo Logistics", text(mRoot, R.id.tabs_title));
        // 7 = 4 online + 3 offline, and the counts must match the filtered lists checked below.
        assertEquals("All[7] Online[4] Offline[3]", tabTitles());
        String all = rows(mList);
        // Statuses that change with time are matched loosely. "1\dmin" accepts a stop of 10 to 19
        // minutes, and the seconds part is optional.
        assertTrue(all, all.matches("Default group\\[3]\n  Car 05\\|Never online\n  Boat 06\\|Expired\n  Moto 07\\|\\S+\n"
                + "Trucks\\[2]\n  Truck 01\\|\\S+\n  Truck 02\\|\\S+\n"
                + "Vans\\[2]\n  Van 03\\|Stopped\\(1\\dmin(\\d+s)?\\)\n  Van 04\\|Offline\\(2d(\\d+s)?\\)\n"));
        View van03 = mList.getExpandableListAdapter().getChildView(2, 0, false, null, mList);
        // Child 0 of group 2 is Van 03. The drawable's source resource id is read through
        // Robolectric's shadow.
        assertEquals(R.drawable.device_car_normal, shadowOf(((ImageView) van03.findViewById(R.id.iv_header)).getDrawable()).getCreatedFromResId());

        CustomTablayout tabs = mRoot.findViewById(R.id.custom_tablayout);
        tabs.setSelect(1);
        // The Online tab keeps 1 + 2 + 1 = 4 devices, which matches Online[4]. Groups stay listed
        // even when they hold none.
        assertTrue(rows(mList).matches("Default group\\[1]\n  Moto 07\\|.*\nTrucks\\[2]\n  Truck 01\\|.*\n  Truck 02\\|.*\nVans\\[1]\n  Van 03\\|.*\n"));
        tabs.setSelect(2);
        // The Offline tab keeps 2 + 0 + 1 = 3 devices, which matches Offline[3].
        assertTrue(rows(mList).matches("Default group\\[2]\n  Car 05\\|.*\n  Boat 06\\|.*\nTrucks\\[0]\nVans\\[1]\n  Van 04\\|.*\n"));

        // The All tab is selected again so that the group and child indexes below point at the
        // full list.
        tabs.setSelect(0);
        tapChild(0, 0);
        // Car 05 (never online) and Boat 06 (expired) only show their toasts, and neither starts
        // an activity.
        assertEquals(mMain.getString(R.string.tip15), latestToast());
        tapChild(0, 1);
        assertEquals(mMain.getString(R.string.tip14), latestToast());
        assertNull(shadowOf(mMain).getNextStartedActivity());
        tapChild(2, 0);
        assertEquals(DeviceActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        // Tapping Van 03 opens DeviceActivity and also stores its device id in the application's
        // account info.
        assertEquals(1003, GpsApplication.getInstance().getAccInfo().getDeviceid());
    }

    @Test
    public void tenSecondRefreshUpdatesStatuses() {
        openDevices();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The monitor tab polls too, and each poll moves Truck 02 one point along its route.
        idleUntil(() -> rows(mList).matches("(?s).*Truck 02\\|Overspeed\\(12[15]km/h\\).*"));
        // The tab counts stay the same after the refresh.
        assertEquals("All[7] Online[4] Offline[3]", tabTitles());
    }
}
