/*
 * An InputFilter that removes every typed or pasted character other than '_', letters, digits and
 * Han-script characters.
 */
package com.lorvinex.diupin.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 昵称过滤: keeps only what a nickname may hold (Chinese characters, letters, digits and "_").
 */
public class UserNameInputFliter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c == '_' || Character.isLetterOrDigit(c)
                    || Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // Null keeps the input unchanged when nothing was removed. Otherwise the kept characters
        // replace it, so "a b!" becomes "ab".
        return changed ? kept : null;
    }
}
