package com.lanvevan.gps.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：   登录用户信息保存，键见 ShareDataUserKeys
 * ShareDataUser(context) holds the logged-in user. ShareDataUser(context, 1..3) holds one of the
 * remembered accounts (uid, password hash, flags), newest first, as the login screen lists them.
 */
public class ShareDataUser extends ShareData {

    private static final String FILE_NAME = "gps_share_user";

    private Context mContext;

    public ShareDataUser(Context context) {
        super(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
        mContext = context;
    }

    /**
     * @param index 1 to Constants.Config.MaxLoginAccount
     */
    public ShareDataUser(Context context, int index) {
        super(context.getSharedPreferences(FILE_NAME + index, Context.MODE_PRIVATE));
        mContext = context;
    }

    private SharedPreferences getAccount(int index) {
        return mContext.getSharedPreferences(FILE_NAME + index, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * Makes uid the current user. With savePw it becomes the first remembered account: one already
     * remembered moves to the front; otherwise the oldest of the full list is dropped. Without
     * savePw it leaves the remembered list, whose accounts log in with their stored hash when
     * picked.
     */
    public void loginAccount(String uid, String pwMd5, boolean savePw, boolean autoLogin) {
        putAccount(mSharedPreferences, uid, savePw ? pwMd5 : "", savePw, autoLogin);

        int last = Constants.Config.MaxLoginAccount;
        for (int i = 1; i <= Constants.Config.MaxLoginAccount; i++) {
            if (uid.equals(getAccount(i).getString(ShareDataUserKeys.UID, ""))) {
                if (!savePw) {
                    delUserByIndex(i);
                }
                last = i;
                break;
            }
        }
        if (!savePw) {
            return;
        }
        for (int i = last; i > 1; i--) {
            copyAccount(i - 1, i);
        }
        putAccount(getAccount(1), uid, pwMd5, true, autoLogin);
    }

    /**
     * Forgets the remembered account at index (1..3); the later ones move up one place.
     */
    public void delUserByIndex(int index) {
        for (int i = index; i < Constants.Config.MaxLoginAccount; i++) {
            copyAccount(i + 1, i);
        }
        getAccount(Constants.Config.MaxLoginAccount).edit().clear().apply();
    }

    /**
     * Stores the new hash for the current user and, when its password is remembered, for its
     * remembered account.
     */
    public void changePw(String pwMd5) {
        String uid = getString(ShareDataUserKeys.UID, "");
        if (getBoolean(ShareDataUserKeys.REMPW, false)) {
            setString(ShareDataUserKeys.PASSWORD, pwMd5);
        }
        for (int i = 1; i <= Constants.Config.MaxLoginAccount; i++) {
            SharedPreferences account = getAccount(i);
            if (uid.equals(account.getString(ShareDataUserKeys.UID, ""))
                    && account.getBoolean(ShareDataUserKeys.REMPW, false)) {
                account.edit().putString(ShareDataUserKeys.PASSWORD, pwMd5).apply();
            }
        }
    }

    private void copyAccount(int from, int to) {
        SharedPreferences source = getAccount(from);
        putAccount(getAccount(to), source.getString(ShareDataUserKeys.UID, ""),
                source.getString(ShareDataUserKeys.PASSWORD, ""),
                source.getBoolean(ShareDataUserKeys.REMPW, false),
                source.getBoolean(ShareDataUserKeys.AUTOLOGIN, false));
    }

    private void putAccount(SharedPreferences preferences, String uid, String password, boolean savePw, boolean autoLogin) {
        preferences.edit()
                .putString(ShareDataUserKeys.UID, uid)
                .putString(ShareDataUserKeys.PASSWORD, password)
                .putBoolean(ShareDataUserKeys.REMPW, savePw)
                .putBoolean(ShareDataUserKeys.AUTOLOGIN, autoLogin)
                .apply();
    }
}
