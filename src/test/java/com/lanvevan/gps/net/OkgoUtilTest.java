package com.lanvevan.gps.net;

import android.content.Intent;
import android.widget.EditText;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.common.ShareData;
import com.lanvevan.gps.ui.Login.LoginActivity;
import com.lanvevan.gps.ui.common.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OkgoUtilTest extends AppTestBase {

    /** A session the server no longer knows sends the user back to login, where another account may log in. */
    @Test
    public void forgottenSessionOpensLogin() {
        Intent home = login("fleet", "fleet123");
        SERVER.expireSessions();
        MainActivity main = launch(home);
        Intent next = waitForStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("SessionidError", false));

        LoginActivity login = launch(next);
        ((EditText) login.findViewById(R.id.login_et_username)).setText("depot");
        ((EditText) login.findViewById(R.id.login_et_pw)).setText("depot123");
        login.findViewById(R.id.tv_done).performClick();
        idleUntil(() -> "depot".equals(new ShareData(login).getString("uid", "")));
        assertEquals(102, GpsApplication.getInstance().getCustomAccInfo().getCustomerid());
    }
}
