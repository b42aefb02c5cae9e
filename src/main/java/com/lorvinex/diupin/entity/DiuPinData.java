/*
 * Wraps a list of DiuPinInfo items and an int isNew inside the nested D, beside the inherited
 * BaseEntity fields.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

public class DiuPinData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    /**
     * Shows d through D.toString, then the BaseEntity text, which adds s, err_str and tag.
     */
    @Override
    public String toString() {
        return "DiuPinData{" +
                "d=" + d +
                "} " + super.toString();
    }

    public static class D{
        List<DiuPinInfo> data;
        /**
         * Kept as an int rather than a boolean, and this class gives no meaning to its values.
         */
        int isNew;

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public List<DiuPinInfo> getData() {
            return data;
        }

        public void setData(List<DiuPinInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "D{" +
                    "data=" + data +
                    ", isNew=" + isNew +
                    '}';
        }
    }

}
