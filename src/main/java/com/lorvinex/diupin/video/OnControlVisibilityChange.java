/*
 * Pairs two callbacks, one for controls hidden and one for shown.
 */
package com.lorvinex.diupin.video;

public interface OnControlVisibilityChange {
    public void onControlHided();
    public void onControlShowed();
}
