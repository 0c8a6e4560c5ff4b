package com.ralvatia.tz.wifitz.util;

import java.text.Collator;
import java.util.Locale;

public class PinyinSorter {
    private static final Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * Compares names in Chinese collation order (pinyin for Chinese, alphabetical for Latin); null
     * sorts first.
     */
    public static int comparePinyin(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return collator.compare(a, b);
    }
}
