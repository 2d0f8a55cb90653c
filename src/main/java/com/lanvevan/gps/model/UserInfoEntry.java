package com.lanvevan.gps.model;

import java.io.Serializable;

/**
 * myprofile: the customer's own profile. Passed whole to CustomerEditActivity, so the record is
 * Serializable too.
 */
public class UserInfoEntry extends BaseEntry {

    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean implements Serializable {

        private String portrait;
        private String account;
        private String customername;
        private String contact;
        private String phone;
        private String email;
        private String address;

        public String getPortrait() {
            return portrait;
        }

        public String getAccount() {
            return account;
        }

        public String getCustomername() {
            return customername;
        }

        public String getContact() {
            return contact;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }
    }
}
