package com.cytavel.evvivio.component.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks a phone number for the chosen country code before a code is requested or a sign-in sent.
 */
public class PhoneNumberUtil {

    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern OTHER = Pattern.compile("^\\d{5,15}$");

    /**
     * A mainland number (country code 86, or none) has 11 digits starting with 13..19; other
     * countries take 5 to 15 digits.
     */
    public static boolean isValid(String countryCode, String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String code = countryCode == null ? "" : countryCode.replace("+", "").trim();
        if (code.length() == 0 || "86".equals(code)) {
            return CHINA_MOBILE.matcher(number.trim()).matches();
        }
        return OTHER.matcher(number.trim()).matches();
    }
}
