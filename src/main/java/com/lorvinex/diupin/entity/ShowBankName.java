/*
 * Unlike the other answer classes it has setters on both levels, so code can build or change the
 * answer by hand; the name sits at d.bank_name and reads null when absent.
 */
package com.lorvinex.diupin.entity;

/**
 * Answer of wallet/showBankname: the bank name for a card number.
 */
public class ShowBankName extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        private String bank_name;

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }
    }
}
