// Stand-in for the JPush SDK's cn.jpush.android.api.TagAliasCallback: the answer to setAliasAndTags
// (code 0 = success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
