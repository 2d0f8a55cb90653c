package com.lanvevan.gps.model;

/**
 * myProviderInfo: the service provider's portrait URL and contact details.
 */
public class ServerInfoEntry extends BaseEntry {

    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {

        private String portrait;
        private String customername;
        private String contact;
        private String phone;
        private String email;
        private String address;

        public String getPortrait() {
            return portrait;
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
