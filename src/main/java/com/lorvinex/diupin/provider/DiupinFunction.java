/*
 * Callback that receives the post a favourite action applies to.
 */
package com.lorvinex.diupin.provider;

import com.lorvinex.diupin.entity.DiuPinInfo;

public interface DiupinFunction {
    void onFav(DiuPinInfo diuPinInfo);
}
