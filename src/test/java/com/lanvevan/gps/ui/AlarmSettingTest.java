/*
 * Drives the alarm settings screen through Robolectric as a user would: it logs in, reaches the
 * screen from a tab of the main screen, flips its switches, picks start and end times in the
 * hour:minute picker, and toggles alarm types on a second screen whose result is handed back by
 * hand. The first test saves, then launches a fresh settings screen to check that every change
 * came back from the server. The second test checks the picker after a recreate, and after a bare
 * success reply. openSettings must come first, because every later helper reads the activity it
 * returns or the intents that activity queued.
 */
package com.lanvevan.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.ui.common.DateDialogActivity;
import com.lanvevan.gps.ui.customer.ArmSettingActivity;
import com.lanvevan.gps.ui.customer.ArmTypesActivity;
import com.lanvevan.gps.views.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarm settings, the hour:minute picker and the alarm types list.
 */
public class AlarmSettingTest extends AppTestBase {

    /** Opens the alarm settings from the Me tab, as the user does, and waits for them to load. */
    private static ArmSettingActivity openSettings() {
        // Tab indexes are zero-based, so getTabAt(3) selects the fourth tab before its fragment's
        // row is clicked.
        Activity main = launch(login("fleet", "fleet123"));
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        main.getFragmentManager().findFragmentById(R.id.fragment_me).getView().findViewById(R.id.arm_rly).performClick();
        // getNextStartedActivity pops the intent that the click queued. It is checked to name the
        // settings screen before it is launched.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArmSettingActivity.class.getName(), intent.getComponent().getClassName());
        ArmSettingActivity settings = launch(intent);
        // Text in the start time is the sign that the load has finished; the switches and times
        // are read right after this returns.
        idleUntil(() -> text(settings, R.id.tv_start).length() > 0);
        return settings;
    }

    private static SwitchView switchView(Activity activity, int id) {
        return (SwitchView) activity.findViewById(id);
    }

