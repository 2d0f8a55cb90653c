package com.lanvevan.gps.model;

/**
 * One playback point parsed from the "lng,lat,time,speed,course" record; hangxiang is the course.
 */
public class CustomPlayBackEntry extends BaseEntry {

    private double lat;
    private double lng;
    private long time;
    private double speed;
    private int hangxiang;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getHangxiang() {
        return hangxiang;
    }

    public void setHangxiang(int hangxiang) {
        this.hangxiang = hangxiang;
    }
}
