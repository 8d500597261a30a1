/*
 * Stand-in for the Alibaba Baichuan protocol library's URL pattern check
 * (com.alibaba.alibcprotocol, served only from Alibaba's own repository, not by any public
 * registry).
 */
package com.alibaba.alibcprotocol.base;

import android.text.TextUtils;
import java.util.regex.Pattern;

public class AlibcUrlCheck {
    /**
     * True when the URL matches the regular expression; an empty pattern or URL never matches.
     */
    public static boolean regularCheck(String pattern, String url) {
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(url)) {
            return false;
        }
        return Pattern.compile(pattern).matcher(url).matches();
    }
}
