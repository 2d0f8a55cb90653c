/*
 * Shows the service provider's details and lets the user act on them. iniView wires the click
 * listeners and starts the request, and onResponse parses the reply into entry and fills the
 * header image and text fields. onClick reads the same entry, so taps work only after a successful
 * load. The header opens the image viewer, the phone row places a call, and the email and address
 * rows copy their text to the clipboard.
 */
package com.lanvevan.gps.ui.Device;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.ImageOptions;
import com.lanvevan.gps.model.ServerInfoEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.ui.common.ImageShowActivity;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 服务商信息
 */
public class DeviceServerInfoActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "--DeviceServerInfoActivity--";
    /**
     * Last parsed reply; null until a successful response. onResponse writes it and onClick reads
     * it.
     */
    ServerInfoEntry entry = null;

    @Override
    protected void iniData() {
        super.iniData();

        setContentView(R.layout.activity_server_info);
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView) findViewById(R.id.tabs_title)).setText(this.getString(R.string.server_info));
        findViewById(R.id.phone_rly).setOnClickListener(this);
        findViewById(R.id.email_rly).setOnClickListener(this);
        findViewById(R.id.address_rly).setOnClickListener(this);
        findViewById(R.id.iv_header).setOnClickListener(this);
        loadData();
    }

    @Override
    public void onClick(View view) {


        // Clicks do nothing until a response with a record has been parsed into entry, so empty
        // fields are never acted on.
        if (entry == null || entry.getRecord() == null) {

            return;
        }
        switch (view.getId()) {

            case R.id.iv_header: {

                Intent intent = new Intent(this, ImageShowActivity.class);
                intent.putExtra("path", entry.getRecord().getPortrait());
                startActivity(intent);
                break;
            }
            case R.id.phone_rly: {
                if (!ItStringUtil.isEmpty(entry.getRecord().getPhone())) {

                    // ACTION_CALL places the call directly instead of opening the dialler, which
                    // Android allows only with the call-phone permission.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + ItStringUtil.safeToString(entry.getRecord().getPhone())));
                    startActivity(intent);
                }

                break;
            }
            case R.id.email_rly:
                // Copies the email text and confirms with a toast; the address row below works the
                // same way.
                CommonUtils.setClipboard(this, ItStringUtil.safeToString(entry.getRecord().getEmail()));
                showShortToast(getStrByResId(R.string.clip));
                break;
            case R.id.address_rly:

                CommonUtils.setClipboard(this, ItStringUtil.safeToString(entry.getRecord().getAddress()));
                showShortToast(getStrByResId(R.string.clip));
                break;
        }

    }

    private void loadData() {

        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The request carries no parameters; the progress dialog shown above is hidden in
        // onResponse.
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMyProviderInfo, params));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideProssDialog();
        // On an error code the message for that code is shown and entry keeps its previous value,
        // so clicks stay disabled after a failed first load.
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
        } else {

            // entry is set before the record check, so a reply without a record leaves the fields
            // at their layout defaults and keeps clicks disabled.
            entry = mGson.fromJson(result, ServerInfoEntry.class);
            if (entry == null || entry.getRecord() == null) {
                return;
            }

            ImageView imageView = findViewById(R.id.iv_header);

            ImageLoader.getInstance().displayImage(ItStringUtil.safeToString(entry.getRecord().getPortrait()), imageView, ImageOptions.getHeaderOptions());
            ((TextView) findViewById(R.id.name_tv)).setText(ItStringUtil.safeToString(entry.getRecord().getCustomername()));
            ((TextView) findViewById(R.id.persion_name_tv)).setText(ItStringUtil.safeToString(entry.getRecord().getContact()));
            ((TextView) findViewById(R.id.phone_tv)).setText(ItStringUtil.safeToString(entry.getRecord().getPhone()));
            ((TextView) findViewById(R.id.email_tv)).setText(ItStringUtil.safeToString(entry.getRecord().getEmail()));
            ((TextView) findViewById(R.id.address_tv)).setText(ItStringUtil.safeToString(entry.getRecord().getAddress()));

        }


    }
}
