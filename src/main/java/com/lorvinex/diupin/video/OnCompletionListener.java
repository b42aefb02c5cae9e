/*
 * Declares a single no-argument callback, onCompletion, with no result passed.
 */
package com.lorvinex.diupin.video;

public interface OnCompletionListener {
    public void onCompletion();
}
