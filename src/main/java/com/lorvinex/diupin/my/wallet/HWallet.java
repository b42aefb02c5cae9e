/*
 * Wallet reply entity. The status and error fields come from BaseEntity, and the payload in d is a
 * Wallet holding the balance, the real-name check flag, the withdrawal card id and a nested
 * MoneyLimit.
 */
package com.lorvinex.diupin.my.wallet;

import com.lorvinex.diupin.entity.BaseEntity;

import java.io.Serializable;

/**
 * 用户钱包信息
 */
public class HWallet extends BaseEntity {

    /**
     * Payload of the reply. Read it only after the inherited status fields are checked.
     */
    private Wallet d;

    public Wallet getD() {
        return d;
    }

    public void setD(Wallet d) {
        this.d = d;
    }

    /**
     * Implements Serializable, so a wallet can be placed in an Intent extra or a Bundle.
     */
    public static class Wallet implements Serializable {
        // 用户账户 此处返回值的单位为 分 使用者需要除以100 才能获得用户账户（单位：元）
        private int money;
        // 是 否提交了实名认证 0：否 1：是
        private int is_realname_checked;
        private int withdraw_bankid;
        private MoneyLimit withdraw_limit;

        /**
         * Returns fen. For example, 12345 is 123.45 yuan.
         */
        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getIs_realname_checked() {
            return is_realname_checked;
        }

        public void setIs_realname_checked(int is_realname_checked) {
            this.is_realname_checked = is_realname_checked;
        }

        public int getWithdraw_bankid() {
            return withdraw_bankid;
        }

        public void setWithdraw_bankid(int withdraw_bankid) {
            this.withdraw_bankid = withdraw_bankid;
        }

        public MoneyLimit getWithdraw_limit() {
            return withdraw_limit;
        }

        public void setWithdraw_limit(MoneyLimit withdraw_limit) {
            this.withdraw_limit = withdraw_limit;
        }
    }

    /**
     * Also Serializable, because Wallet holds a MoneyLimit and serializes it with itself.
     */
    public static class MoneyLimit implements Serializable {
        // 提现金额约束 单位 分
        private int money_limit;
        // 提现日期约束
        private int[] date_limit;

        /**
         * Returns fen, like getMoney. For example, 5000 is 50.00 yuan.
         */
        public int getMoney_limit() {
            return money_limit;
        }

        public void setMoney_limit(int money_limit) {
            this.money_limit = money_limit;
        }

        public int[] getDate_limit() {
            return date_limit;
        }

        public void setDate_limit(int[] date_limit) {
            this.date_limit = date_limit;
        }
    }
}
