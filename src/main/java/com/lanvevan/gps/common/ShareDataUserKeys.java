/*
 * Key names for the per-user ShareDataUser store. GpsApplication.iniAccountInfo reads
 * ACCOUNT_TYPE, CustomerId, Name, HasChild and Deviceid from it, with defaults -1, 0, "", false
 * and -1.
 */
package com.lanvevan.gps.common;

public class ShareDataUserKeys {

    public static final String UID = "uid";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";


    public static final String REMPW = "remPw";
    public static final String AUTOLOGIN = "autoLogin";
    public static final String HasChild = "hasChild";
    public static final String SESSIONID = "sessionid";
    /**
     * The constant's name differs from the key it stores, "customertype", so code must refer to
     * the constant rather than guess the key from the name.
     */
    public static final String ACCOUNT_TYPE="customertype";
    public static final String CustomerId="customerid";
    public static final String Deviceid="deviceid";
    public static final String HEADICON="headicon";
    public static final String MOBILE="mobile";
    public static final String Name="name";
    public static final String Address="address";
    public static final String Contact="contact";
    public static final String Phone="phone";
    public static final String Imei="imei";
    public static final String DeviceName="devicename";
    public static final String Telephone="telephone";
    public static final String Email="email";


    public static final String SEX="sex";
    public static final String NICKNAME="nickname";
    public static final String BIRTHDAY="birthday";
    public static final String BIRTHDAYTIME="birthdayTime";

}
