/*
 * Unlike most answers, d is the UserInfo itself rather than a wrapper holding a list.
 */
package com.lorvinex.diupin.entity;

/**
 * Answer of info/get. Same UserInfo payload as UserInfoData, OtherData, LoginData and MyUserData.
 */
public class UserDataRes extends BaseEntity {
    private UserInfo d;

    public UserInfo getD() {
        return d;
    }
}
