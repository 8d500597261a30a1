package com.cytavel.evvivio.module.account.login;

import java.text.Collator;
import java.util.Locale;

/**
 * The letter group of a country name for the phone code list: the pinyin initial of its first
 * character ("巴西" is in "B"), or the letter itself for a Latin name.
 */
public class CountryLetterHelper {

    // the first character of each pinyin initial, in Chinese collation order
    private static final String FIRST_CHARACTERS = "阿八嚓哒妸发旮哈讥咔垃痳拏噢妑七呥扨它穵夕丫帀";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    public static String getLetterGroup(char c) {
        if (c < 0x80) {
            return String.valueOf(Character.toUpperCase(c));
        }
        Collator collator = Collator.getInstance(Locale.CHINA);
        String s = String.valueOf(c);
        for (int i = LETTERS.length() - 1; i >= 0; i--) {
            if (collator.compare(s, String.valueOf(FIRST_CHARACTERS.charAt(i))) >= 0) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }
}
