/*
 * Holds one UserInfo in d beside the inherited BaseEntity fields.
 */
package com.lorvinex.diupin.entity;

public class LoginData extends BaseEntity{

    private UserInfo d;

    public UserInfo getD() {
        return d;
    }

    public void setD(UserInfo d) {
        this.d = d;
    }
}
