/*
 * Login screen for the GPS app. It takes a typed username and password, or one of the remembered
 * accounts, and posts them to the login URL. On success it saves the account in shared preferences
 * and opens a device screen or the main screen, depending on the customer type returned. Passwords
 * are sent as MD5 hashes. A remembered account instead sends the hash stored in its 1-based
 * preference slot, and mIndex records which slot is in use (0 means typed input). The login
 * request and the optional version check both return through onResponse, which tells them apart by
 * request URL.
 */
package com.lanvevan.gps.ui.Login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.common.LocaleChangeReceiver;
import com.lanvevan.gps.common.ShareDataUser;
import com.lanvevan.gps.model.AppUpdataEntry;
import com.lanvevan.gps.model.UserEntry;
import com.lanvevan.gps.net.HttpPackageParams;
import com.lanvevan.gps.net.HttpUtils;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.ui.common.MainActivity;
import com.lanvevan.gps.utils.CommonUtils;
import com.lanvevan.gps.utils.ErrorUtil;
import com.lanvevan.gps.utils.ItStringUtil;
import com.lanvevan.gps.utils.MD5Util;
import com.lanvevan.gps.utils.VersionUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * iniView looks up views by id, so it relies on iniData having already set the layout.
 */
public class LoginActivity extends BaseActivity {

    private EditText mUserNameEt, mPwEt;

    private ImageView mLoginDel, mPwDel;

    /**
     * Drop-down panel of remembered accounts. While it is visible, back closes it instead of
     * leaving the screen.
     */
    private View mHistorylly;

    private ImageView mShowHistory;

    private final String TAG = "--LoginActivity--";

    /**
     * When false, back terminates the application instead of just finishing this screen.
     */
    private boolean isCanBack = true;

    /**
     * Slot number of the remembered account being used, or 0 when the credentials were typed. It
     * goes back to 0 when the password is edited or after a successful login.
     */
    private int mIndex = 0;

