/*
 * Opens the provider information screen from the Me tab of a customer account and checks the
 * fields that arrive from the server. It then checks the row actions. The phone row starts a call
 * once CALL_PHONE is granted, and the email and address rows copy their text to the clipboard.
 * Finally it feeds the activity a success reply without a record through onResponse, then checks
 * that no row tap starts an activity.
 */
package com.lanvevan.gps.ui.Device;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.ui.common.MainActivity;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The provider's information, calling its phone and copying its email and address. */
public class ProviderInfoTest extends AppTestBase {

    /**
     * Expects a row tap to have set a clip first; with no clip, getPrimaryClip returns null.
     */
    private static String clipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void providerInfoFromTheMeTabCallsAndCopies() {
        MainActivity main = launch(login("fleet", "fleet123"));
        main.findViewById(R.id.server_rly).performClick();
        DeviceServerInfoActivity info = launch(waitForStarted(main));
        // The fields fill in only after the server reply, so the test waits for a non-empty name
        // before reading any of them.
        idleUntil(() -> text(info, R.id.name_tv).length() > 0);
        assertEquals("Harbour Fleet Services", text(info, R.id.name_tv));
        assertEquals("Rita Almeida", text(info, R.id.persion_name_tv));
        assertEquals("213456789", text(info, R.id.phone_tv));

        // The permission is granted before the tap; the checks that follow expect ACTION_CALL with
        // the number as a tel: URI.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        info.findViewById(R.id.phone_rly).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:213456789", call.getDataString());

        info.findViewById(R.id.email_rly).performClick();
        assertEquals("support@harbour-fleet.example", clipboard(info));
        assertEquals("Copied", latestToast());
        info.findViewById(R.id.address_rly).performClick();
        assertEquals("Rua Augusta 100, 1100-053 Lisboa, Portugal", clipboard(info));

        // a success reply without its record: the rows do nothing
        info.onResponse("{\"errorcode\":0}", null, null, new HttpPackageParams(Constants.Urls.urlMyProviderInfo, new HashMap<>()));
        for (int row : new int[]{R.id.iv_header, R.id.phone_rly, R.id.email_rly, R.id.address_rly}) {
            info.findViewById(row).performClick();
        }
        // The loop taps the header as well as the three action rows, and none of them may start an
        // activity.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

}
