/*
 * Carries a list of alarm summaries plus an error code as plain getters and setters. Each
 * RecordBean holds only the device name, alarm id and type, handling status and receive time.
 * These are a subset of the fields in ArmDetailEntry.RecordBean, with the same names and types.
 */
package com.lanvevan.gps.model;

import java.util.List;

public class ArmListEntry extends BaseEntry {

    private int errorcode;

    /**
     * Null until set; the getter returns the stored list itself, so changes a caller makes to it
     * show up in this entry.
     */
    private List<RecordBean> record;

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public List<RecordBean> getRecord() {
        return record;
    }

    public void setRecord(List<RecordBean> record) {
        this.record = record;
    }

    public static class RecordBean {

        private String devicename;
        private int alarmid;
        private int alarmtype;
        private int handlestatus;
        private long receivetime;

        public long getReceivetime() {
            return receivetime;
        }

        public void setReceivetime(long receivetime) {
            this.receivetime = receivetime;
        }

        public int getAlarmid() {
            return alarmid;
        }

        public void setAlarmid(int alarmid) {
            this.alarmid = alarmid;
        }

        public String getDevicename() {
            return devicename;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        public int getAlarmtype() {
            return alarmtype;
        }

        public void setAlarmtype(int alarmtype) {
            this.alarmtype = alarmtype;
        }

        public int getHandlestatus() {
            return handlestatus;
        }

        public void setHandlestatus(int handlestatus) {
            this.handlestatus = handlestatus;
        }
    }
}
