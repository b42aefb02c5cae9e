/*
 * Holds one TalkList.TalkInfo in d, reusing the list's element type. Its toString shows d and then
 * the BaseEntity text.
 */
package com.lorvinex.diupin.entity;

public class Talk extends BaseEntity {
    TalkList.TalkInfo d;

    public TalkList.TalkInfo getD() {
        return d;
    }

    public void setD(TalkList.TalkInfo d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "Talk{" +
                "d=" + d +
                "} " + super.toString();
    }
}
