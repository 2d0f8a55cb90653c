/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api), which the registry does not
 * serve: the type of JPushInterface.setAliasAndTags's last parameter (the app passes null).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /**
     * responseCode 0 is success.
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
