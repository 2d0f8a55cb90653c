/*
 * Checks the Me tab's profile in MainActivity and the CustomerEditActivity it opens. openEdit
 * builds MainActivity with a controller kept in mHome, so tests can later pause and resume it to
 * reload the tab. It waits for the name to show, taps the profile row and launches the screen that
 * row started. The tests cover shown and saved fields, a picked 400x200 gallery image uploaded as
 * a 300x300 square and shown on both screens and full size, a pick across recreation, a reply with
 * no record, and the storage permission step before the gallery opens.
 */
package com.lanvevan.gps.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.ui.common.ImageShowActivity;
import com.lanvevan.gps.ui.common.MainActivity;
import com.lanvevan.gps.ui.customer.CustomerEditActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's profile, editing it, the portrait and its full-size view. */
public class ProfileTest extends AppTestBase {
    /**
     * The two permissions line up with the two-element result arrays passed to
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The controller lets a test drive pause and resume on the home screen, which makes the Me tab
     * show the saved changes.
     */
    private ActivityController<MainActivity> mHome;

    /** The Me tab's own view (other tabs use some of the same ids). */
    private View meTab() {
        return mHome.get().getFragmentManager().findFragmentById(R.id.fragment_me).getView();
    }

    /** Logs in as fleet, opens the home screen and, once the profile is shown, the edit screen. */
    private CustomerEditActivity openEdit() {
        mHome = Robolectric.buildActivity(MainActivity.class, login("fleet", "fleet123")).setup();
        // The row is tapped only after the name appears, since with no profile record the row
        // opens nothing, as the record-less test shows.
        idleUntil(() -> text(meTab(), R.id.tv_name).length() > 0);
        meTab().findViewById(R.id.info_rly).performClick();
        // waitForStarted returns the intent the home screen started, and launch brings up that
        // edit screen.
        return launch(waitForStarted(mHome.get()));
    }

    /** A 400x200 PNG registered as a gallery image. */
    private static Uri galleryImage(Activity activity) {
        // The source is wider than it is tall, so the 300x300 upload checked later shows that the
        // picture was cropped and scaled. For PNG the quality argument is ignored.
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        wide.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The supplier makes a new stream on each open, so the image can be read more than once.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    private static View portraitRow(Activity edit) {
        // The click target is the whole portrait row, which is the portrait view's parent.
        return (View) edit.findViewById(R.id.iv_header).getParent();
    }

    @Test
    public void meTabShowsTheProfileAndSavedEditsShowOnResume() {
        CustomerEditActivity edit = openEdit();
        assertEquals("Account:fleet", text(meTab(), R.id.tv_title));
        assertEquals("Version:1.0.2", text(meTab(), R.id.version_content));
        View form = edit.getWindow().getDecorView();
        assertEquals("fleet", text(form, R.id.customer_account));
        assertEquals("Tejo Logistics", text(form, R.id.customer_name));
        assertEquals("Ana Costa", text(form, R.id.customer_contact));
        assertEquals("912000100", text(form, R.id.customer_phone));
        assertEquals("ana@tejo-logistics.example", text(form, R.id.customer_email));
        assertEquals("Rua do Ouro 20, 1100-063 Lisboa", text(form, R.id.customer_address));

        ((EditText) edit.findViewById(R.id.customer_name)).setText("Tejo Cargo");
        ((EditText) edit.findViewById(R.id.customer_email)).setText("cargo@tejo.example");
        // tabs_right_tv saves the form, and the "Saved" toast shows that the reply has arrived.
        edit.findViewById(R.id.tabs_right_tv).performClick();
        idleUntil(() -> "Saved".equals(latestToast()));

        // Pausing and resuming the home screen makes the Me tab load the profile again.
        mHome.pause().resume();
        idleUntil(() -> text(meTab(), R.id.tv_name).equals("Tejo Cargo"));
        // A fresh edit screen shows the saved email and keeps the contact that was not edited.
        CustomerEditActivity again = openEdit();
        assertEquals("cargo@tejo.example", text(again.getWindow().getDecorView(), R.id.customer_email));
        assertEquals("Ana Costa", text(again.getWindow().getDecorView(), R.id.customer_contact));
    }

    @Test
    public void pickedPortraitIsCroppedUploadedAndShownInBothScreensAndFullSize() throws Exception {
        CustomerEditActivity edit = openEdit();
        // Storage is granted before the tap, so the tap opens the gallery directly with no
        // permission request.
        shadowOf(edit.getApplication()).grantPermissions(STORAGE);
        portraitRow(edit).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The result carries the registered URI, so the screen reads the 400x200 PNG.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryImage(edit)));

