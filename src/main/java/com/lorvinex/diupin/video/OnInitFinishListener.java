/*
 * Reports init progress; VideoPlayer and VitamioInitializer call start, then finish or fail.
 */
package com.lorvinex.diupin.video;

public interface OnInitFinishListener {
    public void onInitFinish();
    public void onInitStart();
    public void onInitFail();
}
