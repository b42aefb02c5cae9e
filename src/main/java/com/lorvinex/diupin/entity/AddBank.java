/*
 * Holds the add-card answer: it extends BaseEntity and adds d, whose single field is the new
 * card's id.
 */
package com.lorvinex.diupin.entity;

/**
 * Answer of wallet/addWithdrawBank. d holds the id the server gave the new card.
 */
public class AddBank extends BaseEntity {
    private D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        /**
         * An int, so an absent id reads as 0.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
