/*
 * Stand-in for TakePhoto's TakePhotoImpl (com.jph.takephoto.app), which the registry does not
 * serve: starts a gallery pick, then crops the picked image centrally to the asked aspect,
 * scales it to the asked output size and writes it as JPEG to the output Uri.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Remembers the output Uri and crop options, starts a gallery pick and, on its result, crops the
 * picked image without asking the user, unlike the TakePhoto library, which shows a crop step. The
 * crop is the largest centred area of the asked aspect, decoded at a power-of-two reduction and
 * scaled to the output size: a 4000x3000 pick with output 300x300 and no aspect decodes at
 * inSampleSize 8 to 500x375, cuts 375x375 from x 62 and scales to 300x300. Results for other
 * request codes are ignored.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_PICK = 1001;
    private static final String KEY_OUTPUT_URI = "takephoto_output_uri";
    private static final String KEY_CROP_OPTIONS = "takephoto_crop_options";

    private Activity mActivity;
    private TakeResultListener mListener;
    private Uri mOutputUri;
    private CropOptions mCropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mOutputUri = savedInstanceState.getParcelable(KEY_OUTPUT_URI);
            mCropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP_OPTIONS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT_URI, mOutputUri);
        outState.putSerializable(KEY_CROP_OPTIONS, mCropOptions);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outputUri, CropOptions options) {
        mOutputUri = outputUri;
        mCropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            mActivity.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            mListener.takeFail(TResult.of(null), "no gallery to pick from");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mListener.takeCancel();
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            mListener.takeFail(TResult.of(null), "no image picked");
        } else {
            try {
                cropToOutput(data.getData());
                mListener.takeSuccess(TResult.of(mOutputUri.getPath()));
            } catch (IOException e) {
                mListener.takeFail(TResult.of(null), "crop failed: " + e.getMessage());
            }
        }
    }

    /**
     * Cuts the largest centred part of the picked image with the asked aspect (aspectX:aspectY,
     * else outputX:outputY, else the whole image), scales it to outputX by outputY when those are
     * set and writes it as JPEG to the output Uri's file.
     */
    private void cropToOutput(Uri picked) throws IOException {
        int aspectX = mCropOptions.getAspectX();
        int aspectY = mCropOptions.getAspectY();
        int outputX = mCropOptions.getOutputX();
        int outputY = mCropOptions.getOutputY();
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = outputX;
            aspectY = outputY;
        }

        // Decodes at the smallest power-of-two reduction that still covers the output size.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(picked, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (outputX > 0 && outputY > 0 && bounds.outWidth / (options.inSampleSize * 2) >= outputX
                && bounds.outHeight / (options.inSampleSize * 2) >= outputY) {
            options.inSampleSize *= 2;
        }
        Bitmap source = decode(picked, options);
        if (source == null) {
            throw new IOException("the picked file is not an image");
        }

        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = Math.max(1, (int) ((long) height * aspectX / aspectY));
            } else {
                height = Math.max(1, (int) ((long) width * aspectY / aspectX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        if (outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }

        File file = new File(mOutputUri.getPath());
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = mActivity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
