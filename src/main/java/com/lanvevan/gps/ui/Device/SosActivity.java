/*
 * Screen that loads and edits up to three SOS numbers for one device. iniData reads the device id
 * from the intent extra "mDeviceid" and closes the screen when that id is empty. iniView wires up
 * the fields and then requests the stored numbers, so it relies on iniData having set the id
 * first. The title bar's right button joins the three fields into one comma-separated string and
 * posts it. Both requests answer through onResponse, which tells them apart by URL: a get fills
 * the fields, and a set shows the server's message.
 */
package com.lanvevan.gps.ui.Device;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.JsonUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SosActivity extends BaseActivity {

	private final String TAG = "--SosActivity--";
	private EditText mSos1Et, mSos2Et, mSos3Et;
	private ImageView mSos1Del, mSos2Del, mSos3Del;
	private String mDeviceid;

	@Override
	protected void iniData() {
		super.iniData();
		setContentView(R.layout.activity_sos);
		mDeviceid = getIntent().getStringExtra("mDeviceid");
		// Without an id there is no device to load numbers for or save them against.
		if(ItStringUtil.isEmpty(mDeviceid))
			finish();
	}

	@Override
	protected void iniView() {
		super.iniView();
		((TextView)findViewById(R.id.tabs_title)).setText(getString(R.string.sos));
		((TextView)findViewById(R.id.tabs_right_tv)).setText(getString(R.string.save));
		((TextView)findViewById(R.id.tabs_right_tv)).setVisibility(View.VISIBLE);
		findViewById(R.id.tabs_right_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleRightListener(v);
			}
		});
		mSos1Et = findViewById(R.id.login_et_pw1);
		mSos2Et = findViewById(R.id.login_et_pw2);
		mSos3Et = findViewById(R.id.login_et_pw3);
		mSos1Del = findViewById(R.id.iv_del1);
		mSos2Del = findViewById(R.id.iv_del2);
		mSos3Del = findViewById(R.id.iv_del3);
		// Each watcher shows its field's clear icon only while the field holds text. The three
		// watchers differ only in the field and icon they pair.
		mSos1Et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0){
					mSos1Del.setVisibility(View.GONE);
				}else{
					mSos1Del.setVisibility(View.VISIBLE);
				}
			}
		});
		mSos2Et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0){
					mSos2Del.setVisibility(View.GONE);
				}else{
					mSos2Del.setVisibility(View.VISIBLE);
				}
			}
		});
		mSos3Et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0){
					mSos3Del.setVisibility(View.GONE);
				}else{
					mSos3Del.setVisibility(View.VISIBLE);
				}
			}
		});
		// The watchers are attached before this fetch, so filling the fields from the reply also
		// shows their clear icons.
		loadDataGet(mDeviceid);
	}

	public void onDel1Listener(View view){
		// Setting empty text fires the field's watcher, which hides this clear icon again.
		mSos1Et.setText("");
	}

	public void onDel2Listener(View view){
		mSos2Et.setText("");
	}

	public void onDel3Listener(View view){
		mSos3Et.setText("");
	}

	public void onTitleRightListener(View view){
		String sos1 = mSos1Et.getText().toString().trim();
		String sos2 = mSos2Et.getText().toString().trim();
		String sos3 = mSos3Et.getText().toString().trim();
		// re starts as null so the first slot gets no leading comma. For example, "110", "" and
		// "120" give "110", then "110,", then "110,,120".
		String re = null;
		re = getStr(re, sos1);
		re = getStr(re, sos2);
		re = getStr(re, sos3);
		loadData(mDeviceid, re);
	}

	String getStr(String re, String sos){
		// Every slot after the first gets its comma, empty or not, so each number keeps its slot.
		if(re != null){
			return re + "," + sos;
		}
		return sos;
	}

	private void loadData(String deviceid, String sos) {
		mProssDialog.show();
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceid", deviceid);
		params.put("sos", sos);
		mOkgoUtil.loadData(SosActivity.this, new HttpPackageParams(Constants.Urls.urlSetsos, params));
	}

	private void loadDataGet(String deviceid) {
		mProssDialog.show();
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceid", deviceid);
		mOkgoUtil.loadData(SosActivity.this, new HttpPackageParams(Constants.Urls.urlGetsos, params));
	}

	@Override
	public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
		super.onResponse(result, call, response, packageParams);
		hideProssDialog();
		// Any result code other than success is turned into a message through ErrorUtil, whichever
		// request produced it.
		if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCES_CODE)
			showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
		else {
			if (packageParams.getUrl().equals(Constants.Urls.urlGetsos)) {
				String re = ItStringUtil.safeToString(JsonUtil.getStrByKey("record",result));
				if(re.length() > 0){
					// String.split drops trailing empty pieces. "110,,120" keeps its empty middle
					// slot, but "110,," yields a single piece and leaves fields two and three as
					// they were.
					String[] res = re.split(",");
					// Pieces after the third are ignored, because only indexes 0 to 2 are mapped
					// to fields.
					for (int i = 0; i < res.length; i++) {
						if (i == 0) {
							mSos1Et.setText(res[0]);
						}
						if(i == 1){
							mSos2Et.setText(res[1]);
						}
						if(i == 2){
							mSos3Et.setText(res[2]);
						}
					}
				}
			} else {
				if (packageParams.getUrl().equals(Constants.Urls.urlSetsos)) {
					// After a save, the server's description text is shown as is.
					showShortToast(HttpUtils.getDesByJson(result));
				}
			}
		}
	}
}
