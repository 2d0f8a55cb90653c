package com.lanvevan.gps;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevan.gps.ui.Login.LoginActivity;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import stubserver.App2ServiceServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, started before the app loads
 * Constants, and reset to its seed before each test. The fragments' polls and playback steps check
 * System.currentTimeMillis against Handler delays, so their package is instrumented and its clock
 * is the looper's, set to the wall clock before each test (as on a device, where both advance
 * together).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lanvevan.gps.ui.fragment.")
public abstract class AppTestBase {
    protected static final App2ServiceServer SERVER = App2ServiceServer.start();

    @Before
    public void resetServer() {
        SERVER.reset();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * Lets the replies still on their way arrive now: a reply reaching the next test finds its
     * server reset, and its 10002 would open the login screen in the middle of that test.
     */
    @After
    public void settleRequests() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        idleUntil(() -> dispatcher.runningCallsCount() == 0);
    }

    /** Idles the main looper until the condition holds, for replies that arrive from OkHttp's threads. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent waitForStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as Android would. */
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through LoginActivity and returns the intent of the home screen it opens. */
    protected static Intent login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_et_pw)).setText(password);
        View done = login.findViewById(R.id.tv_done);
        done.performClick();
        Intent home = waitForStarted(login);
        assertNotNull(home);
        return home;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
