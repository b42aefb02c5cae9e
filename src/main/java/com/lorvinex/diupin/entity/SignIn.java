/*
 * Carries one int, integral, inside the nested SignInD, beside the inherited BaseEntity fields. It
 * reads 0 if never set, and no toString is overridden.
 */
package com.lorvinex.diupin.entity;

public class SignIn extends BaseEntity {
    private SignInD d;

    public SignInD getD() {
        return d;
    }

    public void setD(SignInD d) {
        this.d = d;
    }

    public static class SignInD{
        private int integral;

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }
}
