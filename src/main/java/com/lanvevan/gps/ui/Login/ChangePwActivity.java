/*
 * Screen that changes the user's password from the current password plus a new one typed twice.
 * iniView only binds the three fields and their clear icons. onTitleRightListener checks the
 * input, shows the progress dialog and sends MD5 hashes of both passwords. onResponse either
 * stores the new hash through mShareDataUser and closes the screen, or shows an error message for
 * the result code.
 */
package com.lanvevan.gps.ui.Login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.MD5Util;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ChangePwActivity extends BaseActivity {

	private final String TAG = "--ChangePwActivity--";

	private EditText mOldPwEt, mNewPwEt, mNewPwEt1;
	private ImageView mOldPwDel, mNewPwDel, mNewPwDel1;

	@Override
	protected void iniData() {
		super.iniData();
		setContentView(R.layout.activity_change_pw);
	}

	@Override
	protected void iniView() {
		super.iniView();
		mOldPwEt = findViewById(R.id.login_et_pw1);
		mNewPwEt = findViewById(R.id.login_et_pw2);
		mNewPwEt1 = findViewById(R.id.login_et_pw3);
		mOldPwDel = findViewById(R.id.iv_del1);
		mNewPwDel = findViewById(R.id.iv_del2);
		mNewPwDel1 = findViewById(R.id.iv_del3);
		// Each watcher shows its field's clear icon only while the field holds text. The three
		// watchers differ only in the field and icon they pair.
		mOldPwEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0){
					mOldPwDel.setVisibility(View.GONE);
				}else{
					mOldPwDel.setVisibility(View.VISIBLE);
				}
			}
		});
		mNewPwEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0){
					mNewPwDel.setVisibility(View.GONE);
				}else{
					mNewPwDel.setVisibility(View.VISIBLE);
				}
			}
		});
		mNewPwEt1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0){
					mNewPwDel1.setVisibility(View.GONE);
				}else{
					mNewPwDel1.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void onDel1Listener(View view){
		// Setting empty text fires the field's watcher, which hides this clear icon again.
		mOldPwEt.setText("");
	}

	public void onDel2Listener(View view){
		mNewPwEt.setText("");
	}

	public void onDel3Listener(View view){
		mNewPwEt1.setText("");
	}

	public void onTitleRightListener(View view){
		String oldPw = mOldPwEt.getText().toString().trim();
		String pw = mNewPwEt.getText().toString().trim();
		String pw1 = mNewPwEt1.getText().toString().trim();
		// Checks run in this order and stop at the first failure. The confirmation needs no empty
		// check of its own, because it must equal a new password that is already known to be
		// non-empty. All values are trimmed, so leading and trailing spaces are neither compared
		// nor hashed.
		if (TextUtils.isEmpty(oldPw)) {
			showShortToast(getStrByResId(R.string.input_pw_j));
		} else if (TextUtils.isEmpty(pw)) {
			showShortToast(getStrByResId(R.string.tip8));
		} else if (!pw1.equals(pw)) {
			showShortToast(getStrByResId(R.string.tip9));
		} else {
			// The dialog is shown here rather than in loadData, and onResponse hides it whatever
			// the result.
			mProssDialog.show();
			loadData(oldPw, pw);
		}
	}



	private void loadData(String oldpw, String pw) {
		HashMap<String, String> params = new HashMap<>();
		// Both passwords are sent only as MD5Util.getMD5 results, never as the typed text.
		params.put("oldpwd", MD5Util.getMD5(oldpw));
		params.put("newpwd", MD5Util.getMD5(pw));
		mOkgoUtil.loadData(ChangePwActivity.this, new HttpPackageParams(Constants.Urls.urlModifypwd, params));
	}

	@Override
	public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
		super.onResponse(result, call, response, packageParams);
		hideProssDialog();
		if (HttpUtils.getResultByJson(result) == Constants.Config.NET_SUCCES_CODE) {
			// The value stored is the hashed new password read back from this request's own
			// params, not the plain text that was typed.
			mShareDataUser.changePw(packageParams.getParams().get("newpwd"));
			showShortToast(getStrByResId(R.string.tip13));
			finish();
		} else {
			showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
		}
	}
}
