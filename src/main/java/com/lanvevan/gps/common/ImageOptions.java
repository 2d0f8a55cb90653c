package com.lanvevan.gps.common;

import com.lanvevan.gps.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载配置
 */
public class ImageOptions {

    /**
     * Corner radius in pixels of a portrait shown without an explicit radius.
     */
    private static final int HEADER_RADIUS = 20;

    /**
     * 头像：圆角，加载中、地址为空或失败时显示默认头像
     */
    public static DisplayImageOptions getHeaderOptions(int radius) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.account_nochild)
                .showImageForEmptyUri(R.drawable.account_nochild)
                .showImageOnFail(R.drawable.account_nochild)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
    }

    public static DisplayImageOptions getHeaderOptions() {
        return getHeaderOptions(HEADER_RADIUS);
    }
}
