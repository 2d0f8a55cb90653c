/*
 * Carries alarm notification settings plus an error code as plain getters and setters. The nested
 * RecordBean holds switches for notification and vibration, a begin and end time kept as strings,
 * and an all-day flag. It also holds an AlarmsBean with one int per alarm kind, such as overspeed,
 * low battery, geofence entry and exit, and sos. Nothing validates the values or the time strings,
 * so any format passes through unchanged.
 */
package com.lanvevan.gps.model;

import java.io.Serializable;

public class ArmSettingEntry extends BaseEntry {

    private RecordBean record;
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
     * AlarmsBean implements Serializable while this class does not, so an AlarmsBean can be handed
     * on by itself through any API that takes a Serializable.
     */
    public static class RecordBean {

        private int notifyswitch;
        private int vibrate;
        /**
         * Begin and end times are plain strings with no parsing here, so their format, and whether
         * begin comes before end, are left to whoever sets them.
         */
        private String begintime;
        private String endtime;
        /**
         * Stored as an int rather than a boolean, like every switch in this class; nothing limits
         * it to 0 or 1.
         */
        private int warnallday;
        private AlarmsBean alarms;

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public int getNotifyswitch() {
            return notifyswitch;
        }

        public void setNotifyswitch(int notifyswitch) {
            this.notifyswitch = notifyswitch;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public int getWarnallday() {
            return warnallday;
        }

        public void setWarnallday(int warnallday) {
            this.warnallday = warnallday;
        }

        public int getVibrate() {
            return vibrate;
        }

        public void setVibrate(int vibrate) {
            this.vibrate = vibrate;
        }

        public AlarmsBean getAlarms() {
            return alarms;
        }

        public void setAlarms(AlarmsBean alarms) {
            this.alarms = alarms;
        }

        /**
         * Holds one int per alarm kind with no range check. It holds only primitives, so Java
         * serialization of it needs no other class to be Serializable.
         */
        public static class AlarmsBean implements Serializable {

            private int overspeed;
            private int moving;
            private int lowbattery;
            private int powerdisconnect;
            private int vibration;
            private int geofencein;
            private int geofenceout;
            private int sos;

            public int getOverspeed() {
                return overspeed;
            }

            public void setOverspeed(int overspeed) {
                this.overspeed = overspeed;
            }

            public int getMoving() {
                return moving;
            }

            public void setMoving(int moving) {
                this.moving = moving;
            }

            public int getLowbattery() {
                return lowbattery;
            }

            public void setLowbattery(int lowbattery) {
                this.lowbattery = lowbattery;
            }

            public int getPowerdisconnect() {
                return powerdisconnect;
            }

            public void setPowerdisconnect(int powerdisconnect) {
                this.powerdisconnect = powerdisconnect;
            }

            public int getVibration() {
                return vibration;
            }

            public void setVibration(int vibration) {
                this.vibration = vibration;
            }

            public int getGeofencein() {
                return geofencein;
            }

            public void setGeofencein(int geofencein) {
                this.geofencein = geofencein;
            }

            public int getGeofenceout() {
                return geofenceout;
            }

            public void setGeofenceout(int geofenceout) {
                this.geofenceout = geofenceout;
            }

            public int getSos() {
                return sos;
            }

            public void setSos(int sos) {
                this.sos = sos;
            }
        }
    }
}
