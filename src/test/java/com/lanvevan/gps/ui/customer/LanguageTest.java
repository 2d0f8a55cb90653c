/*
 * Checks the language picker reached from a home screen, and the language the screens use
 * afterwards. pick repeats the settings tap until the home screen starts an activity, launches the
 * picker, taps an entry and returns the intent the picker starts. That intent is a fresh home
 * screen of the account's type. The tests cover a customer choosing Spanish, a device account
 * returning to its own screen and then choosing entry 0 to follow the system language, and a
 * system locale broadcast. The broadcast rebuilds the root screen only while no language has been
 * chosen. Tab titles, read from the tabs' custom views, show which language is applied.
 */
package com.lanvevan.gps.ui.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.common.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The language picker and the language the screens then show. */
public class LanguageTest extends AppTestBase {

    private static String tabTitle(Activity home, int position) {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout);
        // Each tab uses a custom view, so the title is read from its tv_tab child.
        return text(tabs.getTabAt(position).getCustomView(), R.id.tv_tab);
    }

    /** Opens the picker from the home screen (once its settings answer a tap) and picks the entry. */
    private static Intent pick(Activity home, int position) {
        final Intent[] started = new Intent[1];
        // The tap is repeated on each poll because the settings entry may not react right after
        // login; polling stops once an activity has started.
        idleUntil(() -> {
            home.findViewById(R.id.language_setting).performClick();
            return (started[0] = shadowOf(home).getNextStartedActivity()) != null;
        });
        LanguageSettingActivity picker = launch(started[0]);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        shadowOf(list).performItemClick(position);
        return waitForStarted(picker);
    }

    private static boolean checked(ListView list, int position) {
        // An entry counts as checked when its tv_check mark is VISIBLE in the rendered row.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.tv_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void chosenLanguageShowsOnTheHomeScreen() {
        MainActivity main = launch(login("fleet", "fleet123"));
        main.findViewById(R.id.language_setting).performClick();
        LanguageSettingActivity picker = launch(waitForStarted(main));
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // Seven entries: on a fresh start entry 0 is checked, and entry 5 is Español.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Español", ((TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.tv_title)).getText());
        assertEquals(true, checked(list, 0));
        assertFalse(checked(list, 5));

        shadowOf(list).performItemClick(5);
        Intent home = waitForStarted(picker);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK clears the old task, so no screen in the previous language
        // stays behind the new home screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        MainActivity spanish = launch(home);
        assertEquals("Dispositivos", tabTitle(spanish, 1));

        spanish.findViewById(R.id.language_setting).performClick();
        ListView again = (ListView) launch(waitForStarted(spanish)).findViewById(R.id.listview);
        assertFalse(checked(again, 0));
        // The choice is remembered: entry 5 is now checked and entry 0 is not.
        assertEquals(true, checked(again, 5));
    }

    @Test
    public void deviceAccountComesBackToItsScreenAndSystemDefaultFollowsTheDevice() {
        DeviceActivity device = launch(login("moto07", "moto123"));
        Intent home = pick(device, 5);
        assertEquals(DeviceActivity.class.getName(), home.getComponent().getClassName());
        // A device account comes back to the device screen with mShowBack false, as after login.
        assertFalse(home.getBooleanExtra("mShowBack", true));
        DeviceActivity spanish = launch(home);
        assertEquals("Seguimiento", tabTitle(spanish, 0));

        DeviceActivity system = launch(pick(spanish, 0));
        // Entry 0 drops the chosen language, and the titles return to the default English.
        assertEquals("Track", tabTitle(system, 0));
    }

    @Test
    public void systemLocaleChangeReachesTheRootScreenUnlessALanguageIsChosen() {
        MainActivity main = launch(login("fleet", "fleet123"));
        // New qualifiers plus the ACTION_LOCALE_CHANGED broadcast simulate a system language
        // change; idling lets the app react.
        RuntimeEnvironment.setQualifiers("es");
        main.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(getMainLooper()).idle();
        // The top activity is now a different instance, which shows the root screen was recreated
        // in Spanish.
        Activity top = GpsApplication.mTopContext;
        assertNotSame(main, top);
        assertEquals("Dispositivos", tabTitle(top, 1));

        // Choosing entry 1 makes English an explicit choice, so the later switch to Vietnamese
        // leaves the titles in English.
        MainActivity english = launch(pick(top, 1));
        assertEquals("Devices", tabTitle(english, 1));
        RuntimeEnvironment.setQualifiers("vi");
        english.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertEquals("Devices", tabTitle(GpsApplication.mTopContext, 1));
        // A screen created after a change (as when Android restores it) keeps the chosen language.
        RuntimeEnvironment.setQualifiers("zh");
        // create() is enough to inflate the title; it reads English although the qualifiers are
        // now Chinese.
        LanguageSettingActivity picker = Robolectric.buildActivity(LanguageSettingActivity.class).create().get();
        assertEquals("Language", ((TextView) picker.findViewById(R.id.tabs_title)).getText());
    }
}
