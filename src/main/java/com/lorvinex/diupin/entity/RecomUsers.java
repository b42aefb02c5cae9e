/*
 * Wraps a list of UserInfo entries in d.data, together with has_next_data, beside the inherited
 * BaseEntity fields.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

public class RecomUsers extends BaseEntity {
    private RecomUsersD d;

    public RecomUsersD getD() {
        return d;
    }

    public void setD(RecomUsersD d) {
        this.d = d;
    }

    public static class RecomUsersD{
        /**
         * Kept as an int rather than a boolean. This class gives no meaning to its values, and it
         * reads 0 until it is set.
         */
        private int has_next_data;

        private List<UserInfo> data;

        public int getHas_next_data() {
            return has_next_data;
        }

        public void setHas_next_data(int has_next_data) {
            this.has_next_data = has_next_data;
        }

        public List<UserInfo> getData() {
            return data;
        }

        public void setData(List<UserInfo> data) {
            this.data = data;
        }
    }
}
