/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api, not served by any registry).
 * JPushInterface.setTags / setAliasAndTags report their result here: 0 means set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
