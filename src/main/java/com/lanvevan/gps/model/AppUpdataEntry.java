package com.lanvevan.gps.model;

import java.util.List;

/**
 * latestversion: the newest version code, where to download it and the update notes, one line
 * each.
 */
public class AppUpdataEntry extends BaseEntry {

    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {

        private int versioncode;
        private String downloadurl;
        private List<String> updateshow;

        public int getVersioncode() {
            return versioncode;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public List<String> getUpdateshow() {
            return updateshow;
        }
    }
}
