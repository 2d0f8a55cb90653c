/*
 * Shows one image: iniData reads the "path" extra, and iniView inflates the layout and hands that
 * path to Universal Image Loader for the ImageView.
 */
package com.lanvevan.gps.ui.common;

import android.widget.ImageView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.ItStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageShowActivity extends BaseActivity{
    /**
     * @describe 变量调用声明
     */
    private ImageView mImageView = null;
    private String mImgPath = "";
    @Override
    protected void iniData() {
        super.iniData();
        // getStringExtra gives null when the intent has no "path" extra, replacing the empty
        // default.
        mImgPath = getIntent().getStringExtra("path");
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_image_show);
        mImageView = (ImageView)findViewById(R.id.iv_show1);
        ImageLoader.getInstance().displayImage(ItStringUtil.safeToString(mImgPath),mImageView);
    }
}
