package com.lanvevan.gps.model;

/**
 * cmdstatus: status 5 means the device has answered, with its reply in response.
 */
public class CmdStatusEntry extends BaseEntry {

    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {

        private int status;
        private String response;

        public int getStatus() {
            return status;
        }

        public String getResponse() {
            return response;
        }
    }
}
