/*
 * Tests of the request helper: one where an expired session sends the user to login and another
 * account then logs in, and one where two requests share one helper instance and each reply goes
 * back to its own callback.
 */
package com.lanvevan.gps.net;

import android.content.Intent;
import android.widget.EditText;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.common.ShareData;
import com.lanvevan.gps.ui.Login.LoginActivity;
import com.lanvevan.gps.ui.common.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Uses the app test base's shared stub server, login, launch and idle helpers.
 */
public class OkgoUtilTest extends AppTestBase {

    /** A session the server no longer knows sends the user back to login, where another account may log in. */
    @Test
    public void forgottenSessionOpensLogin() {
        // login returns the home intent without launching it.
        Intent home = login("fleet", "fleet123");
        // The stub server forgets every session, so the home screen's first request is refused.
        SERVER.expireSessions();
        MainActivity main = launch(home);
        // Waits until the home screen starts its next activity.
        Intent next = waitForStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is told why it was opened through the SessionidError extra.
        assertTrue(next.getBooleanExtra("SessionidError", false));

        LoginActivity login = launch(next);
        ((EditText) login.findViewById(R.id.login_et_username)).setText("depot");
        ((EditText) login.findViewById(R.id.login_et_pw)).setText("depot123");
        login.findViewById(R.id.tv_done).performClick();
        // The stored uid changing to depot shows the new login has completed.
        idleUntil(() -> "depot".equals(new ShareData(login).getString("uid", "")));
        // The depot account's customer id is 102.
        assertEquals(102, GpsApplication.getInstance().getCustomAccInfo().getCustomerid());
    }

    /** Two requests in flight on one OkgoUtil each answer the caller that started it. */
    @Test
    public void eachReplyReachesItsOwnCaller() {
        login("fleet", "fleet123");
        // Both requests go through this one instance.
        OkgoUtil okgoUtil = new OkgoUtil();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // The cast tells the compiler which callback interface the lambda implements.
        okgoUtil.loadData((OnStringCallback) (s, call, response, params) -> first.add(params.getUrl()),
                new HttpPackageParams(Constants.Urls.urlMyprofile, null));
        okgoUtil.loadData((OnStringCallback) (s, call, response, params) -> second.add(params.getUrl()),
                new HttpPackageParams(Constants.Urls.urlMyProviderInfo, null));
        // Replies may come back in either order, so the test waits for both.
        idleUntil(() -> first.size() + second.size() == 2);
        // Each list holds only its own URL, once.
        assertEquals(Collections.singletonList(Constants.Urls.urlMyprofile), first);
        assertEquals(Collections.singletonList(Constants.Urls.urlMyProviderInfo), second);
    }
}
