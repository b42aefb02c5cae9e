/*
 * Response model for the income and expense list. The payload sits under d, and its data list
 * holds one IItem per entry. IItem has only getters, so its values come from whatever deserializes
 * the response. A missing list stays null.
 */
package com.lorvinex.diupin.my.wallet;

import com.lorvinex.diupin.entity.BaseEntity;

import java.util.List;

/**
 * 收支明细 (wallet/fortuneExpensesList)
 */
public class HForExp extends BaseEntity {

    private ForExp d;

    public ForExp getD() {
        return d;
    }

    public void setD(ForExp d) {
        this.d = d;
    }

    public static class ForExp {
        /**
         * This can be null when the payload carries no list; nothing here replaces it with an
         * empty one.
         */
        private List<IItem> data;

        public List<IItem> getData() {
            return data;
        }

        public void setData(List<IItem> data) {
            this.data = data;
        }
    }

    /**
     * One income or expense. money is in fen; type below 0 is an expense; time is in seconds.
     */
    public static class IItem {
        private int id;
        private int type;
        private String type_str;
        private int money;
        private long time;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getType_str() {
            return type_str;
        }

        public int getMoney() {
            return money;
        }

        public long getTime() {
            return time;
        }
    }
}
