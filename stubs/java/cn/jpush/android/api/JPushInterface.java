/*
 * Stand-in for JPush (cn.jpush.android.api.JPushInterface), a push service the registry does
 * not serve and that cannot run here: it keeps the alias the app registers this device under
 * (set at login, cleared at logout) and answers every call with success.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static String mAlias = "";

    /**
     * The stand-in writes no log, so there is nothing to switch.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    /**
     * There is no push service to connect to, so nothing is started.
     */
    public static void init(Context context) {
    }

    /**
     * Keeps alias ("" clears it); tags are not kept. callback, when given, is told of success
     * (code 0).
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        mAlias = alias == null ? "" : alias;
        if (callback != null) {
            callback.gotResult(0, mAlias, tags);
        }
    }

    /**
     * The alias last set, "" when none.
     */
    public static String getAlias() {
        return mAlias;
    }
}
