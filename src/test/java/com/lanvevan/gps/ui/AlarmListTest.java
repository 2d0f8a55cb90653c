package com.lanvevan.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.Device.AlarmActivity;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.customer.ArmDetailActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm tab of the customer home, a device's alarms and the unread badge.
 */
public class AlarmListTest extends AppTestBase {

    /** A finger is on the screen: no list row gets selected, as on a phone. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Idles in 10 ms steps until the condition holds and nothing is due: ultra-ptr scrolls its
     * header by posting itself again at once, which keeps a plain idle() busy while the clock stands.
     * While nothing is due it waits as long as it moves the clock, so that waiting for a reply does
     * not run the screens' 30 s polls early.
     */
    private static void step(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() || !shadowOf(getMainLooper()).isIdle()) {
            if (shadowOf(getMainLooper()).isIdle()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int i = 0; i < 20 && !shadowOf(getMainLooper()).isIdle(); i++) {
                shadowOf(getMainLooper()).runOneTask();
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
        }
    }

    /** Drags a finger 400 px down over the view, as a pull to refresh. */
    private static void pull(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static int unreadRows(ListView list, int rows) {
        int unread = 0;
        for (int i = 0; i < rows; i++) {
            if (row(list, i).findViewById(R.id.point_view).getVisibility() == View.VISIBLE) unread++;
        }
        return unread;
    }

    private static TextView footer(ListView list) {
        return (TextView) row(list, list.getAdapter().getCount() - 1);
    }

    @Test
    public void alarmTabPagesRefreshesReadsAllAndOpensAnAlarm() {
        Activity main = launch(login("fleet", "fleet123"));
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(2).select();
        View tab = main.getFragmentManager().findFragmentById(R.id.fragment_arm).getView();
        ListView list = (ListView) tab.findViewById(R.id.rotate_header_list_view);
        step(() -> list.getAdapter().getCount() > 1);

        // newest first: Truck 01's SOS two minutes ago, unread
        assertEquals(31, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Truck 01", text(first, R.id.tv_title));
        assertEquals("SOS", text(first, R.id.tv_content));
        assertEquals(R.drawable.arm_sos, shadowOf(((ImageView) first.findViewById(R.id.iv_header)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, first.findViewById(R.id.point_view).getVisibility());
        assertTrue(text(first, R.id.tv_time).compareTo(text(row(list, 29), R.id.tv_time)) > 0);
        int unread = unreadRows(list, 30);
        assertEquals(13, unread);

        // opening it marks it read; a pull reloads the list
        list.performItemClick(first, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ArmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));
        Activity shown = launch(detail);
        step(() -> ((TextView) shown.findViewById(R.id.tv_address)).length() > 0);
        // the header first finishes its last refresh, which lasts at least 500 ms
        PtrFrameLayout frame = (PtrFrameLayout) tab.findViewById(R.id.rotate_header_list_view_frame);
        step(() -> !frame.isRefreshing() && frame.getContentView().getTop() == 0);
        pull(frame);
        step(() -> unreadRows(list, 30) == unread - 1);

        // the end of a full page loads the next, older one; a short page ends the list
        assertEquals("Tap to load more", footer(list).getText().toString());
        footer(list).performClick();
        step(() -> list.getAdapter().getCount() == 37);
        assertEquals("No more data", footer(list).getText().toString());

        tab.findViewById(R.id.tabs_right_tv).performClick();
        step(() -> unreadRows(list, 30) == 0);
    }

    @Test
    public void deviceAlarmsAndUnreadBadge() {
        Intent home = login("moto07", "moto123");
        DeviceActivity device = launch(home);
        TextView badge = (TextView) device.findViewById(R.id.arm_unread);
        View message = device.getFragmentManager().findFragmentById(R.id.fragment3).getView();
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("6", badge.getText().toString());
        assertEquals(View.VISIBLE, message.findViewById(R.id.arm_staus).getVisibility());

        ((TabLayout) device.findViewById(R.id.tablayout)).getTabAt(2).select();
        idleUntil(() -> ((TextView) message.findViewById(R.id.message_device_name_tv)).length() > 0);
        message.findViewById(R.id.message_arm).performClick();
        Intent alarms = shadowOf(device).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarms.getComponent().getClassName());

        // Moto 07's six alarms, all unread, on one short page
        Activity shown = launch(alarms);
        ListView list = (ListView) shown.findViewById(R.id.rotate_header_list_view);
        step(() -> list.getAdapter().getCount() > 1);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Moto 07", text(row(list, 0), R.id.tv_title));
        assertEquals("Low battery", text(row(list, 0), R.id.tv_content));
        assertEquals(6, unreadRows(list, 6));
        assertEquals("No more data", footer(list).getText().toString());

        shown.findViewById(R.id.tabs_right_tv).performClick();
        step(() -> unreadRows(list, 6) == 0);

        // the device screen asks again after 30 s: the badge and the dot go
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        step(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, message.findViewById(R.id.arm_staus).getVisibility());
    }

    /** Moto 07 with 106 unread alarms. */
    @Test
    public void badgeStopsAt99() throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray alarms = seed.getAsJsonArray("alarms");
        for (int i = 0; i < 100; i++) {
            JsonObject alarm = alarms.get(5).getAsJsonObject().deepCopy();
            alarm.addProperty("alarmid", 1000 + i);
            alarms.add(alarm);
        }
        Path path = Files.createTempFile("seed", ".json");
        Files.write(path, seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("gps.seed", path.toString());
        try {
            SERVER.reset();
        } finally {
            System.clearProperty("gps.seed");
            Files.delete(path);
        }
        DeviceActivity device = launch(login("moto07", "moto123"));
        TextView badge = (TextView) device.findViewById(R.id.arm_unread);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("99", badge.getText().toString());
    }
}
