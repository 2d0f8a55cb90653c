/*
 * Robolectric tests of the playback tab, which replays a device's history on a map. Opening the
 * tab shows the range dialog first; choosing a range loads a route, after which the main looper's
 * clock is advanced to drive the car marker, the mileage and the progress bar. They cover pausing,
 * the end-of-playback summary, stop markers and the over-speed leg, fetching a second page, the
 * empty-span toast, and the playback speed being remembered.
 */
package com.lanvevan.gps.device;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.common.DateDialogActivity;
import com.lanvevan.gps.ui.fragment.PlayBackFragment;
import com.lanvevan.gps.views.dialog.CustomDialog;
import com.lanvevan.gps.views.dialog.CustomSpeedTimeDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Replaying a span of the device's history. */
public class PlayBackTest extends DeviceTestBase {

    /** Opens the playback tab, which shows the range dialog the first time. */
    private static PlayBackFragment openPlayBack(DeviceActivity screen) {
        // Waits for the device data before selecting the tab, so the range dialog opens for a
        // loaded device.
        PlayBackFragment playBack = tab(screen, R.id.fragment2);
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting the tab posts the range dialog to the main looper; idling makes it show.
        shadowOf(getMainLooper()).idle();
        return playBack;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the row of the range dialog and confirms it. */
    private static void chooseRange(int rowId) {
        Dialog range = latestDialog();
        // Fails unless the latest dialog is the range dialog and is still on screen.
        assertTrue(range instanceof CustomSpeedTimeDialog && range.isShowing());
        range.findViewById(rowId).performClick();
        range.findViewById(R.id.tv_done).performClick();
    }

    /** Picks, in the date picker the screen opened, the day so many days back (dragging the wheel) at this hour and minute. */
    private static void pickDate(DeviceActivity screen, int daysBack) {
        DateDialogActivity picker = launch(shadowOf(screen).getNextStartedActivity());
        NumberPicker day = picker.findViewById(R.id.day_picker);
        // The wanted day is the picker's current value minus daysBack.
        int target = day.getValue() - daysBack;
        // Scrolls one pixel at a time and stops at the target or after 1000 pixels, so a target
        // that is never reached ends the loop and fails the assertion below.
        for (int pixels = 0; day.getValue() != target && pixels < 1000; pixels++) {
            day.scrollBy(0, 1);
        }
        assertEquals(target, day.getValue());
        picker.findViewById(R.id.tv_done).performClick();
    }

    private static int width(PlayBackFragment playBack) {
        // The progress bar's layout width grows as playback advances, so it serves as a measure of
        // progress.
        return playBack.getView().findViewById(R.id.progressbar).getLayoutParams().width;
    }

    @Test
    public void theLastHourPlaysPointByPointWithPauseToTheSummary() {
        DeviceActivity screen = openFromDeviceList("Truck 01").get();
        PlayBackFragment playBack = openPlayBack(screen);
        // With the speed_time3 row, one hour of history is replayed.
        chooseRange(R.id.speed_time3);
        GoogleMap map = field(playBack, "mGoogleMap");
        // The route line is drawn first; the car marker only appears once playback starts.
        idleUntil(() -> map.getPolylines().size() > 0);
        assertTrue(map.getMarkers().isEmpty());

        // Each 600 ms wait is long enough for at least one playback step: the first puts the car
        // on the route's first point, the second moves it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        Marker car = map.getMarkers().get(0);
        LatLng first = car.getPosition();
        assertEquals(map.getPolylines().get(0).getPoints().get(0), first);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotEquals(first, car.getPosition());
        // The marker title carries the speed of the current point.
        assertTrue(car.getTitle(), car.getTitle().contains("Speed:70.0km/h\n"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        double mileage = field(playBack, "mMileage");
        int width = width(playBack);
        assertTrue(mileage > 0 && width > 0);
        // Picking a start date in the range dialog mid-playback keeps the mileage.
        playBack.getView().findViewById(R.id.tabs_right).performClick();
        // Reopening the range dialog mid-playback, choosing a custom start and then cancelling
        // leaves the running playback and its mileage as they were.
        Dialog range = latestDialog();
        range.findViewById(R.id.speed_time4).performClick();
        range.findViewById(R.id.tv_start).performClick();
        range.findViewById(R.id.tv_undone).performClick();
        assertEquals(mileage, (double) field(playBack, "mMileage"), 0);

        View playPause = playBack.getView().findViewById(R.id.play_pause);
        // The first click pauses; ten seconds later the car has not moved. The second click
        // resumes.
        playPause.performClick();
        LatLng paused = car.getPosition();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(paused, car.getPosition());
        playPause.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotEquals(paused, car.getPosition());
        // After resuming, both the mileage and the progress bar width grew past the values saved
        // before the pause.
        assertTrue((double) field(playBack, "mMileage") > mileage && width(playBack) > width);

        // Ten more minutes plays to the end, which shows a summary dialog and resets the play
        // button to not selected.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(latestDialog() instanceof CustomDialog);
        String summary = ((TextView) latestDialog().findViewById(R.id.tv_content)).getText().toString();
        // The summary gives start, end and the mileage with exactly two decimals.
        assertTrue(summary, summary.matches("Start:.+\nEnd:.+\nMileage:\\d+\\.\\d\\dkm"));
        assertFalse(playPause.isSelected());
    }

    /**
     * The custom range from the date picker spans the whole seeded history: a page of 1000 points,
     * the 108-112 km/h leg red, the 10 and 20 minute stops marked, and the next page fetched from
     * the last played point.
     */
    @Test
    public void aCustomRangeDrawsStopsAndOverspeedAndFetchesTheNextPage() {
        DeviceActivity screen = openFromDeviceList("Truck 01").get();
        PlayBackFragment playBack = openPlayBack(screen);
        Dialog range = latestDialog();
        range.findViewById(R.id.speed_time4).performClick();
        range.findViewById(R.id.tv_start).performClick();
        // The start is one day back and the end two days back, so the end comes before the start.
        pickDate(screen, 1);
        range.findViewById(R.id.tv_end).performClick();
        pickDate(screen, 2);
        range.findViewById(R.id.tv_done).performClick();
        // The end-before-start range is refused with tip3, and the dialog stays open for a new
        // choice.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip3), latestToast());
        assertTrue(range.isShowing());
        range.findViewById(R.id.tv_end).performClick();
        // An end of today makes the range valid.
        pickDate(screen, 0);
        range.findViewById(R.id.tv_done).performClick();

        GoogleMap map = field(playBack, "mGoogleMap");
        idleUntil(() -> map.getPolylines().size() > 0);
        // The two markers are the stops, the 10 minute one first, then the 20 minute one.
        assertEquals(2, map.getMarkers().size());
        assertTrue(map.getMarkers().get(0).getTitle().startsWith("Stopped for:10min"));
        assertTrue(map.getMarkers().get(1).getTitle().startsWith("Stopped for:20min"));
        // Counts the red polylines; only the over-speed leg should be red.
        int red = 0;
        for (Polyline line : map.getPolylines()) {
            red += line.getColor() == android.graphics.Color.RED ? 1 : 0;
        }
        assertEquals(1, red);
        // The flag is set because the first page did not reach the end of the chosen range.
        assertTrue(field(playBack, "needGetMoreGpsData"));

        int lines = map.getPolylines().size();
        // Eleven minutes plays past the end of the first page, which triggers the next page fetch
        // and adds more lines.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(11));
        idleUntil(() -> map.getPolylines().size() > lines);
        // The flag clears once the last page has been fetched.
        assertFalse(field(playBack, "needGetMoreGpsData"));
        // The remaining points play out within five minutes and end with the summary dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(latestDialog() instanceof CustomDialog);
    }

    @Test
    public void anEmptySpanSaysTip2() {
        // Van 03 has no points in the last hour, so the tip2 toast appears instead of a route.
        openPlayBack(openFromDeviceList("Van 03").get());
        chooseRange(R.id.speed_time3);
        idleUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.tip2).equals(latestToast()));
    }

    @Test
    public void theChosenSpeedIsMarkedAndRemembered() {
        DeviceActivity screen = openFromDeviceList("Truck 01").get();
        PlayBackFragment playBack = openPlayBack(screen);
        // The range dialog is dismissed so the speed button on the fragment can be used.
        latestDialog().dismiss();
        playBack.getView().findViewById(R.id.tabs_right1).performClick();
        ListView speeds = playBack.getView().findViewById(R.id.speed_listview);
        assertEquals(View.VISIBLE, playBack.getView().findViewById(R.id.speed_rly).getVisibility());
        // Position 4 is the fifth speed row; choosing it hides the speed panel.
        speeds.performItemClick(null, 4, 0);
        assertEquals(View.GONE, playBack.getView().findViewById(R.id.speed_rly).getVisibility());

        // A new device screen reads the stored choice: row 4 maps to a speedTime of 200.
        PlayBackFragment again = tab(launch(new Intent(screen, DeviceActivity.class)), R.id.fragment2);
        assertEquals(200, (int) field(again, "speedTime"));
        ListView list = again.getView().findViewById(R.id.speed_listview);
        int chosen = RuntimeEnvironment.getApplication().getColor(R.color.main_color);
        // getView with a null convertView builds a fresh row each time; only row 4 is drawn in the
        // main colour.
        for (int i = 0; i < 5; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title);
            assertEquals(i == 4, row.getCurrentTextColor() == chosen);
        }
    }
}
