/*
 * Holds one UserInfo in d beside the inherited BaseEntity fields, the same shape as LoginData.
 */
package com.lorvinex.diupin.entity;

public class MyUserData extends BaseEntity{

    private UserInfo d;

    public UserInfo getD() {
        return d;
    }

    public void setD(UserInfo d) {
        this.d = d;
    }
}
