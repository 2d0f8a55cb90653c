/*
 * Logs in as a customer, then fills the three password fields of the change-password screen and
 * taps save through the save helper. The first test checks that success closes the screen.
 * Afterwards, typing the old password on the login screen is refused, while the remembered-account
 * row still reaches the home screen. The second test checks that each invalid input gets its own
 * message and leaves the screen open. Empty and mismatched input are refused without the progress
 * dialog showing, while a wrong old password needs the server's reply.
 */
package com.lanvevan.gps.ui.Login;

import android.widget.EditText;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.common.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ChangePwActivityTest extends AppTestBase {

    /** Success says so and closes; the stored hash then logs in, the old password no longer does. */
    @Test
    public void changedPasswordReplacesTheOldOne() {
        login("fleet", "fleet123");
        ChangePwActivity change = save("fleet123", "fleet456", "fleet456");
        // The success reply arrives later, so the test waits for the activity to start finishing
        // before reading the toast.
        idleUntil(change::isFinishing);
        assertEquals(change.getString(R.string.tip13), latestToast());

        // A new login screen given the old password gets the code10001 refusal, the same message a
        // wrong password gets.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText("fleet");
        ((EditText) login.findViewById(R.id.login_et_pw)).setText("fleet123");
        login.findViewById(R.id.tv_done).performClick();
        String wrong = login.getString(R.string.code10001);
        idleUntil(() -> wrong.equals(latestToast()));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first remembered row logs in without typing, and reaching MainActivity shows the new
        // credentials are the ones stored.
        login.findViewById(R.id.history_rly1).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    /** Empty old, empty new, a mismatch and a wrong old password each say so and keep the screen open. */
    @Test
    public void invalidInputIsRefused() {
        login("fleet", "fleet123");
        assertRefused(save("", "a", "a"), R.string.input_pw_j);
        assertRefused(save("fleet123", "", ""), R.string.tip8);
        assertRefused(save("fleet123", "a", "b"), R.string.tip9);
        // A wrong old password passes the local checks and is refused by the server, so the toast
        // is polled for instead of read at once.
        ChangePwActivity change = save("nope", "a", "a");
        String wrong = change.getString(R.string.code10001);
        idleUntil(() -> wrong.equals(latestToast()));
        assertFalse(change.isFinishing());
    }

    private static void assertRefused(ChangePwActivity change, int message) {
        assertEquals(change.getString(message), latestToast());
        assertFalse(change.isFinishing());
        // A hidden progress dialog shows the input was refused without a request pending.
        assertFalse(change.mProssDialog.isShowing());
    }

    private static ChangePwActivity save(String old, String pw, String again) {
        // Each call builds a new activity, so no text is left over from an earlier attempt. The
        // save tap happens before returning, so callers only inspect the outcome.
        ChangePwActivity change = Robolectric.buildActivity(ChangePwActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.login_et_pw1)).setText(old);
        ((EditText) change.findViewById(R.id.login_et_pw2)).setText(pw);
        ((EditText) change.findViewById(R.id.login_et_pw3)).setText(again);
        change.findViewById(R.id.tabs_right_tv).performClick();
        return change;
    }
}
