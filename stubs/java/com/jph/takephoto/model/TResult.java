/*
 * Stand-in for TakePhoto's TResult (com.jph.takephoto.model), which the registry does not serve:
 * the outcome of a pick, naming the path of the image written (null when none was).
 */
package com.jph.takephoto.model;

public class TResult {
    private String mImagePath;

    private TResult(String imagePath) {
        mImagePath = imagePath;
    }

    public static TResult of(String imagePath) {
        return new TResult(imagePath);
    }

    @Override
    public String toString() {
        return "TResult{image=" + mImagePath + "}";
    }
}
