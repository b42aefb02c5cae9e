/*
 * Holds one DiuPinInfo in d beside the inherited BaseEntity fields.
 */
package com.lorvinex.diupin.entity;

public class DiupinCheck extends BaseEntity {
    private DiuPinInfo d;

    public DiuPinInfo getD() {
        return d;
    }

    public void setD(DiuPinInfo d) {
        this.d = d;
    }
}
