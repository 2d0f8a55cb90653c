/*
 * Checks the update flow that LoginActivity runs when started with the checkversion extra. Once a
 * dialog appears, its content view lists three release notes and nothing has started yet. Tapping
 * tv_done enqueues exactly one DownloadManager request for the newer apk. A completion broadcast
 * then starts a view intent that installs the downloaded file, but only when its id matches that
 * request. ShadowDialog and ShadowDownloadManager expose the dialog and the queued request.
 */
package com.lanvevan.gps.utils;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionUtilsTest extends AppTestBase {

    /** A higher version code shows the notes, "update now" enqueues the download, its completion installs it. */
    @Test
    public void newVersionIsDownloadedAndInstalled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("checkversion", true);
        LoginActivity login = launch(intent);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout notes = dialog.findViewById(R.id.content_view);
        assertEquals(3, notes.getChildCount());
        assertEquals("1. Faster map refresh", ((TextView) notes.getChildAt(0)).getText().toString());
        // While the notes are showing, no activity is started.
        assertNull(shadowOf(login).getNextStartedActivity());

        dialog.findViewById(R.id.tv_done).performClick();
        ShadowDownloadManager downloads = shadowOf(login.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        // Shadow.extract exposes the request's URI, destination and status.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(0));
        assertTrue(request.getUri().toString().endsWith("/files/gps-1.0.3.apk"));

        // The request is marked successful before any completion broadcast is sent.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Id 7 does not match the enqueued download, so no install starts.
        login.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        // 0 is the id the enqueued request received, so this broadcast starts the install.
        login.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(getMainLooper()).idle();
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the same path the download was written to.
        assertEquals(request.getDestination().getPath(), install.getData().getPath());
    }
}
