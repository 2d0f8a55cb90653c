/*
 * Checks the monitor tab's Google map for the fleet account. openMonitor fetches the GoogleMap
 * from the MapFragment inside MonitorFragment and idles until it has markers. A marker is found by
 * its snippet, which holds the device id as text. The tests cover which devices get markers, with
 * their titles, icons and camera fit. They also cover stepping between devices with the arrow
 * buttons and the address bar, the map-type, traffic, zoom and my-location buttons, reloading
 * after a lost first request, and markers moving on the refresh button and the ten-second poll.
 */
package com.lanvevan.gps.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.common.MainActivity;
import com.lzy.okgo.OkGo;

import org.junit.Test;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonitorFragmentTest extends AppTestBase {
    private MainActivity mMain;
    private View mRoot;
    private GoogleMap mMap;

    /** Logs in as the fleet customer and waits for the monitor tab's markers. */
    private void openMonitor() {
        mMain = launch(login("fleet", "fleet123"));
        mRoot = mMain.findViewById(R.id.fragment_jk);
        MonitorFragment fragment = (MonitorFragment) mMain.getFragmentManager().findFragmentById(R.id.fragment_jk);
        ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> mMap = map);
        // mMap stays null until the getMapAsync callback runs, so it is checked before the markers
        // are read.
        idleUntil(() -> mMap != null && !mMap.getMarkers().isEmpty());
    }

    private Marker marker(int deviceId) {
        for (Marker marker : mMap.getMarkers()) {
            if (marker.getSnippet().equals(String.valueOf(deviceId))) return marker;
        }
        // A missing device fails the test with its id instead of a NullPointerException.
        throw new AssertionError("no marker for " + deviceId);
    }

    private void click(int id) {
        mRoot.findViewById(id).performClick();
    }

    private String address() {
        return text(mRoot, R.id.tv_address);
    }

    @Test
    public void monitorShowsValidDevicesStepsThroughThemAndOpensOne() {
        openMonitor();
        // Car 05 never was online and Boat 06 is invalid: no marker.
        Set<String> shown = new TreeSet<>();
        // The TreeSet sorts the snippets so the comparison does not depend on the order of the
        // markers. All ids have four digits, so string order matches number order.
        for (Marker marker : mMap.getMarkers()) shown.add(marker.getSnippet());
        assertEquals("[1001, 1002, 1003, 1004, 1007]", shown.toString());
        Marker van03 = marker(1003);
        assertEquals(new LatLng(38.768, -9.094).toString(), van03.getPosition().toString());
        // A title has four lines: name, time, status and ACC. The stop here must last 10 to 19
        // minutes.
        assertTrue(van03.getTitle(), van03.getTitle().matches("Van 03\nTime:[-0-9 :]+\nStatus:Stopped\\(1\\dmin(\\d+s)?\\)\nACC:Off"));
        assertEquals(R.drawable.marker_car_stop, van03.getIcon().getResourceId());
        assertTrue(marker(1004).getTitle().contains("Status:Offline(2d"));
        assertEquals(R.drawable.marker_car_offline, marker(1004).getIcon().getResourceId());
        LatLngBounds visible = mMap.getProjection().getVisibleRegion().latLngBounds;
        // Every marker must lie inside the visible region, and the zoom must be above 9. Together
        // these show the camera was fitted to the markers and not left at a wide default view.
        for (Marker marker : mMap.getMarkers()) {
            assertTrue(marker.getSnippet(), visible.contains(marker.getPosition()));
        }
        assertTrue(mMap.getCameraPosition().zoom > 9);

        // Next, then previous twice wraps to the last marker; each fills the address bar.
        click(R.id.device_right);
        // From the starting point, right selects 1002. Left then goes to 1001, and left again
        // wraps to 1007, the last in the order.
        assertEquals("1002", mMap.getInfoWindowMarker().getSnippet());
        // The address bar is filled by a request that is still on its way, so the test waits for
        // it to become visible.
        idleUntil(() -> mRoot.findViewById(R.id.tv_address).getVisibility() == View.VISIBLE);
        click(R.id.device_left);
        idleUntil(() -> address().equals("Avenida da Liberdade, 1250-096 Lisboa, Portugal"));
        settleRequests(); // a lookup still on its way would overwrite the next device's address
        click(R.id.device_left);
        assertEquals("1007", mMap.getInfoWindowMarker().getSnippet());
        // Stepping to a device also centres the camera on its marker.
        assertEquals(marker(1007).getPosition().toString(), mMap.getCameraPosition().target.toString());
        idleUntil(() -> address().equals("Estrada de Benfica, 1500-083 Lisboa, Portugal"));

        mMap.clickInfoWindow(marker(1007));
        assertEquals(DeviceActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        // Opening the info window stores the device id in the account info before DeviceActivity
        // starts.
        assertEquals(1007, GpsApplication.getInstance().getAccInfo().getDeviceid());
    }

    @Test
    public void mapButtonsChangeTheMap() {
        openMonitor();
        click(R.id.map_weixing_iv);
        // The satellite button toggles between hybrid and normal, and the traffic button toggles
        // the traffic layer on and off.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mMap.getMapType());
        click(R.id.map_weixing_iv);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mMap.getMapType());
        click(R.id.map_jiaotong_iv);
        assertTrue(mMap.isTrafficEnabled());
        click(R.id.map_jiaotong_iv);
        assertFalse(mMap.isTrafficEnabled());
        float zoom = mMap.getCameraPosition().zoom;
        click(R.id.map_zoom_up_iv);
        // The zoom buttons change the zoom by exactly one level. The tolerance covers float
        // rounding.
        assertEquals(zoom + 1, mMap.getCameraPosition().zoom, 0.001);
        click(R.id.map_zoom_down_iv);
        assertEquals(zoom, mMap.getCameraPosition().zoom, 0.001);

        assertTrue(mMap.isMyLocationEnabled());
        click(R.id.map_location_iv);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.7);
        here.setLongitude(-9.3);
        here.setTime(System.currentTimeMillis());
        // The location button is pressed first. A GPS fix is then simulated, and idling the looper
        // delivers it so the camera can move to it.
        shadowOf((LocationManager) mMain.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(getMainLooper()).idle();
        assertEquals(new LatLng(38.7, -9.3).toString(), mMap.getCameraPosition().target.toString());
    }

    /** The first device list is lost; the refresh button loads it again. */
    @Test
    public void refreshAfterALostDeviceListShowsTheDevices() {
        Intent home = login("fleet", "fleet123");
        synchronized (SERVER) { // the stand-in server answers nothing while its lock is held
            mMain = launch(home);
            // Cancelling every call still queued in OkGo's client means the first device list
            // never arrives.
            OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        }
        MonitorFragment fragment = (MonitorFragment) mMain.getFragmentManager().findFragmentById(R.id.fragment_jk);
        ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> mMap = map);
        // Only the map is waited for here, since no markers come until the refresh.
        idleUntil(() -> mMap != null);
        mRoot = mMain.findViewById(R.id.fragment_jk);
        // The tabs_right button loads the list again, which brings back the five markers seen in
        // the first test.
        click(R.id.tabs_right);
        idleUntil(() -> mMap.getMarkers().size() == 5);
    }

    @Test
    public void refreshButtonAndTenSecondPollMoveTheMarkers() {
        openMonitor();
        // The refresh button moves the routed devices to their next points.
        click(R.id.tabs_right);
        // Truck 01 (1001) moves to its next point, and its title and icon change to moving. Truck
        // 02 (1002) is now over the limit and gets the overspeed icon.
        idleUntil(() -> marker(1001).getPosition().toString().equals(new LatLng(38.7185, -9.144).toString()));
        assertTrue(marker(1001).getTitle().contains("Status:Moving(64km/h)"));
        assertEquals(R.drawable.marker_czc_run, marker(1001).getIcon().getResourceId());
        assertTrue(marker(1002).getTitle().contains("Status:Overspeed(121km/h)"));
        assertEquals(R.drawable.marker_czc_over, marker(1002).getIcon().getResourceId());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The device tab polls too, and each poll moves Truck 01 one point along its route.
        idleUntil(() -> marker(1001).getTitle().matches("(?s).*Status:(Moving\\(72|Overspeed\\(108)km/h\\).*"));
        // After the poll, 1001 may be at either of two route points. The speed in its title tells
        // which: 72 km/h moving means the first point, and 108 km/h overspeed means the second.
        LatLng point = marker(1001).getTitle().contains("Moving(72") ? new LatLng(38.7165, -9.1425) : new LatLng(38.714, -9.1405);
        assertEquals(point.toString(), marker(1001).getPosition().toString());
    }
}
