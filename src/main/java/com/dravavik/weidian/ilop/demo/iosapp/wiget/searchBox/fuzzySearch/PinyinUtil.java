/*
 * Builds two lowercase search keys for a string using pinyin4j. One is the full pinyin, the other
 * holds each character's first letter. Characters pinyin4j cannot convert are kept as their
 * lowercase selves.
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.searchBox.fuzzySearch;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 汉字转拼音（小写、不带声调，多音字取第一个读音），其它字符原样（小写）保留。
 */
public class PinyinUtil {
    /**
     * A format shared by every call. It is configured once in the static block, before first use.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * [全拼, 首字母]，如 "客厅A1" 为 ["ketinga1", "kta1"]；text 为空时为空列表。
     */
    public static List<String> getPinYinList(String text) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j returns null for characters that are not Chinese. That case falls
                // through to the lowercase fallback below.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                full.append(pinyin[0]);
                initials.append(pinyin[0].charAt(0));
            } else {
                full.append(Character.toLowerCase(c));
                initials.append(Character.toLowerCase(c));
            }
        }
        // Arrays.asList gives a fixed-size list, so adding to or removing from it throws.
        return Arrays.asList(full.toString(), initials.toString());
    }
}
