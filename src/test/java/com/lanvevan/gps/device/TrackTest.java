/*
 * Robolectric tests of the tracking tab, which places the device on the map, polls for its next
 * position every 10 s and draws a line from the previous position to the new one. The line is
 * green or red depending on the device's speed limit, and the camera follows the device. The
 * helpers wait for the first marker and for one poll's line. The tests cover the marker title and
 * address, line colours, no polling while paused, and the refresh button fetching at once.
 */
package com.lanvevan.gps.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.fragment.GZFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following the device on the map. */
public class TrackTest extends DeviceTestBase {

    private static GoogleMap mapOf(DeviceActivity screen) {
        GZFragment track = tab(screen, R.id.fragment1);
        // mMarker is set once the first position has been placed, which means the map is ready to
        // read.
        idleUntil(() -> field(track, "mMarker") != null);
        return field(track, "mGoogleMap");
    }

    /** Waits out one 10 s poll and returns the line it added. */
    private static Polyline poll(GoogleMap map) {
        // The poll's line is appended, so it is found at the index equal to the line count before
        // the poll.
        int lines = map.getPolylines().size();
        // Ten seconds of looper time triggers one poll; the reply then arrives asynchronously.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        idleUntil(() -> map.getPolylines().size() > lines);
        return map.getPolylines().get(lines);
    }

    @Test
    public void markerAddressAndALinePerPoll() {
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(38.7);
        me.setLongitude(-9.145);
        me.setTime(System.currentTimeMillis());
        // Gives the phone a position 0.02° of latitude south of the device; 0.02 × about 111.2 km
        // per degree is the 2.22 km distance in the marker title.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
        DeviceActivity screen = openFromDeviceList("Truck 01").get();
        GoogleMap map = mapOf(screen);
        Marker marker = map.getMarkers().get(0);
        // Before any poll the marker is on the device's first position.
        assertEquals(new LatLng(38.72, -9.145), marker.getPosition());
        String title = marker.getTitle();
        assertTrue(title, title.startsWith("Status: ") && title.contains("\nTime: ") && title.contains("\nACC:On\nDistance: 2.22km"));
        TextView address = screen.getFragmentManager().findFragmentById(R.id.fragment1).getView().findViewById(R.id.tv_address);
        // The address is filled in by a later lookup, so the test waits for it.
        idleUntil(() -> address.getText().toString().equals("Avenida da Liberdade, 1250-096 Lisboa, Portugal"));

        Polyline line = poll(map);
        // The line runs from the old position to the new one, and the marker moves to the new end.
        assertEquals(Arrays.asList(new LatLng(38.72, -9.145), new LatLng(38.7185, -9.144)), line.getPoints());
        assertEquals(new LatLng(38.7185, -9.144), marker.getPosition());
        // After the poll the title shows the device as moving at the new point's speed.
        assertTrue(marker.getTitle(), marker.getTitle().startsWith("Status: Moving(64km/h)"));
    }

    /** Red above the device's limit (100), green otherwise; the camera follows the device out of view. */
    @Test
    public void linesAreRedAboveTheLimitAndTheCameraFollows() {
        GoogleMap map = mapOf(openFromDeviceList("Truck 01").get());
        int green = RuntimeEnvironment.getApplication().getColor(R.color.green);
        int red = RuntimeEnvironment.getApplication().getColor(R.color.red);
        // The limit is 100, so 64 and 72 km/h are green and 108 km/h is red.
        assertEquals(green, poll(map).getColor()); // 64 km/h
        // Moves the camera away, to 41.15,-8.61, so the next poll has to bring it back.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.15, -8.61), 15));
        assertEquals(green, poll(map).getColor()); // 72 km/h
        // After that poll the camera target is the device's new position.
        assertEquals(new LatLng(38.7165, -9.1425), map.getCameraPosition().target);
        assertEquals(red, poll(map).getColor()); // 108 km/h
    }

    /** A pause within the first 10 s stops the poll; resuming starts it again. */
    @Test
    public void noPollWhilePaused() {
        ActivityController<DeviceActivity> screen = openFromDeviceList("Truck 01");
        GoogleMap map = mapOf(screen.get());
        // The pause happens before the first 10 s poll.
        screen.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Any request already in flight is completed and its reply handled before lines are
        // counted.
        settleRequests();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, map.getPolylines().size());
        screen.resume();
        // The first poll after resume returns the same first segment as in the other tests, so no
        // point was used up during the pause.
        assertEquals(Arrays.asList(new LatLng(38.72, -9.145), new LatLng(38.7185, -9.144)), poll(map).getPoints());
    }

    @Test
    public void theRefreshButtonLoadsTheNextPointAtOnce() {
        DeviceActivity screen = openFromDeviceList("Truck 02").get();
        GoogleMap map = mapOf(screen);
        // The refresh button polls at once, with no 10 s wait.
        screen.getFragmentManager().findFragmentById(R.id.fragment1).getView().findViewById(R.id.tabs_right).performClick();
        idleUntil(() -> map.getPolylines().size() == 1);
        // Truck 02's next point is at 121 km/h, above the limit, so its line is red.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.red), map.getPolylines().get(0).getColor()); // 121 km/h
    }
}