    /**
     * Registered in iniData and unregistered in onDestroy; the two calls must stay paired.
     */
    private LocaleChangeReceiver receiver;
    private IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_login);

        // The default of true lets the user back out of login unless the caller passes false.
        isCanBack = getIntent().getBooleanExtra("isCanBack", true);

        GpsApplication.getInstance().FinishActivityWithout(LoginActivity.class);

        receiver = new LocaleChangeReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void iniView() {
        super.iniView();

        mUserNameEt = (EditText) findViewById(R.id.login_et_username);
        mPwEt = (EditText) findViewById(R.id.login_et_pw);

        mHistorylly = findViewById(R.id.history_rly);

        mShowHistory = (ImageView) findViewById(R.id.show_history);

        mLoginDel = (ImageView) findViewById(R.id.iv_del1);
        mPwDel = (ImageView) findViewById(R.id.iv_del2);

        // Both option toggles start selected, so saving the password and auto-login default to on.
        // Their selected state is read in onResponse when the account is stored.
        findViewById(R.id.save_pw_lly).setSelected(true);
        findViewById(R.id.auto_lly).setSelected(true);

        mUserNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks both fields on every edit so the login button tracks the input.
                changeInput();

                if (s.length() == 0) {
                    mLoginDel.setVisibility(View.GONE);
                } else {
                    mLoginDel.setVisibility(View.VISIBLE);
                }
            }
        });

        mPwEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing a masked history password replaces it with what was typed
                if (mIndex != 0) {
                    // mIndex is cleared before setText, so the re-entrant callback this setText
                    // triggers does nothing. Example: with "******" shown, typing "a" at the end
                    // gives start 6 and count 1, so the field becomes "a". A deletion gives count
                    // 0 and clears the field.
                    mIndex = 0;
                    if (count == 0) {
                        mPwEt.setText("");
                    } else {
                        mPwEt.setText(s.subSequence(start, start + count));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeInput();

                if (s.length() == 0) {
                    mPwDel.setVisibility(View.GONE);
                } else {
                    mPwDel.setVisibility(View.VISIBLE);
                }
            }
        });

        // Runs once at start so the login button begins disabled while both fields are empty.
        changeInput();

        iniHistory();

        // The version check runs only when the launching intent asks for it.
        if (getIntent().getBooleanExtra("checkversion", false)) {
            checkVersion();
        }
    }

    /**
     * Rebuilds the three account rows from slots 1 to MaxLoginAccount. Only loop indexes 0 to 2
     * have rows. It stops at the first empty slot, hiding that row and every later row and
     * separator.
     */
    private void iniHistory() {
        for (int i = 0; i < Constants.Config.MaxLoginAccount; i++) {
            // Slots are 1-based, the same numbering upDataUI and delUserByIndex use.
            ShareDataUser shareDataUser = new ShareDataUser(this, i + 1);
            String account = shareDataUser.getString("uid", "");
            if (!ItStringUtil.isEmpty(account)) {
                if (i == 0) {
                    findViewById(R.id.history_rly1).setVisibility(View.VISIBLE);
                    ((TextView) ((RelativeLayout) findViewById(R.id.history_rly1)).getChildAt(0)).setText(account);
                }
                if (i == 1) {
                    findViewById(R.id.history_rly2).setVisibility(View.VISIBLE);
                    findViewById(R.id.history_line1).setVisibility(View.VISIBLE);
                    ((TextView) ((RelativeLayout) findViewById(R.id.history_rly2)).getChildAt(0)).setText(account);
                }
                if (i == 2) {
                    findViewById(R.id.history_rly3).setVisibility(View.VISIBLE);
                    findViewById(R.id.history_line2).setVisibility(View.VISIBLE);
                    ((TextView) ((RelativeLayout) findViewById(R.id.history_rly3)).getChildAt(0)).setText(account);
                }
            } else {
                // Example: if slot 2 is empty, i is 1, which hides rows 2 and 3 and both
                // separators while row 1 stays visible.
                if (i == 0) {
                    findViewById(R.id.history_rly1).setVisibility(View.GONE);
                    findViewById(R.id.history_line1).setVisibility(View.GONE);
                    findViewById(R.id.history_rly2).setVisibility(View.GONE);
                    findViewById(R.id.history_line2).setVisibility(View.GONE);
                    findViewById(R.id.history_rly3).setVisibility(View.GONE);
                }
                if (i == 1) {
                    findViewById(R.id.history_line1).setVisibility(View.GONE);
                    findViewById(R.id.history_rly2).setVisibility(View.GONE);
                    findViewById(R.id.history_line2).setVisibility(View.GONE);
                    findViewById(R.id.history_rly3).setVisibility(View.GONE);
                }
                if (i == 2) {
                    findViewById(R.id.history_line2).setVisibility(View.GONE);
                    findViewById(R.id.history_rly3).setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Sends no parameters; the reply is handled in the version branch of onResponse.
     */
    private void checkVersion() {
        HashMap<String, String> params = new HashMap<>();
        mOkgoUtil.loadData(this,
                new HttpPackageParams(Constants.Urls.urlCheckAppVersion, params));
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open history panel.
        if (mHistorylly.getVisibility() == View.VISIBLE) {
            mShowHistory.setImageResource(R.drawable.arrow_down);
            mHistorylly.setVisibility(View.GONE);
        } else {
            if (isCanBack) {
                finish();
            } else {
                GpsApplication.getInstance().onTerminate();
            }
        }
    }

    private void changeInput() {
        // Whitespace-only input counts as empty, matching the trimmed checks in onLoginListener.
        boolean isInputValid = mUserNameEt.getText().toString().trim().length() != 0
                && mPwEt.getText().toString().trim().length() != 0;
        findViewById(R.id.tv_done).setEnabled(isInputValid);
    }

    public void onChangeHistoryListener(View view) {
        // Toggles the history panel and flips the arrow icon to match its state.
        if (mHistorylly.getVisibility() == View.VISIBLE) {
            mShowHistory.setImageResource(R.drawable.arrow_down);
            mHistorylly.setVisibility(View.GONE);
        } else {
            mShowHistory.setImageResource(R.drawable.arrow_up);
            mHistorylly.setVisibility(View.VISIBLE);
        }
    }

    public void onDel1Listener(View view) {
        mUserNameEt.setText("");
    }

    public void onDel2Listener(View view) {
        mPwEt.setText("");
    }

    public void onDelHistoryListener1(View view) {
        // Removes the stored account in slot 1, then redraws the rows from the preferences.
        mShareDataUser.delUserByIndex(1);
        iniHistory();
    }

    public void onDelHistoryListener2(View view) {
        mShareDataUser.delUserByIndex(2);
        iniHistory();
    }

    public void onDelHistoryListener3(View view) {
        mShareDataUser.delUserByIndex(3);
        iniHistory();
    }

    public void onHistoryAccountListener1(View view) {
        // Fills the form from remembered slot 1 and logs in at once.
        upDataUI(1);
    }

    public void onHistoryAccountListener2(View view) {
        upDataUI(2);
    }

    public void onHistoryAccountListener3(View view) {
        upDataUI(3);
    }

    /**
     * 刷新ui
     */
    void upDataUI(int index) {
        // getCurrentFocus can be null when no view has focus, so the keyboard is hidden only if
        // one does.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        ShareDataUser shareDataUser = new ShareDataUser(this, index);
        String account = shareDataUser.getString("uid", "");
        shareDataUser.getString("password", "");

        mUserNameEt.setText(account);
        // The placeholder is set before mIndex is assigned. Otherwise the password watcher would
        // take this setText for a user edit and reset mIndex to 0. If mIndex was already set by an
        // earlier pick, the watcher clears it, and the next line restores it.
        mPwEt.setText("******");
        mIndex = index;

        mShowHistory.setImageResource(R.drawable.arrow_down);
        mHistorylly.setVisibility(View.GONE);

        // pw here is the placeholder; loadData ignores it because mIndex is non-zero.
        String username = mUserNameEt.getText().toString().trim();
        String pw = mPwEt.getText().toString().trim();
        loadData(username, pw);
    }

    public void onLoginListener(View view) {
        // Typed login. A missing username or password shows a toast and sends no request.
        String username = mUserNameEt.getText().toString().trim();
        String pw = mPwEt.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            showShortToast(getStrByResId(R.string.tip6));
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            showShortToast(getStrByResId(R.string.tip7));
            return;
        }

        loadData(username, pw);
    }

    public void onCheckListener(View view) {
        // Flips a checkbox-style option; onResponse reads its selected state.
        view.setSelected(!view.isSelected());
    }

    public void onAutoLoginListener(View view) {
        view.setSelected(!view.isSelected());
    }

    private void loadData(String username, String pw) {
        // The progress dialog stays up until onResponse hides it, on success or error.
        mProssDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);

        // A history account sends its stored hash instead of hashing the masked text
        if (mIndex != 0) {
            ShareDataUser shareDataUser = new ShareDataUser(this, mIndex);
            String pwMd5 = shareDataUser.getString("password", "");
            params.put("passwd", pwMd5);
        } else {
            // Typed passwords are hashed here. This passwd value is what loginAccount later saves,
            // so slots hold the hash and not the plain text.
            params.put("passwd", MD5Util.getMD5(pw));
        }

        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlUserLogin, params));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams packageParams) {
        // Handles both the login and version-check replies; the shared success code is checked
        // before the URL is.
        super.onResponse(result, call, response, packageParams);

        hideProssDialog();

        // Any non-success code ends in a toast built from that code, whichever request it
        // answered.
        if (HttpUtils.getResultByJson(result) == Constants.Config.NET_SUCCES_CODE) {
            if (packageParams.getUrl().equals(Constants.Urls.urlUserLogin)) {
                // Clears the slot marker so a later typed login is hashed again.
                mIndex = 0;

                UserEntry userEntry = mGson.fromJson(result, UserEntry.class);

                // Saves the username, hashed password and the two option states under the account.
                mShareDataUser.loginAccount(packageParams.getParams().get("username"),
                        packageParams.getParams().get("passwd"), findViewById(R.id.save_pw_lly).isSelected(),
                        findViewById(R.id.auto_lly).isSelected());

                // 是否登录
                mShareData.setBoolean("isLogin", true);
                mShareData.setString("uid", packageParams.getParams().get("username"));

                mShareDataUser.setInt("customertype", userEntry.getRecord().getCustomertype());
                // The customer picked under the previous login does not carry over to this one
                GpsApplication.getInstance().setmCustomAccountInfoNull();

                // Device accounts store their device details and get push alias "D" plus the
                // device id, for example "D42". All other types store customer details under alias
                // "C" plus the customer id.
                if (userEntry.getRecord().getCustomertype() == Constants.ConfigUser.AccountTypeDevice) {
                    mShareDataUser.setString("imei", userEntry.getRecord().getImei());
                    mShareDataUser.setString("devicename", userEntry.getRecord().getDevicename());
                    mShareDataUser.setLong("deviceid", userEntry.getRecord().getDeviceid());
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            "D" + userEntry.getRecord().getDeviceid(), null, null);
                    GpsApplication.getInstance().iniAccountInfo();
                    Intent intent = new Intent(this, DeviceActivity.class);
                    // The device screen is opened without a back button, and login finishes right
                    // after.
                    intent.putExtra("mShowBack", false);
                    startActivity(intent);
                    finish();
                } else {
                    mShareDataUser.setLong("customerid", userEntry.getRecord().getCustomerid());
                    mShareDataUser.setString("name", userEntry.getRecord().getName());
                    mShareDataUser.setString("phone", userEntry.getRecord().getPhone());
                    mShareDataUser.setString("address", userEntry.getRecord().getAddress());
                    mShareDataUser.setString("telephone", userEntry.getRecord().getTelephone());
                    mShareDataUser.setString("email", userEntry.getRecord().getEmail());
                    mShareDataUser.setString("contact", userEntry.getRecord().getContact());
                    mShareDataUser.setBoolean("hasChild", userEntry.getRecord().getHaschild());

                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            "C" + userEntry.getRecord().getCustomerid(), null, null);

                    GpsApplication.getInstance().iniAccountInfo();

                    // Login finishes after starting the main screen, so back from there does not
                    // return to it.
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);

                    finish();
                }
            } else if (packageParams.getUrl().equals(Constants.Urls.urlCheckAppVersion)) {
                AppUpdataEntry appUpdataEntry = mGson.fromJson(result, AppUpdataEntry.class);
                // Guards against a missing body or record. The updater runs only when the server
                // version code is greater than the installed one.
                if (appUpdataEntry != null && appUpdataEntry.getRecord() != null
                        && appUpdataEntry.getRecord().getVersioncode() > CommonUtils
                        .getAppVersionCode(LoginActivity.this)) {
                    VersionUtils versionUtils = new VersionUtils(this, appUpdataEntry.getRecord().getDownloadurl(),
                            appUpdataEntry.getRecord().getUpdateshow());
                    versionUtils.downloadNewVersion();
                }
            }
        } else {
            // The result code is mapped to a localized message.
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
        }
    }
}
