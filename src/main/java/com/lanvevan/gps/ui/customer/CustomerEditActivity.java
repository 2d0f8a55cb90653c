/*
 * Lets the signed-in customer edit their profile fields and replace their portrait. The profile
 * passed in the launching intent fills the form. Tapping the title's right text sends the edited
 * fields to the edit-profile URL. Tapping the portrait opens the gallery through a TakePhoto
 * instance, crops the chosen image to a square file in the temp directory, and uploads that file
 * to the portrait URL. After a portrait upload succeeds, onResponse fetches the profile again and
 * reloads the portrait. TakePhoto's permission requests pause in invoke, which keeps the pending
 * call so that onRequestPermissionsResult can resume it.
 */
package com.lanvevan.gps.ui.customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.common.ImageOptions;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;
import com.lanvevan.gps.model.UserInfoEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.IDGenerator;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.LogUtil;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CustomerEditActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private UserInfoEntry userInfoEntry = null;
    private DeviceAndGpsoneEntry.RecordBean bean = null;
    private EditText mAccountEt;
    private EditText mNameEt;
    private EditText mContactEt;
    private EditText mPhoneEt;
    private EditText mEmailEt;
    private EditText mAddressEt;
    private HashMap<String, String> mParams = null;
    private ImageView pratraitImageView;
    private ArrayList<View> viewArray = new ArrayList<>();
    /**
     * Resource ids of the clear buttons, matched by index to the order in which iniView adds
     * fields to viewArray: name, contact, phone, email, address; reordering either list pairs a
     * field with the wrong button.
     */
    private int[] delArray = {R.id.customer_name_del, R.id.customer_contact_del, R.id.customer_phone_del, R.id.customer_email_del, R.id.customer_address_del};
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private Uri photoUri;
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TakePhoto must restore its own state before anything else uses it; picPath is read back
        // because the gallery/crop round trip can outlive this instance.
        getTakePhoto().onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("picPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getTakePhoto().onSaveInstanceState(outState);
        // The crop output file, which takeSuccess uploads after a recreation too.
        outState.putString("picPath", picPath);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The instance is wrapped in a proxy bound to this activity as its InvokeListener, so
            // each TakePhoto call first passes through invoke() for a permission check; created
            // once and reused by every later call.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void iniData() {
        super.iniData();
        // The profile to edit; setupParams reads its record to fill the form.
        userInfoEntry = (UserInfoEntry) getIntent().getSerializableExtra("UserInfoEntry");
        if (userInfoEntry == null) {
            finish();
        }
        mParams = new HashMap<>();

    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_customer_edit);
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.customer_info));
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getString(R.string.save));
        ((TextView) findViewById(R.id.tabs_right_tv)).setVisibility(View.VISIBLE);
        // The account field is filled in setupParams but never sent by saveCustomerInfo, so it
        // works only as a display.
        mAccountEt = (EditText) findViewById(R.id.customer_account);
        mNameEt = (EditText) findViewById(R.id.customer_name);
        mContactEt = (EditText) findViewById(R.id.customer_contact);
        mPhoneEt = (EditText) findViewById(R.id.customer_phone);
        mEmailEt = (EditText) findViewById(R.id.customer_email);
        mAddressEt = (EditText) findViewById(R.id.customer_address);
        pratraitImageView = (ImageView) findViewById(R.id.iv_header);
        viewArray.add(mNameEt);
        viewArray.add(mContactEt);
        viewArray.add(mPhoneEt);
        viewArray.add(mEmailEt);
        viewArray.add(mAddressEt);
        // Must run after viewArray is filled, since initDelButton walks that list alongside
        // delArray.
        initDelButton();
        setupParams();
    }

    public void onTitleRightTextListener(View view) {
        // The dialog stays up until onResponse hides it when the request answers.
        mProssDialog.show();
        saveCustomerInfo();
    }

    public void onPratraitListener(View view) {
        onChoosePicClickListener();
    }

    /**
     * Builds the request from the five editable fields only; the account and the portrait are not
     * part of it.
     */
    private void saveCustomerInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("customername", ItStringUtil.safeToString(mNameEt.getText()));
        params.put("contact", ItStringUtil.safeToString(mContactEt.getText()));
        params.put("phone", ItStringUtil.safeToString(mPhoneEt.getText()));
        params.put("email", ItStringUtil.safeToString(mEmailEt.getText()));
        params.put("address", ItStringUtil.safeToString(mAddressEt.getText()));
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlEditMyprofile, params));
    }


    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();
        // Responses are told apart by the URL they were sent to: a portrait upload triggers a
        // profile reload, whose own response then refreshes the image.
        if (packageParams.getUrl().equals(Constants.Urls.urlEditPratrait)) {
            showShortToast(getStrByResId(R.string.tip12));
            HashMap<String, String> params = new HashMap<>();
            mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMyprofile, params));
        } else if (!packageParams.getUrl().equals(Constants.Urls.urlEditPratrait)) {

            if (packageParams.getUrl().equals(Constants.Urls.urlEditMyprofile)) {
                showShortToast(getStrByResId(R.string.save_succ));
            } else if (packageParams.getUrl().equals(Constants.Urls.urlMyprofile)) {
                // Replaces the profile held by this screen with the freshly loaded one, so the
                // portrait shown matches the server copy.
                userInfoEntry = mGson.fromJson(result, UserInfoEntry.class);
                if (userInfoEntry != null && userInfoEntry.getRecord() != null) {
                    ImageLoader.getInstance().displayImage(ItStringUtil.safeToString(userInfoEntry.getRecord().getPortrait()), pratraitImageView, ImageOptions.getHeaderOptions(20));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets the result first so it can finish the gallery pick and crop and then call
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /** 在Activity中获得授权结果 **/
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes or drops the TakePhoto call that invoke() stored while the permission was
        // pending.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    private void setupParams() {
        // Fills every form field from the profile's record.
        ImageLoader.getInstance().displayImage(ItStringUtil.safeToString(userInfoEntry.getRecord().getPortrait()), pratraitImageView, ImageOptions.getHeaderOptions(20));
        mAccountEt.setText(userInfoEntry.getRecord().getAccount());
        mNameEt.setText(userInfoEntry.getRecord().getCustomername());
        mContactEt.setText(userInfoEntry.getRecord().getContact());
        mPhoneEt.setText(userInfoEntry.getRecord().getPhone());
        mEmailEt.setText(userInfoEntry.getRecord().getEmail());
        mAddressEt.setText(userInfoEntry.getRecord().getAddress());
    }



    private void initDelButton() {
        for (int i = 0; i < viewArray.size(); i++) {
            final EditText editText = (EditText) viewArray.get(i);
            // The clear button paired with this field by index.
            final ImageView delButton = (ImageView) findViewById(delArray[i]);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The clear button shows only while the field has focus and holds text; for
                    // example, focusing a name field holding "abc" shows it, and leaving the field
                    // hides it.
                    if (hasFocus && ((EditText) v).getText().length() > 0) {
                        delButton.setVisibility(View.VISIBLE);
                    } else {
                        delButton.setVisibility(View.GONE);
                    }
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rule while typing: deleting the last character hides the button even
                    // though the field keeps focus.
                    if (s.length() > 0 && editText.hasFocus())
                        delButton.setVisibility(View.VISIBLE);
                    else
                        delButton.setVisibility(View.GONE);
                }
            });
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged with length 0, which hides this
                    // button again.
                    editText.setText("");
                }
            });
        }
    }

    private void uploadProtrait(File file) {
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Uploads the file as a photo post; onResponse handles the answer under the portrait URL.
        mOkgoUtil.sendPostPhotoRequest(this, file, new HttpPackageParams(Constants.Urls.urlEditPratrait, params));
    }


    /**
     * 读取本地图库
     */
    public void onChoosePicClickListener() {
        // A fresh file name on every pick, so an earlier crop is never overwritten; picPath must
        // survive until takeSuccess reads it.
        picPath = getPicPath();
        photoUri = Uri.fromFile(new File(picPath));
        CropOptions.Builder builder = new CropOptions.Builder();
        // Square 1:1 crop scaled to 300 by 300 pixels, with TakePhoto's own crop screen.
        builder.setAspectX(1).setAspectY(1).setOutputX(300).setOutputY(300);
        builder.setWithOwnCrop(true);
        getTakePhoto().onPickFromGalleryWithCrop(photoUri, builder.create());
    }

    private String getPicPath() {
        // A random UUID plus ".jpg" in the application's temp data directory; the method also
        // stores the result in picPath as a side effect.
        String tempName = IDGenerator.getDefaultUUID() + ".jpg";
        picPath = GpsApplication.getTempDataPath() + tempName;
        return GpsApplication.getTempDataPath() + tempName;
    }

    @Override
    public void takeSuccess(TResult result) {
        LogUtil.e(result.toString());
        // The crop was written to picPath, so the file is taken from there rather than from the
        // result object; nothing is uploaded if the file is missing.
        File file = new File(picPath);
        if (file != null & file.exists()) {
            uploadProtrait(file);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        LogUtil.e(result.toString() + msg);
    }

    @Override
    public void takeCancel() {
        LogUtil.e("取消");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission needed by the TakePhoto method about to run.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            // Kept only while the user is being asked, for onRequestPermissionsResult to pass back
            // to PermissionManager.
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
