package com.lanvevan.gps.model;

import java.io.Serializable;

/**
 * deviceAndGpsone / track: one device with its latest position. Times are epoch milliseconds,
 * speed -9 means never online, status is the 8 hex characters read by DeviceUtil.analyzerStatus
 * and overspeedswitch is "0" or "1".
 */
public class DeviceAndGpsoneEntry extends BaseEntry {

    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    /**
     * Serializable: passed to the device screens under "bean" and "mDevicebean".
     */
    public static class RecordBean implements Serializable {

        private long deviceid;
        private String devicename;
        private String imei;
        private String simcard;
        private String carnumber;
        private String devicetype;
        private int icontype;
        private long onlinetime;
        private long distributortime;
        private long gpstime;
        private long hearttime;
        private long systime;
        private long servertime;
        private int speed;
        private double lat;
        private double lng;
        private int course;
        private String status;
        private int overspeed;
        private String overspeedswitch;

        public long getDeviceid() {
            return deviceid;
        }

        public String getDevicename() {
            return devicename;
        }

        public String getImei() {
            return imei;
        }

        public String getSimcard() {
            return simcard;
        }

        public String getCarnumber() {
            return carnumber;
        }

        public String getDevicetype() {
            return devicetype;
        }

        public int getIcontype() {
            return icontype;
        }

        public long getOnlinetime() {
            return onlinetime;
        }

        public long getDistributortime() {
            return distributortime;
        }

        public long getGpstime() {
            return gpstime;
        }

        public long getHearttime() {
            return hearttime;
        }

        public long getSystime() {
            return systime;
        }

        public long getServertime() {
            return servertime;
        }

        public int getSpeed() {
            return speed;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getCourse() {
            return course;
        }

        public String getStatus() {
            return status;
        }

        public int getOverspeed() {
            return overspeed;
        }

        public void setOverspeed(int overspeed) {
            this.overspeed = overspeed;
        }

        public String getOverspeedswitch() {
            return overspeedswitch;
        }

        public void setOverspeedswitch(String overspeedswitch) {
            this.overspeedswitch = overspeedswitch;
        }
    }
}
