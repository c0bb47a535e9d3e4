/*
 * Orders entries by sort letter: equal letters are equal, "#" goes after every other letter, and
 * other letters compare as strings, so "B" comes before "K".
 */
package com.dravavik.weidian.ilop.demo.iosapp.wiget.searchBox.azlist;

import com.dravavik.weidian.ilop.demo.iosapp.wiget.searchBox.ItemEntity;

import java.util.Comparator;

/**
 * 按首字母 A–Z 排序，# 排在最后。
 */
public class LettersComparator implements Comparator<ItemEntity> {
    @Override
    public int compare(ItemEntity a, ItemEntity b) {
        if (a.getLetters().equals(b.getLetters())) {
            return 0;
        }
        // "#" sorts last whichever side it is on.
        if ("#".equals(a.getLetters())) {
            return 1;
        }
        if ("#".equals(b.getLetters())) {
            return -1;
        }
        return a.getLetters().compareTo(b.getLetters());
    }
}
