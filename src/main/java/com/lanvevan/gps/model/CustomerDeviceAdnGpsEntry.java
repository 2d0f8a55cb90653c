package com.lanvevan.gps.model;

import java.io.Serializable;
import java.util.List;

/**
 * customerDeviceAndGpsone / monitor: the server time, the customer's device groups and every
 * device with its latest position.
 */
public class CustomerDeviceAdnGpsEntry extends BaseEntry {

    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {

        private long servertime;
        private List<GroupsBean> groups;
        private List<DataBean> data;

        public long getServertime() {
            return servertime;
        }

        public void setServertime(long servertime) {
            this.servertime = servertime;
        }

        public List<GroupsBean> getGroups() {
            return groups;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class GroupsBean {

            private int groupid;
            private String name;
            /**
             * Not sent by the server: whether the device list shows this group expanded.
             */
            private boolean open;

            public int getGroupid() {
                return groupid;
            }

            public void setGroupid(int groupid) {
                this.groupid = groupid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }

        /**
         * Serializable: a list of them is passed to CustomerSearchActivity under "beans".
         * validate false marks a device whose service has run out.
         */
        public static class DataBean implements Serializable {

            private int deviceid;
            private String devicename;
            private String carnumber;
            private int groupid;
            private int icontype;
            private int speed;
            private int overspeed;
            private double lat;
            private double lng;
            private int course;
            private long gpstime;
            private long systime;
            private long hearttime;
            private String status;
            private boolean validate;

            public int getDeviceid() {
                return deviceid;
            }

            public String getDevicename() {
                return devicename;
            }

            public String getCarnumber() {
                return carnumber;
            }

            public int getGroupid() {
                return groupid;
            }

            public int getIcontype() {
                return icontype;
            }

            public int getSpeed() {
                return speed;
            }

            public void setSpeed(int speed) {
                this.speed = speed;
            }

            public int getOverspeed() {
                return overspeed;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            public int getCourse() {
                return course;
            }

            public void setCourse(int course) {
                this.course = course;
            }

            public long getGpstime() {
                return gpstime;
            }

            public void setGpstime(long gpstime) {
                this.gpstime = gpstime;
            }

            public long getSystime() {
                return systime;
            }

            public void setSystime(long systime) {
                this.systime = systime;
            }

            public long getHearttime() {
                return hearttime;
            }

            public void setHearttime(long hearttime) {
                this.hearttime = hearttime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public boolean isValidate() {
                return validate;
            }

            public void setValidate(boolean validate) {
                this.validate = validate;
            }
        }
    }
}
