/*
 * Carries a list of commands plus an error code as plain getters and setters. Each RecordBean
 * holds a command string, a display string and a needpasswd int.
 */
package com.lanvevan.gps.model;

import java.util.List;

public class CmdListEntry extends BaseEntry {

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

    public static class RecordBean {

        private String cmd;
        /**
         * An int, not a boolean, with no check on its range.
         */
        private int needpasswd;
        private String display;

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public int getNeedpasswd() {
            return needpasswd;
        }

        public void setNeedpasswd(int needpasswd) {
            this.needpasswd = needpasswd;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }
    }
}
