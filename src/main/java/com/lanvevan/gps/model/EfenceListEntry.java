/*
 * Carries a list of efence records plus an error code as plain getters and setters. Each
 * RecordBean stores a fence id and name, an alarm type, a shape type with its parameters as one
 * string, an isopen int and a phone number. Each RecordBean implements Serializable, so a single
 * record can be passed on by itself.
 */
package com.lanvevan.gps.model;

import java.io.Serializable;
import java.util.List;

public class EfenceListEntry extends BaseEntry {

    private int errorcode;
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

    public static class RecordBean implements Serializable {

        private int efenceid;
        private String efencename;
        private int alarmtype;
        /**
         * shapetype and shapeparam go together: the parameters are one unparsed string, so reading
         * them depends on the shape type, and nothing here checks that the two match.
         */
        private int shapetype;
        private String shapeparam;
        /**
         * An int flag with no range check, not a boolean.
         */
        private int isopen;
        private String phonenumber;

        public String getPhonenumber() {
            return phonenumber;
        }

        public void setPhonenumber(String phonenumber) {
            this.phonenumber = phonenumber;
        }

        public int getIsopen() {
            return isopen;
        }

        public void setIsopen(int isopen) {
            this.isopen = isopen;
        }

        public String getShapeparam() {
            return shapeparam;
        }

        public void setShapeparam(String shapeparam) {
            this.shapeparam = shapeparam;
        }

        public String getEfencename() {
            return efencename;
        }

        public void setEfencename(String efencename) {
            this.efencename = efencename;
        }

        public int getEfenceid() {
            return efenceid;
        }

        public void setEfenceid(int efenceid) {
            this.efenceid = efenceid;
        }

        public int getShapetype() {
            return shapetype;
        }

        public void setShapetype(int shapetype) {
            this.shapetype = shapetype;
        }

        public int getAlarmtype() {
            return alarmtype;
        }

        public void setAlarmtype(int alarmtype) {
            this.alarmtype = alarmtype;
        }
    }
}
