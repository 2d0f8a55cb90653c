package com.lanvevan.gps.model;

/**
 * playback: record holds the points as "lng,lat,time,speed,course" joined by ";".
 */
public class PlayBackEntry extends BaseEntry {

    private String record;

    public String getRecord() {
        return record;
    }
}
