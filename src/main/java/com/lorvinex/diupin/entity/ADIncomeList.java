/*
 * Wraps a list of ADIncome.ADIncomeD records in d.data, reusing the single-record type, beside the
 * inherited BaseEntity fields.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

public class ADIncomeList extends BaseEntity{
    private ADIncomeListD d;

    public ADIncomeListD getD() {
        return d;
    }

    public void setD(ADIncomeListD d) {
        this.d = d;
    }

    public static class ADIncomeListD{
        /**
         * Stays null until setData is called, and getData returns the stored list itself.
         */
        private List<ADIncome.ADIncomeD> data;

        public List<ADIncome.ADIncomeD> getData() {
            return data;
        }

        public void setData(List<ADIncome.ADIncomeD> data) {
            this.data = data;
        }
    }
}
