package com.lanvevan.gps.model;

import java.io.Serializable;
import java.util.List;

/**
 * subCustomerList: the direct sub-customers of one customer.
 */
public class SubCustomerEntry extends BaseEntry {

    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    /**
     * Serializable: passed to CustomerTreeActivity under "bean".
     */
    public static class RecordBean implements Serializable {

        private int customerid;
        private String name;
        private boolean haschild;

        public int getCustomerid() {
            return customerid;
        }

        public void setCustomerid(int customerid) {
            this.customerid = customerid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean getHaschild() {
            return haschild;
        }

        public void setHaschild(boolean haschild) {
            this.haschild = haschild;
        }
    }
}
