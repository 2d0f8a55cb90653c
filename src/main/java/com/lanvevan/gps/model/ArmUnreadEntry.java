package com.lanvevan.gps.model;

/**
 * unreadAlarmNumber: record is the count of unread alarms.
 */
public class ArmUnreadEntry extends BaseEntry {

    private int record;

    public int getRecord() {
        return record;
    }
}
