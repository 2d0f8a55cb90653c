/*
 * Stand-in for TakePhoto (com.jph.takephoto.app.TakePhoto), which the registry does not serve:
 * picks an image from the gallery, crops it and writes it to a given Uri, reporting to a
 * TakeResultListener.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /**
     * Restores a pick that was pending when the activity was recreated.
     */
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    /**
     * Opens the gallery; the picked image is cropped to options and written as JPEG to outputUri.
     */
    void onPickFromGalleryWithCrop(Uri outputUri, CropOptions options);

    /**
     * Must receive the activity's results; others than the gallery pick are ignored.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
