/*
 * Response model for the withdrawal history. d carries the total withdrawn and one IItem per
 * withdrawal. all_money and the item fields have only getters, so their values come from
 * deserializing the response. The list also has a setter for code that rebuilds it.
 */
package com.lorvinex.diupin.my.wallet;

import com.lorvinex.diupin.entity.BaseEntity;

import java.util.List;

/**
 * 提现记录 (wallet/withdrawRecordList)
 */
public class HWithdraw extends BaseEntity {

    private Withdraw d;

    public Withdraw getD() {
        return d;
    }

    public void setD(Withdraw d) {
        this.d = d;
    }

    /**
     * all_money is the total withdrawn, in fen.
     */
    public static class Withdraw {
        private int all_money;
        private List<IItem> data;

        public int getAll_money() {
            return all_money;
        }

        public List<IItem> getData() {
            return data;
        }

        public void setData(List<IItem> data) {
            this.data = data;
        }
    }

    /**
     * One withdrawal. money is in fen; status -1 failed (fail_msg says why), 0 processing, 1 done.
     */
    public static class IItem {
        private int id;
        private String bank_name;
        private long time;
        private int money;
        private int status;
        /**
         * Read for failed withdrawals; nothing here checks or clears it for the other statuses.
         */
        private String fail_msg;

        public int getId() {
            return id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public long getTime() {
            return time;
        }

        public int getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public String getFail_msg() {
            return fail_msg;
        }
    }
}
