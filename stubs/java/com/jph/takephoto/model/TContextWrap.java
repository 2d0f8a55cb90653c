/*
 * Stand-in for TakePhoto's TContextWrap (com.jph.takephoto.model), which the registry does not
 * serve: the activity a permission is checked and asked in.
 */
package com.jph.takephoto.model;

import android.app.Activity;

public class TContextWrap {
    private Activity mActivity;

    private TContextWrap(Activity activity) {
        mActivity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return mActivity;
    }
}
