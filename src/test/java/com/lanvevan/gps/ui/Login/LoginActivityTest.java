/*
 * Exercises the launch and login flow. startWelcome builds the launcher activity, advances the
 * main looper by one second and returns the intent it started, which shows where the app routes
 * for the current login state. The tests log in through the base class helper and check that
 * customer and device accounts land on different home screens. They also check when the login
 * button is enabled, the messages for missing or wrong input, and the up-to-three
 * remembered-account rows. Each login reorders that list, so the order of login calls in a test
 * matters.
 */
package com.lanvevan.gps.ui.Login;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.common.MainActivity;
import com.lanvevan.gps.ui.common.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /** The launcher routes to login, then, once logged in, to the home screen of the account type. */
    @Test
    public void startAndLogInAsCustomerAndAsDevice() {
        Intent next = startWelcome();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Before any login, the launcher opens the login screen with checkversion set to true.
        assertTrue(next.getBooleanExtra("checkversion", false));

        Intent home = login("fleet", "fleet123");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = launch(home);
        // A customer account's home screen has four tabs.
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tablayout)).getTabCount());
        // Once logged in, the launcher skips the login screen and goes straight to the home
        // screen.
        assertEquals(MainActivity.class.getName(), startWelcome().getComponent().getClassName());

        home = login("moto07", "moto123");
        assertEquals(DeviceActivity.class.getName(), home.getComponent().getClassName());
        DeviceActivity device = launch(home);
        // For a device account the device screen is the home, so its first fragment hides the back
        // button.
        assertEquals(View.GONE, device.getFragmentManager().findFragmentById(R.id.fragment1)
                .getView().findViewById(R.id.tabs_back).getVisibility());
        next = startWelcome();
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
        // The lookup defaults to true, so a missing mShowBack extra would also fail this check.
        assertFalse(next.getBooleanExtra("mShowBack", true));
    }

    /** The button waits for both fields; an empty name, an empty password and a wrong password each say so. */
    @Test
    public void loginInputRulesAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View done = login.findViewById(R.id.tv_done);
        // The button stays disabled until both fields have text; with only the password filled it
        // is still disabled.
        assertFalse(done.isEnabled());
        ((EditText) login.findViewById(R.id.login_et_pw)).setText("x");
        assertFalse(done.isEnabled());
        // performClick runs the click listener even on a disabled view, which is how the
        // empty-name message is reached here.
        done.performClick();
        assertEquals(login.getString(R.string.tip6), latestToast());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText("fleet");
        login.findViewById(R.id.tv_done).performClick();
        assertEquals(login.getString(R.string.tip7), latestToast());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText("fleet");
        ((EditText) login.findViewById(R.id.login_et_pw)).setText("wrong");
        // With both fields filled the button is enabled. The wrong password is refused by the
        // server, so the toast is polled for, and no activity starts.
        assertTrue(login.findViewById(R.id.tv_done).isEnabled());
        login.findViewById(R.id.tv_done).performClick();
        String expected = login.getString(R.string.code10001);
        idleUntil(() -> expected.equals(latestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Remembered accounts, newest first and at most three; a tap logs in with the stored hash; delete closes up; an account logged in without remembering its password is not listed. */
    @Test
    public void rememberedAccounts() {
        // Four logins with remembered passwords; only the newest three are listed, so fleet drops
        // out.
        login("fleet", "fleet123");
        login("branch", "branch123");
        login("depot", "depot123");
        login("moto07", "moto123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertHistory(login, "moto07", "depot", "branch");

        // Tapping the third row, branch, logs in and moves branch to the front, giving branch,
        // moto07, depot.
        login.findViewById(R.id.history_rly3).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertHistory(login, "branch", "moto07", "depot");
        ((ViewGroup) login.findViewById(R.id.history_rly1)).getChildAt(1).performClick();
        assertHistory(login, "moto07", "depot");

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText("branch");
        ((EditText) login.findViewById(R.id.login_et_pw)).setText("branch123");
        // Toggling the save-password control before logging in means branch is not remembered
        // again.
        login.findViewById(R.id.save_pw_lly).performClick();
        login.findViewById(R.id.tv_done).performClick();
        // Waiting for the started home screen ensures the login, and any history update with it,
        // has finished before the list is read.
        waitForStarted(login);
        assertHistory(Robolectric.buildActivity(LoginActivity.class).setup().get(), "moto07", "depot");
    }

    private static void assertHistory(LoginActivity login, String... accounts) {
        // There are always three rows. Row i must be visible and show accounts[i] in its first
        // child when that entry exists; otherwise it must be GONE.
        int[] rows = {R.id.history_rly1, R.id.history_rly2, R.id.history_rly3};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = login.findViewById(rows[i]);
            if (i < accounts.length) {
                assertEquals(View.VISIBLE, row.getVisibility());
                assertEquals(accounts[i], ((TextView) row.getChildAt(0)).getText().toString());
            } else {
                assertEquals(View.GONE, row.getVisibility());
            }
        }
    }

    private static Intent startWelcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper one second so work the launcher posted with a delay runs before
        // the started intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(welcome).getNextStartedActivity();
    }
}
