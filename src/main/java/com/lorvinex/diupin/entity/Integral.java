/*
 * Holds the points screen answer: d combines the point total and sign-in flag with the Surpass
 * summary, the ExchangeRecord ticker lines, today's Task list and the Gift list. Only the total
 * and the gift list have setters, so those are the parts the app may update after parsing.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

/**
 * Answer of integral/index: the user's points, today's tasks, recent exchanges and the gifts.
 */
public class Integral extends BaseEntity {
    private IntegralD d;

    public IntegralD getD() {
        return d;
    }

    public void setD(IntegralD d) {
        this.d = d;
    }

    public static class IntegralD {
        private int totalIntegral;
        private int is_sign;
        /**
         * Stays null unless the answer includes it, so check before reading its two numbers.
         */
        private Surpass surpass;
        private List<ExchangeRecord> exchange;
        private List<Task> todayTask;
        private List<Gift> gift;

        public int getTotalIntegral() {
            return totalIntegral;
        }

        public void setTotalIntegral(int totalIntegral) {
            this.totalIntegral = totalIntegral;
        }

        public int getIs_sign() {
            return is_sign;
        }

        public Surpass getSurpass() {
            return surpass;
        }

        public List<ExchangeRecord> getExchange() {
            return exchange;
        }

        public List<Task> getTodayTask() {
            return todayTask;
        }

        public List<Gift> getGift() {
            return gift;
        }

        /**
         * Stores the given list as is, without copying.
         */
        public void setGift(List<Gift> gift) {
            this.gift = gift;
        }
    }

    /**
     * integral: points earned today; surpass: percentage of users passed.
     */
    public static class Surpass {
        private int integral;
        private int surpass;

        public int getIntegral() {
            return integral;
        }

        public int getSurpass() {
            return surpass;
        }
    }

    /**
     * One line of the "who exchanged what" ticker.
     */
    public static class ExchangeRecord {
        private String name;
        private String gift;

        public String getName() {
            return name;
        }

        public String getGift() {
            return gift;
        }
    }

    /**
     * type 2..7: watch, share, comment, upload, report, feedback. lighten 1 means done.
     */
    public static class Task {
        /**
         * type picks the explanation through IntegralExplain.getIntegralTaskExplan; values outside
         * 2..7 give null there.
         */
        private int type;
        /**
         * Any value other than 1 reads as not done, including the default 0.
         */
        private int lighten;
        private int integral;
        private int num;

        public int getType() {
            return type;
        }

        public int getLighten() {
            return lighten;
        }

        public int getIntegral() {
            return integral;
        }

        public int getNum() {
            return num;
        }
    }
}
