/*
 * Declares a single no-argument callback, changeToSmall, for implementers to handle.
 */
package com.lorvinex.diupin.video;

public interface OnChangeToSmall {
    public void changeToSmall();
}
