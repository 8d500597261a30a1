package com.cytavel.evvivio.component.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text formatting of prices, counts and small values shown on cards and forms, and the checks of
 * the customs name and id number at checkout.
 */
public class PriceFormatter {

    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");
    private static final Pattern ID_NO = Pattern.compile("^\\d{17}[\\dXx]$|^\\d{15}$");

    /**
     * A price without trailing zeros: "12.50" gives "12.5", "12.00" gives "12". A value that is
     * not a number comes back unchanged, null as "".
     */
    public static String formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            BigDecimal value = new BigDecimal(price.trim()).stripTrailingZeros();
            return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * A price with the yuan sign: "12.50" gives "¥12.5".
     */
    public static String format(String price) {
        return "¥" + formatPrice(price);
    }

    /**
     * A count as shown next to likes: up to 9999 as is, above that in units of ten thousand
     * ("1.2万").
     */
    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }

    /**
     * The end of a limited-time offer given in server seconds, as "限时至 MM-dd HH:mm".
     */
    public static String format(long endAtSeconds) {
        return "限时至 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(endAtSeconds * 1000L));
    }

    /**
     * The text drawn whole in the given color.
     */
    public static CharSequence format(int color, String text) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * A rotation in degrees: 90 gives "90°".
     */
    public static String formatDegree(int degree) {
        return degree + "°";
    }

    /**
     * Unit price times quantity, as formatPrice gives it; an unreadable input gives the unit price.
     */
    public static String formatTotal(String price, String quantity) {
        try {
            return formatPrice(new BigDecimal(price.trim()).multiply(new BigDecimal(quantity.trim())).toPlainString());
        } catch (RuntimeException e) {
            return formatPrice(price);
        }
    }

    /**
     * Length in display units: a Chinese (non-ASCII) character counts 2, any other 1.
     */
    public static int countLength(String text) {
        int length = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                length += text.charAt(i) < 128 ? 1 : 2;
            }
        }
        return length;
    }

    /**
     * A real name for customs: 2 to 20 Chinese characters (a middle dot allowed).
     */
    public static boolean isValidName(String name) {
        return name != null && CHINESE_NAME.matcher(name.trim()).matches();
    }

    /**
     * A mainland id card number: 18 characters (the last may be X) or the old 15 digits.
     */
    public static boolean isValidIdNo(String idNo) {
        return idNo != null && ID_NO.matcher(idNo.trim()).matches();
    }
}
