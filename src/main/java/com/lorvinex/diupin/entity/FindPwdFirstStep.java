/*
 * Carries a single string, next_key, inside the nested FindPwdFirstStepD, beside the inherited
 * BaseEntity fields. It has the same shape as UpdatePhoneFirstStep, but the two share no type.
 */
package com.lorvinex.diupin.entity;

public class FindPwdFirstStep extends BaseEntity {
    private FindPwdFirstStepD d;

    public FindPwdFirstStepD getD() {
        return d;
    }

    public void setD(FindPwdFirstStepD d) {
        this.d = d;
    }

    public static class FindPwdFirstStepD{
        private String next_key;

        public String getNext_key() {
            return next_key;
        }

        public void setNext_key(String next_key) {
            this.next_key = next_key;
        }
    }
}
