package com.lanvevan.gps.model;

/**
 * login: customertype 2 (customer) fills the customer fields, 9 (device account) the device
 * fields.
 */
public class UserEntry extends BaseEntry {

    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {

        private int customertype;
        private long customerid;
        private String name;
        private String address;
        private String phone;
        private String telephone;
        private String email;
        private String contact;
        private boolean haschild;
        private long deviceid;
        private String imei;
        private String devicename;

        public int getCustomertype() {
            return customertype;
        }

        public long getCustomerid() {
            return customerid;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getEmail() {
            return email;
        }

        public String getContact() {
            return contact;
        }

        public boolean getHaschild() {
            return haschild;
        }

        public long getDeviceid() {
            return deviceid;
        }

        public String getImei() {
            return imei;
        }

        public String getDevicename() {
            return devicename;
        }
    }
}
