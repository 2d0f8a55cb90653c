/*
 * Robolectric tests of the alarm detail screen, opened with an alarm id as the alarm lists do.
 * After the address arrives, the tests read the map's single marker and the lines of its info
 * window. They check position, icon, address, alarm type, times, speed and fence name, and that
 * leaving the screen disconnects its location client.
 */
package com.lanvevan.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.customer.ArmDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The alarm detail.
 */
public class AlarmDetailTest extends AppTestBase {

    /** Opens the detail of an alarm as the alarm lists do; returns it once the address is in. */
    private static Activity open(int alarmId) {
        Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), ArmDetailActivity.class).putExtra("id", alarmId));
        // Waits until the address text view holds at least one character.
        idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_address)).length() > 0);
        return detail;
    }

    private static GoogleMap map(Activity detail) {
        // A one-element array lets the async map callback store the map for the code below.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);
        // Every detail shows exactly one marker, the alarm's.
        assertEquals(1, map[0].getMarkers().size());
        return map[0];
    }

    /** The lines of the marker's info window, as shown. */
    private static String[] lines(Activity detail) {
        // Called for its waiting and its single-marker check, so the info window is in place
        // before its text is read.
        map(detail);
        return text(detail, R.id.marker_content).split("\n");
    }

    @Test
    public void overspeedAlarmOnTheMap() {
        login("fleet", "fleet123");
        Activity detail = open(7);
        Marker marker = map(detail).getMarkers().get(0);
        // Alarm 7 is an over-speed alarm at this position.
        assertEquals(new LatLng(38.721, -9.145), marker.getPosition());
        assertEquals(R.drawable.arm_detail_icon, marker.getIcon().getResourceId());
        assertEquals("Avenida da Liberdade, 1250-096 Lisboa, Portugal",
                text(detail, R.id.tv_address));
        String[] lines = lines(detail);
        assertEquals(5, lines.length);
        assertEquals("Truck 01", lines[0]);
        assertEquals("Alarm type: Overspeed", lines[1]);
        assertTrue(lines[2].matches("GPS time: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(lines[3].matches("Alarm time: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Strips the 10-character "GPS time: " and 12-character "Alarm time: " prefixes;
        // yyyy-MM-dd HH:mm:ss strings sort in time order, so the GPS time comes strictly before
        // the alarm time.
        assertTrue(lines[2].substring(10).compareTo(lines[3].substring(12)) < 0);
        // The speed line shows the measured speed followed by the limit in parentheses.
        assertEquals("Speed: 112km/h(>100km/h)", lines[4]);
    }

    /** Fence alarms name the fence; other alarms have no fifth line. */
    @Test
    public void fenceNameOnlyForFenceAlarms() {
        login("fleet", "fleet123");
        String[] left = lines(open(2));
        assertEquals("Alarm type: Left fence", left[1]);
        // Alarm 2, a left-fence alarm, gets a fifth line naming the fence.
        assertEquals("Fence: Depot yard", left[4]);
        String[] sos = lines(open(1));
        assertEquals("Alarm type: SOS", sos[1]);
        // Alarm 1, an SOS, stops at four lines.
        assertEquals(4, sos.length);
    }

    @Test
    public void leavingTheDetailDisconnectsTheLocationClient() {
        login("fleet", "fleet123");
        ActivityController<ArmDetailActivity> detail = Robolectric.buildActivity(ArmDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArmDetailActivity.class).putExtra("id", 7)).setup();
        // Reads the screen's private client by reflection.
        GoogleApiClient client = ReflectionHelpers.getField(detail.get(), "mGoogleApiClient");
        assertTrue(client.isConnected());
        // Runs the full teardown through pause, stop and destroy before checking the client.
        detail.pause().stop().destroy();
        assertFalse(client.isConnected());
    }
}
