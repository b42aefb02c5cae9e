/*
 * Holds the saved withdrawal cards: d.data is a list of BankInfo, and each card carries its
 * WithdrawLimit. The setters let the app rebuild the list or change a card in place, and the whole
 * BankInfo graph implements Serializable so a card can be put into an Intent.
 */
package com.lorvinex.diupin.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of wallet/bankList. BankInfo is also the payload of DefaultBankInfo and travels in
 * Intents under "bankInfo", so it is Serializable.
 */
public class BankList extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        private List<BankInfo> data;

        public List<BankInfo> getData() {
            return data;
        }

        /**
         * Stores the list as given, without copying it.
         */
        public void setData(List<BankInfo> data) {
            this.data = data;
        }
    }

    /**
     * isSelect is a local UI flag (1 = marked in the list), not sent by the server.
     */
    public static class BankInfo implements Serializable {
        private int id;
        private String bank_name;
        private String bank_account;
        private String bank_owner_name;
        private WithdrawLimit withdraw_limit;
        /**
         * Starts at 0 for every parsed card, so no card is marked until the app sets 1 on one of
         * them.
         */
        private int isSelect;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getBank_account() {
            return bank_account;
        }

        public void setBank_account(String bank_account) {
            this.bank_account = bank_account;
        }

        public void setBank_owner_name(String bank_owner_name) {
            this.bank_owner_name = bank_owner_name;
        }

        public WithdrawLimit getWithdraw_limit() {
            return withdraw_limit;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }
    }

    /**
     * Must stay Serializable because BankInfo holds one as a field; serializing a BankInfo whose
     * withdraw_limit type is not Serializable would throw NotSerializableException.
     */
    public static class WithdrawLimit implements Serializable {
        private String tip;

        public String getTip() {
            return tip;
        }
    }
}
