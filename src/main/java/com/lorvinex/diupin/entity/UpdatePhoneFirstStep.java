/*
 * Carries a single string, next_key, inside the nested UpdatePhoneFirstStepD, beside the inherited
 * BaseEntity fields. It mirrors FindPwdFirstStep field for field without sharing a type with it.
 */
package com.lorvinex.diupin.entity;

public class UpdatePhoneFirstStep extends BaseEntity {

    private UpdatePhoneFirstStepD d;

    public UpdatePhoneFirstStepD getD() {
        return d;
    }

    public void setD(UpdatePhoneFirstStepD d) {
        this.d = d;
    }

    public static class UpdatePhoneFirstStepD{
        private String next_key;

        public String getNext_key() {
            return next_key;
        }

        public void setNext_key(String next_key) {
            this.next_key = next_key;
        }
    }
}
