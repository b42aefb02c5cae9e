/*
 * Holds one UserInfo in d beside the inherited BaseEntity fields.
 */
package com.lorvinex.diupin.entity;

public class OtherData extends BaseEntity{
    UserInfo d;

    public UserInfo getD() {
        return d;
    }

    public void setD(UserInfo d) {
        this.d = d;
    }

    /**
     * UserInfo does not override toString, so d prints as Object's default text, followed by the
     * BaseEntity part.
     */
    @Override
    public String toString() {
        return "OtherData{" +
                "d=" + d +
                "} " + super.toString();
    }
}
