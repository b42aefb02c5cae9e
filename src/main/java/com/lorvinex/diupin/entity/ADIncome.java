/*
 * Holds one income record in d, an ADIncomeD, next to the s, err_str and tag fields it inherits
 * from BaseEntity. ADIncomeD is a flat set of int fields with getters and setters. It is also the
 * element type of ADIncomeList, so adding or renaming a field here changes both wrappers.
 */
package com.lorvinex.diupin.entity;

public class ADIncome extends BaseEntity {
    private ADIncomeD d;

    public ADIncomeD getD() {
        return d;
    }

    public void setD(ADIncomeD d) {
        this.d = d;
    }

    /**
     * Static and nested so that ADIncomeList can name it as ADIncome.ADIncomeD. Every field is an
     * int, so a field that is never set reads as 0. Neither this class nor its outer class
     * overrides toString.
     */
    public static class ADIncomeD{
        private int id;
        private int yestoday_income;// 昨日收入
        private int all_income;// 总收入
        private int month_income;// 近期收入
        private int daytime;
        private int money;// 收入
        private int playtime;// 被播时长

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getYestoday_income() {
            return yestoday_income;
        }

        public void setYestoday_income(int yestoday_income) {
            this.yestoday_income = yestoday_income;
        }

        public int getAll_income() {
            return all_income;
        }

        public void setAll_income(int all_income) {
            this.all_income = all_income;
        }

        public int getMonth_income() {
            return month_income;
        }

        public void setMonth_income(int month_income) {
            this.month_income = month_income;
        }

        public int getDaytime() {
            return daytime;
        }

        public void setDaytime(int daytime) {
            this.daytime = daytime;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getPlaytime() {
            return playtime;
        }

        public void setPlaytime(int playtime) {
            this.playtime = playtime;
        }
    }
}
