/*
 * Carries one alarm record plus an error code as a plain bean. The outer class pairs an int
 * errorcode with a single nested RecordBean, and every member is a bare getter or setter with no
 * checks or conversion. A fresh instance holds 0 for its numbers and null for the record and the
 * strings until setters fill them, so readers must handle a null record.
 */
package com.lanvevan.gps.model;

public class ArmDetailEntry extends BaseEntry {

    private RecordBean record;
    /**
     * Defaults to 0 when never set; the name matches the errorcode key that
     * HttpUtils.getResultByJson reads from raw response text.
     */
    private int errorcode;

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    /**
     * Static nested, so it can be created without an outer ArmDetailEntry. The list and setting
     * entries declare their own RecordBean classes with different fields, so the simple name alone
     * does not say which one is meant.
     */
    public static class RecordBean {

        private int deviceid;
        private String devicename;
        private int alarmid;
        private int alarmtype;
        /**
         * Position is kept as two separate doubles, longitude then latitude, with no range check.
         */
        private double lng;
        private double lat;
        private String status;
        private int speed;
        /**
         * Both timestamps are plain longs with no conversion here, and nothing keeps gpstime and
         * receivetime in any order.
         */
        private long gpstime;
        private long receivetime;
        private String extra;
        private int course;
        private int handlestatus;

        public int getCourse() {
            return course;
        }

        public void setCourse(int course) {
            this.course = course;
        }

        public long getReceivetime() {
            return receivetime;
        }

        public void setReceivetime(long receivetime) {
            this.receivetime = receivetime;
        }

        public long getGpstime() {
            return gpstime;
        }

        public void setGpstime(long gpstime) {
            this.gpstime = gpstime;
        }

        public int getAlarmid() {
            return alarmid;
        }

        public void setAlarmid(int alarmid) {
            this.alarmid = alarmid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getAlarmtype() {
            return alarmtype;
        }

        public void setAlarmtype(int alarmtype) {
            this.alarmtype = alarmtype;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getDevicename() {
            return devicename;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public int getHandlestatus() {
            return handlestatus;
        }

        public void setHandlestatus(int handlestatus) {
            this.handlestatus = handlestatus;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public int getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(int deviceid) {
            this.deviceid = deviceid;
        }
    }
}