    /** Turns a wheel of the picker as a finger would, so that it reports the change. */
    private static void turn(Activity picker, int id, int value) {
        // NumberPicker's private setValueInternal, called with notifyChange true, fires the
        // value-change listener, which the public setValue does not do.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker.findViewById(id), "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    /** Taps the row that shows the text. */
    private static void tapRow(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Requiring exactly one match makes the tap fail at once if the text is missing or shown
        // in more than one view.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    /** The alarm types screen opened from the settings: the eight types' switches, in list order. */
    private static ArmTypesActivity openTypes(ArmSettingActivity settings, boolean... expected) {
        tapRow(settings, "Alarm types");
        ArmTypesActivity types = launch(shadowOf(settings).getNextStartedActivity());
        ListView list = (ListView) types.findViewById(R.id.listview);
        // The names double as the assertion messages below, so a failed check names the alarm type
        // it concerns.
        String[] names = {"SOS", "Low battery", "Power cut", "Vibration", "Entered fence", "Left fence", "Overspeed", "Moving"};
        for (int i = 0; i < 8; i++) {
            // Each row is built straight from the adapter with a null convertView, so all eight
            // are checked even if the list has not laid them out. An expected array shorter than
            // eight throws an index error.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text(row, R.id.tv_title));
            assertEquals(names[i], expected[i], ((SwitchView) row.findViewById(R.id.switch_view)).isOpened());
        }
        return types;
    }

    @Test
    public void changeSaveAndReload() {
        ArmSettingActivity settings = openSettings();
        // Seeded state: the first switch on, the other two off, times 08:00 to 20:00, and the time
        // row shown.
        assertTrue(switchView(settings, R.id.switch_view).isOpened());
        assertFalse(switchView(settings, R.id.switch_view1).isOpened());
        assertFalse(switchView(settings, R.id.switch_view2).isOpened());
        assertEquals("08:00", text(settings, R.id.tv_start));
        assertEquals("20:00", text(settings, R.id.tv_end));
        View timeRow = settings.findViewById(R.id.time_lly);
        assertEquals(View.VISIBLE, timeRow.getVisibility());

        switchView(settings, R.id.switch_view1).performClick();
        assertTrue(switchView(settings, R.id.switch_view1).isOpened());
        switchView(settings, R.id.switch_view2).performClick();
        // Switching switch_view2 on hides the time row and switching it off shows it again; here
        // it is left off, with switch_view1 on.
        assertEquals(View.GONE, timeRow.getVisibility());
        switchView(settings, R.id.switch_view2).performClick();
        assertEquals(View.VISIBLE, timeRow.getVisibility());

        // start: 9:05 picked; end: picker closed without a choice
        ((View) settings.findViewById(R.id.tv_start).getParent()).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        // The isHM extra puts the picker in hour:minute mode, which it shows by hiding day_picker.
        assertTrue(pick.getBooleanExtra("isHM", false));
        DateDialogActivity picker = launch(pick);
        assertEquals("Please select a time", text(picker, R.id.tv_time));
        assertEquals(View.GONE, picker.findViewById(R.id.day_picker).getVisibility());
        turn(picker, R.id.hour_picker, 9);
        turn(picker, R.id.minute_picker, 5);
        picker.findViewById(R.id.tv_done).performClick();
        // The chosen time is shown unpadded: hour 9 and minute 5 give "9:5", unlike the seeded
        // "08:00".
        assertEquals("9:5", text(settings, R.id.tv_start));
        ((View) settings.findViewById(R.id.tv_end).getParent()).performClick();
        picker = launch(shadowOf(settings).getNextStartedActivity());
        turn(picker, R.id.hour_picker, 17);
        // tv_undone closes the picker without applying, so turning the hour to 17 leaves the end
        // at 20:00.
        picker.findViewById(R.id.tv_undone).performClick();
        assertEquals("20:00", text(settings, R.id.tv_end));

        // seeded types: SOS, low battery, power cut and overspeed on; moving on, overspeed and SOS off
        ArmTypesActivity types = openTypes(settings, true, true, true, false, false, false, true, false);
        ListView list = (ListView) types.findViewById(R.id.listview);
        // Positions 7, 6 and 0 are Moving, Overspeed and SOS, each toggled once; a null view is
        // enough to reach the item click listener.
        list.performItemClick(null, 7, 0);
        list.performItemClick(null, 6, 0);
        list.performItemClick(null, 0, 0);
        // tabs_right_tv confirms the types, and the screen is expected to finish with its result.
        types.findViewById(R.id.tabs_right_tv).performClick();
        assertTrue(types.isFinishing());
        // The result is passed to settings by hand through receiveResult, using the intent that
        // settings started for a result, plus the code and data that the types screen set.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());

        // switch_view2 is turned back on before saving, so the reload below expects it on and the
        // time row gone.
        switchView(settings, R.id.switch_view2).performClick();
        settings.findViewById(R.id.tabs_right_tv).performClick();
        // The success toast is the sign that the save request has answered.
        idleUntil(() -> "Changed successfully".equals(latestToast()));

        // A new instance loads from the server, so each check below tests what was saved rather
        // than state kept in memory.
        ArmSettingActivity again = launch(new Intent(settings, ArmSettingActivity.class));
        idleUntil(() -> text(again, R.id.tv_start).length() > 0);
        assertTrue(switchView(again, R.id.switch_view1).isOpened());
        assertTrue(switchView(again, R.id.switch_view2).isOpened());
        assertEquals(View.GONE, again.findViewById(R.id.time_lly).getVisibility());
        assertEquals("9:5", text(again, R.id.tv_start));
        assertEquals("20:00", text(again, R.id.tv_end));
        // After the reload SOS and Overspeed are off and Moving is on; the other five are
        // unchanged.
        openTypes(again, false, true, true, false, false, false, false, true);
    }

    /** The picker still answers after a rotation; after a reply without settings a pick changes nothing. */
    @Test
    public void pickerAnswersAfterRotationAndNotWithoutSettings() {
        ArmSettingActivity settings = openSettings();
        ((View) settings.findViewById(R.id.tv_end).getParent()).performClick();
        // setup().recreate() runs the picker through a configuration change; the turns and the
        // click below act on the new instance.
        ActivityController<DateDialogActivity> rotated = Robolectric.buildActivity(DateDialogActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().recreate();
        turn(rotated.get(), R.id.hour_picker, 18);
        turn(rotated.get(), R.id.minute_picker, 30);
        rotated.get().findViewById(R.id.tv_done).performClick();
        // Hour 18 and minute 30 still reach the settings screen from the recreated picker, shown
        // as "18:30".
        assertEquals("18:30", text(settings, R.id.tv_end));

        // Calls the response handler directly with a body holding only errorcode 0, tagged with
        // the alarm settings URL, as if that request had answered.
        settings.onResponse("{\"errorcode\":0}", null, null, new HttpPackageParams(Constants.Urls.urlAlarmsettings, new HashMap<>()));
        ((View) settings.findViewById(R.id.tv_start).getParent()).performClick();
        // Done is pressed without turning a wheel, and the start time must stay at its seeded
        // "08:00".
        launch(shadowOf(settings).getNextStartedActivity()).findViewById(R.id.tv_done).performClick();
        assertEquals("08:00", text(settings, R.id.tv_start));
    }
}
