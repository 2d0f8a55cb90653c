/*
 * Robolectric checks on GpsApplication. They cover the push alias and request header set at login,
 * the crash file written for an uncaught exception on a background thread, and the removal of
 * destroyed activities from the application's tracked list.
 */
package com.lanvevan.gps.common;

import android.app.Activity;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.ui.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GpsApplicationTest extends AppTestBase {

    /** The agentinfo header on every request, the push alias set at login, a crash file under the log path. */
    @Test
    public void startUpServices() throws Exception {
        login("moto07", "moto123");
        assertEquals("D1007", JPushInterface.getAlias());
        // A second login with another account checks that the alias follows the latest login
        // rather than the first.
        login("fleet", "fleet123");
        assertEquals("C100", JPushInterface.getAlias());
        String header = GpsApplication.getInstance().getHttpHeader();
        assertTrue(header, header.startsWith("BMH GPS|1.0.2|"));
        List<String> sent = SERVER.agentInfos();
        // Two logins give two recorded agentinfo values, each equal to the header the application
        // builds.
        assertEquals(2, sent.size());
        for (String agentInfo : sent) {
            assertEquals(header, agentInfo);
        }

        // This thread has no handler of its own, so its exception goes to the process-wide default
        // handler.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        crashing.start();
        crashing.join();
        File[] logs = new File(GpsApplication.getLogFilePath()).listFiles();
        // Exactly one file is expected, so the log directory has to be empty when this test
        // starts.
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("crash for the log"));
    }

    /** A destroyed screen leaves the list of open activities. */
    @Test
    public void destroyedActivityIsForgotten() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity activity = controller.get();
        controller.pause().stop().destroy();
        // The activities field is read through reflection with setAccessible.
        Field activities = GpsApplication.class.getDeclaredField("activities");
        activities.setAccessible(true);
        assertFalse(((List<?>) activities.get(GpsApplication.getInstance())).contains(activity));
    }
}
