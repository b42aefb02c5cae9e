/*
 * Holds one page of UserInfo under d.data; d and data each read null when never set.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of search/user: one page of matching users.
 */
public class SearchUser extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public static class D {
        private List<UserInfo> data;

        public List<UserInfo> getData() {
            return data;
        }
    }
}