        ImageView editPortrait = (ImageView) edit.findViewById(R.id.iv_header);
        // The rounded drawable appears only once the image loader has shown the new portrait.
        idleUntil(() -> editPortrait.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        assertEquals("Portrait uploaded", latestToast());
        byte[] uploaded = SERVER.lastPortrait();
        Bitmap square = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(300, square.getWidth());
        // 400x200 in and 300x300 out shows the upload was made square.
        assertEquals(300, square.getHeight());

        mHome.pause().resume();
        ImageView mePortrait = (ImageView) meTab().findViewById(R.id.iv_header);
        idleUntil(() -> mePortrait.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        mePortrait.performClick();
        // The full-size screen gets the portrait URL in its "path" extra.
        Intent full = waitForStarted(mHome.get());
        String url = full.getStringExtra("path");
        // The URL myprofile now returns is the one the image loader fetched the upload from.
        File loaded = ImageLoader.getInstance().getDiskCache().get(url);
        // The loader's disk cache file for that URL is byte-for-byte the upload.
        assertArrayEquals(uploaded, Files.readAllBytes(loaded.toPath()));

        ImageShowActivity show = launch(full);
        ImageView big = (ImageView) show.findViewById(R.id.iv_show1);
        idleUntil(() -> big.getDrawable() != null);
    }

    /** The screen is recreated while the gallery is open: the picked portrait is still uploaded. */
    @Test
    public void portraitPickedAcrossARecreationIsUploaded() {
        // A second controller is built from the edit screen's intent so this test can recreate
        // that screen.
        ActivityController<CustomerEditActivity> edit = Robolectric.buildActivity(CustomerEditActivity.class, openEdit().getIntent()).setup();
        shadowOf(edit.get().getApplication()).grantPermissions(STORAGE);
        portraitRow(edit.get()).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit.get()).getNextStartedActivityForResult();
        edit.recreate();
        // The result goes to the recreated instance, which must still upload the picture.
        shadowOf(edit.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryImage(edit.get())));
        idleUntil(() -> "Portrait uploaded".equals(latestToast()));
        assertEquals(300, BitmapFactory.decodeByteArray(SERVER.lastPortrait(), 0, SERVER.lastPortrait().length).getWidth());
    }

    /** A profile reply without a record leaves the portrait and the profile row without effect. */
    @Test
    public void aProfileWithoutARecordOpensNothing() {
        mHome = Robolectric.buildActivity(MainActivity.class, login("fleet", "fleet123")).setup();
        idleUntil(() -> text(meTab(), R.id.tv_name).length() > 0);
        // The stand-in server always sends a record, so the reply is handed over as OkgoUtil does.
        ((MeFragment) mHome.get().getFragmentManager().findFragmentById(R.id.fragment_me))
                .onResponse("{\"errorcode\":0}", null, null, new HttpPackageParams(Constants.Urls.urlMyprofile, new HashMap<>()));
        // After the record-less reply, neither tapping the portrait nor tapping the profile row
        // starts anything.
        meTab().findViewById(R.id.iv_header).performClick();
        meTab().findViewById(R.id.info_rly).performClick();
        assertNull(shadowOf(mHome.get()).getNextStartedActivity());
    }

    /** Whether the screen has opened the gallery since the last call (permission requests aside). */
    private static boolean galleryOpened(Activity edit) {
        ShadowActivity.IntentForResult started;
        // Each call uses up the queue, so a later call sees only what was started after it.
        while ((started = shadowOf(edit).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_GET_CONTENT.equals(started.intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void portraitPickWaitsForStoragePermission() {
        CustomerEditActivity edit = openEdit();
        portraitRow(edit).performClick();
        // Without permission the tap asks for it instead of opening the gallery, and a denial
        // leaves the gallery closed.
        assertFalse(galleryOpened(edit));
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(galleryOpened(edit));

        portraitRow(edit).performClick();
        asked = shadowOf(edit).getLastRequestedPermission();
        // Storage is granted in the shadow application before the callback, so any check the
        // screen makes then agrees with the granted results.
        shadowOf(edit.getApplication()).grantPermissions(STORAGE);
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(galleryOpened(edit));
    }
}
