/*
 * Holds a single BankList.BankInfo in d, reusing that list's element type, next to the inherited
 * BaseEntity fields.
 */
package com.lorvinex.diupin.entity;

public class DefaultBankInfo extends BaseEntity {

    BankList.BankInfo d;

    public BankList.BankInfo getD() {
        return d;
    }

    public void setD(BankList.BankInfo d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "DefaultBankInfo{" +
                "d=" + d +
                "} " + super.toString();
    }

}
