/*
 * Input filter that removes every character of the Han script from typed or pasted text and keeps
 * all other characters in order.
 */
package com.lorvinex.diupin.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤汉字: drops Chinese characters from the input, so a pasted share text leaves only its link.
 */
public class HanziInputFliter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                changed = true;
            } else {
                kept.append(c);
            }
        }
        // Returning null tells the framework to accept the input unchanged; otherwise the kept
        // text replaces it, so pasting ab中c inserts abc and a paste made only of Han characters
        // inserts nothing.
        return changed ? kept : null;
    }
}
