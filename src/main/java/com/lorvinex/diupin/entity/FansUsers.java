/*
 * Read-only wrapper: d.data holds the UserInfo entries of the fans list, in answer order.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of userCenter/fansList. Same shape as RecomUsers.
 */
public class FansUsers extends BaseEntity {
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
