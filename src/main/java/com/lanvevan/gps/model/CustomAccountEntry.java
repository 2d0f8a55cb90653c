/*
 * Holds one account row as plain getters and setters: a device name and long device id, a long
 * customer id, an int customer type and a haschild flag.
 */
package com.lanvevan.gps.model;

public class CustomAccountEntry extends BaseEntry {

    private String devicename;
    private long deviceid;
    private long customerid;
    private int customertype;
    /**
     * Boxed Boolean, so it starts as null rather than false, and unboxing it into a boolean before
     * it is set throws NullPointerException.
     */
    private Boolean haschild;

    public Boolean getHaschild() {
        return haschild;
    }

    public void setHaschild(Boolean haschild) {
        this.haschild = haschild;
    }

    public int getCustomertype() {
        return customertype;
    }

    public void setCustomertype(int customertype) {
        this.customertype = customertype;
    }

    public long getCustomerid() {
        return customerid;
    }

    public void setCustomerid(long customerid) {
        this.customerid = customerid;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public long getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(long deviceid) {
        this.deviceid = deviceid;
    }
}
