/*
 * Covers the fence editor for the device account's device: a new circle whose radius follows the
 * map zoom, a polygon built from tapped points, a saved circle reopened and renamed, and location
 * updates released when the editor is destroyed early. The fence list is held as an
 * ActivityController in mList, so it can be paused while the editor runs and resumed afterwards to
 * reload. mEditor and mMap hold the current editor and its GoogleMap, and each openEditor call
 * replaces them. openList must run before openEditor, and save returns only once the editor is
 * finishing and the list has reloaded.
 */
package com.lanvevan.gps.ui.Device;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.lanvevan.gps.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EfenceDetailTest extends DeviceSettingTestBase {
    private ActivityController<EfenceListActivity> mList;
    private EfenceDetialActivity mEditor;
    private GoogleMap mMap;

    /** The fence list of the device account's device, opened from the settings tab. */
    private ListView openList() {
        DeviceActivity device = openSettings();
        device.findViewById(R.id.dzwl).performClick();
        // The list is built as a controller rather than launched, so the tests can pause and
        // resume it.
        mList = Robolectric.buildActivity(EfenceListActivity.class, waitForStarted(device)).setup();
        idleUntil(() -> !mList.get().mProssDialog.isShowing());
        return mList.get().findViewById(R.id.listview);
    }

    /** Opens the editor from the list (the fence at the position, or a new one with -1). */
    private void openEditor(int position) {
        // The list is paused while the editor is open; save resumes it, which makes it reload.
        mList.pause();
        if (position < 0) {
            mList.get().findViewById(R.id.tabs_right_tv).performClick();
        } else {
            shadowOf((ListView) mList.get().findViewById(R.id.listview)).performItemClick(position);
        }
        mEditor = launch(waitForStarted(mList.get()));
        // mapOf waits until getMapAsync hands back the map, so mMap is ready once this returns.
        mMap = mapOf(mEditor);
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            mEditor.findViewById(id).performClick();
        }
    }

    private String radius() {
        return text(mEditor, R.id.tv_content);
    }

    /** Fills the settings dialog, confirms it and goes back to the reloaded list. */
    private void save(String name, int alarmRow) {
        click(R.id.tv_setting, 1);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        dialog.findViewById(alarmRow).performClick();
        dialog.findViewById(R.id.tv_done).performClick();
        // Waits for the editor to finish, then for the resumed list to reload, so adapter counts
        // read afterwards reflect the save.
        idleUntil(mEditor::isFinishing);
        mList.resume();
        idleUntil(() -> !mList.get().mProssDialog.isShowing());
    }

    @Test
    public void newCircleFollowsTheMapView() {
        ListView list = openList();
        openEditor(-1);
        assertEquals(mEditor.getString(R.string.efence_detial_add), ((TextView) mEditor.findViewById(R.id.tabs_title)).getText());
        assertEquals(View.VISIBLE, mEditor.findViewById(R.id.circle_rly).getVisibility());
        // A new fence starts centred on latitude 38.748 with a radius of 200m.
        assertEquals(38.748, mMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals("200m", radius());
        // Six zoom-out clicks reach 5000m, and five zoom-in clicks from there must land strictly
        // between 200 and 5000. r keeps that value to check against the saved circle.
        click(R.id.map_zoom_down_iv, 6);
        assertEquals("5000m", radius());
        click(R.id.map_zoom_up_iv, 5);
        String shown = radius();
        int r = Integer.parseInt(shown.replace("m", ""));
        assertTrue(shown, r > 200 && r < 5000);

        click(R.id.tv_setting, 1);
        // Confirming the dialog before a phone number is entered shows the tip4 toast and leaves
        // the dialog open.
        latestDialog().findViewById(R.id.tv_done).performClick();
        assertEquals(mEditor.getString(R.string.tip4), latestToast());
        assertTrue(latestDialog().isShowing());
        ((EditText) latestDialog().findViewById(R.id.edit_phone)).setText("912000555");
        save("Park", R.id.arm_out_lly);
        // The seeded fence plus the new one make two rows.
        assertEquals(2, list.getAdapter().getCount());

        openEditor(1);
        Circle circle = mMap.getCircles().get(0);
        // The new fence is row 1, drawn with radius r to within 1 m and centred near 38.748,
        // -9.185 to within 0.001 degrees.
        assertEquals(r, circle.getRadius(), 1);
        assertEquals(38.748, circle.getCenter().latitude, 1e-3);
        assertEquals(-9.185, circle.getCenter().longitude, 1e-3);
        assertEquals(shown, radius());
        click(R.id.tv_setting, 1);
        Dialog dialog = latestDialog();
        assertEquals("Park", text(dialog, R.id.edit_name));
        assertEquals("912000555", text(dialog, R.id.edit_phone));
        assertTrue(dialog.findViewById(R.id.arm_out_lly).isSelected());
        assertFalse(dialog.findViewById(R.id.arm_in_lly).isSelected());
    }

    @Test
    public void polygonFromTappedPoints() {
        ListView list = openList();
        openEditor(-1);
        // tabs_right switches the editor to polygon mode and hides the circle controls.
        click(R.id.tabs_right, 1);
        assertEquals(View.GONE, mEditor.findViewById(R.id.circle_rly).getVisibility());
        mMap.clickMap(new LatLng(38.75, -9.19));
        mMap.clickMap(new LatLng(38.75, -9.18));
        click(R.id.tv_setting, 1);
        // With only two points tapped, opening the settings gives the tip21 toast instead.
        assertEquals(mEditor.getString(R.string.tip21), latestToast());

        click(R.id.tv_reset, 1);
        // Reset removes the polygon but leaves one marker on the map.
        assertTrue(mMap.getPolygons().isEmpty());
        assertEquals(1, mMap.getMarkers().size());
        List<LatLng> points = Arrays.asList(new LatLng(38.76, -9.2), new LatLng(38.76, -9.17), new LatLng(38.74, -9.18));
        for (LatLng point : points) {
            mMap.clickMap(point);
        }
        // Three taps make a polygon with exactly those points, in tap order.
        assertEquals(points, mMap.getPolygons().get(0).getPoints());
        save("Loop", R.id.arm_inout_lly);
        assertEquals(2, list.getAdapter().getCount());

        openEditor(1);
        assertEquals("Loop", ((TextView) mEditor.findViewById(R.id.tabs_title)).getText());
        assertEquals(points, mMap.getPolygons().get(0).getPoints());
        assertEquals(View.GONE, mEditor.findViewById(R.id.circle_rly).getVisibility());
    }

    @Test
    public void savedCircleOpensDrawnAndSavesUnderItsId() {
        ListView list = openList();
        openEditor(0);
        assertEquals("Home", ((TextView) mEditor.findViewById(R.id.tabs_title)).getText());
        Circle circle = mMap.getCircles().get(0);
        // Row 0 is the seeded fence "Home": radius 300, centre 38.7536, -9.2302, and alarm row
        // arm_in_lly selected.
        assertEquals(300, circle.getRadius(), 0);
        assertEquals(new LatLng(38.7536, -9.2302), circle.getCenter());
        assertEquals("300m", radius());
        click(R.id.tv_setting, 1);
        Dialog dialog = latestDialog();
        assertEquals("912000107", text(dialog, R.id.edit_phone));
        assertTrue(dialog.findViewById(R.id.arm_in_lly).isSelected());
        // The dialog that was checked is dismissed before save opens one again.
        dialog.dismiss();

        save("Home 2", R.id.arm_in_lly);
        // Saving an opened fence keeps the count at one, so it is stored under its own id rather
        // than added; populateItems lets getChildAt return the row.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("Home 2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText());
    }

    /** Leaving the editor before the location button's fix arrives stops locating and lets the client go. */
    @Test
    public void leavingBeforeAFixStopsLocating() {
        openList();
        mList.pause();
        mList.get().findViewById(R.id.tabs_right_tv).performClick();
        ActivityController<EfenceDetialActivity> editor = Robolectric.buildActivity(EfenceDetialActivity.class,
                waitForStarted(mList.get())).setup();
        LocationManager manager = (LocationManager) editor.get().getSystemService(Context.LOCATION_SERVICE);
        int others = shadowOf(manager).getLocationUpdateListeners().size(); // the device screen's track tab
        editor.get().findViewById(R.id.map_location_iv).performClick();
        // The location button adds at least one location listener.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().size() > others);
        // The private mGoogleApiClient field is read by reflection, so its connection can be
        // checked after destroy.
        GoogleApiClient client = ReflectionHelpers.getField(editor.get(), "mGoogleApiClient");
        editor.pause().stop().destroy();
        // Destroying the editor before a fix arrives brings the listener count back to its earlier
        // value and leaves the client disconnected.
        assertEquals(others, shadowOf(manager).getLocationUpdateListeners().size());
        assertFalse(client.isConnected());
    }
}
