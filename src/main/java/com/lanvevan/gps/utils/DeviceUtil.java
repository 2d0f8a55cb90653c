/*
 * Classifies a tracked device's motion state from its speed and three timestamps, turns that state
 * into localized text with an optional duration or speed suffix, and decodes an 8-character status
 * string into a DeviceStatusResultDto. The MOVE_STATUS constants double as indexes into
 * StatusTxts, so the result of getMoveStatus feeds straight into getStatusTxt and
 * getStatusInfoTxt. Durations are rendered through DateUtil.getTimeDescription. The last two
 * status characters are expanded to bits by decodeStringToBytes, which pads them with leftPadding.
 */
package com.lanvevan.gps.utils;

import android.content.Context;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.gps.model.DeviceAndGpsoneEntry;

public class DeviceUtil {


    public static final int MOVE_STATUS_NEVERONLINE = 0;
    public static final int MOVE_STATUS_OFFLINE = 1;
    public static final int MOVE_STATUS_STATIC = 2;
    public static final int MOVE_STATUS_MOVE = 3;
    public static final int MOVE_STATUS_OVERSPEED = 5;
    /**
     * 35,000 ms; a fix older than this relative to server time counts as static.
     */
    public static final int STATIC_JUDGE_INTERVAL = 30000 + 5000;
    private static final int STATIC_SPEED_THREOLD = 5;
    private static final int FAST_MOVE_JUDGE_THREOLD = 10;
    /**
     * 1,500,000 ms, which is 25 minutes without a heartbeat, marks a device offline.
     */
    private static final int OFFLINE_JUDGE_INTERVAL = 1500000;
    /**
     * Speed value that identifies a device that has never reported.
     */
    private static final int DEVICE_DEFAULT_SPEED = -9;

    /**
     * The checks run in a fixed order and the first match wins: default speed, then heartbeat age,
     * then fix age or low speed, then the speed limit. Example: speed 60, limit 50, heartbeat 10 s
     * old and fix 20 s old gives 5 (overspeed); the same input with speed 4 gives 2 (static). All
     * three times are subtracted from one another, so they must be in the same millisecond base.
     */
    public static int getMoveStatus(long systemtime, long hearttime, long servertime, int speed, int systemSpeed) {
        if (DEVICE_DEFAULT_SPEED == speed) {
            return MOVE_STATUS_NEVERONLINE;
        }
        if ((servertime - hearttime) > OFFLINE_JUDGE_INTERVAL) {
            return MOVE_STATUS_OFFLINE;
        }
        if (((servertime - systemtime) > STATIC_JUDGE_INTERVAL) || speed < STATIC_SPEED_THREOLD) {
            return MOVE_STATUS_STATIC;
        }
        return speed > systemSpeed ? MOVE_STATUS_OVERSPEED : MOVE_STATUS_MOVE;
    }

    /**
     * Indexed by the MOVE_STATUS values; slot 4 holds 0 because no constant uses that index.
     */
    static public final int[] StatusTxts = {R.string.status_unline, R.string.status_offline, R.string.status_static, R.string.status_run, 0, R.string.status_over};

    /**
     * Strings come from GpsApplication.mTopContext rather than from a caller's context; a status
     * outside 0..5 gives an empty string.
     */
    public static String getStatusTxt(int status) {
        if (status < 0 || status > 5) {
            return "";
        }
        return GpsApplication.mTopContext.getString(StatusTxts[status]);
    }

    public static String getStatusTxt(Context context, int status) {
        if (status < 0 || status > 5) {
            return "";
        }
        return context.getString(StatusTxts[status]);
    }

    /**
     * 获取状态值带miaoshu
     */
    public static String getStatusInfoTxt(int status, DeviceAndGpsoneEntry deviceAndGpsEntry, Context context) {
        // Offline and static states append how long the condition has lasted, computed as the
        // record's server time minus its heartbeat time or its fix time. Moving states append the
        // recorded speed, for example "(42km/h)". A duration that is not positive yields "()".
        String statusTxt = "";
        if (status < 0 || status > 5) {
            statusTxt = "";
        } else {
            statusTxt = context.getString(StatusTxts[status]);
            switch (status) {
                case MOVE_STATUS_OFFLINE:
                    statusTxt += "(" + DateUtil.getTimeDescription(deviceAndGpsEntry.getRecord().getServertime() - deviceAndGpsEntry.getRecord().getHearttime(), context) + ")";
                    break;
                case MOVE_STATUS_STATIC:
                    statusTxt += "(" + DateUtil.getTimeDescription((deviceAndGpsEntry.getRecord().getServertime() - deviceAndGpsEntry.getRecord().getSystime()), context) + ")";
                    break;
                case MOVE_STATUS_MOVE:
                case MOVE_STATUS_OVERSPEED:
                    statusTxt += "(" + deviceAndGpsEntry.getRecord().getSpeed() + "km/h)";
                    break;
                case MOVE_STATUS_NEVERONLINE:
                default:
                    break;
            }
        }
        return statusTxt;
    }

    /**
     * Works like the overload above, but takes the server time separately and reads the other
     * times from the flat data bean. A null context gives an empty string instead of failing.
     */
    public static String getStatusInfoTxt(int status, long serverTime, CustomerDeviceAdnGpsEntry.RecordBean.DataBean deviceAndGpsEntry, Context context) {
        String statusTxt = "";
        if (status < 0 || status > 5) {
            statusTxt = "";
        } else {
            if (context == null) {
                statusTxt = "";
            } else {
                statusTxt = context.getString(StatusTxts[status]);
                switch (status) {
                    case MOVE_STATUS_OFFLINE:
                        statusTxt += "(" + DateUtil.getTimeDescription(serverTime - deviceAndGpsEntry.getHearttime(), context) + ")";
                        break;
                    case MOVE_STATUS_STATIC:
                        statusTxt += "(" + DateUtil.getTimeDescription((serverTime - deviceAndGpsEntry.getSystime()), context) + ")";
                        break;
                    case MOVE_STATUS_MOVE:
                    case MOVE_STATUS_OVERSPEED:
                        statusTxt += "(" + deviceAndGpsEntry.getSpeed() + "km/h)";
                        break;
                    case MOVE_STATUS_NEVERONLINE:
                    default:
                        break;
                }
            }
        }
        return statusTxt;
    }


    /**
     * Classifies the device, then looks up the text through the application-wide context.
     */
    public static String getStatusTxtByStatus(long systemtime, long hearttime, long servertime, int speed, int systemSpeed) {
        int status = getMoveStatus(systemtime, hearttime, servertime, speed, systemSpeed);
        return getStatusTxt(status);
    }

    public static int getStatus(long systemtime, long hearttime, long servertime, int speed, int systemSpeed) {
        return getMoveStatus(systemtime, hearttime, servertime, speed, systemSpeed);
    }

    /**
     * A null string, or one shorter than 8 characters, returns the DTO with its defaults.
     * Characters 2-5 are parsed as decimal numbers. A parse failure is caught, which keeps the
     * fields already set and leaves the rest at their defaults. In the last pair, each two bits
     * taken from the top form a code: "11" and "10" are the two states in use and anything else
     * means -1. The relay mapping is the reverse of the other three.
     */
    public static DeviceStatusResultDto analyzerStatus(String status) {
        DeviceStatusResultDto dto = new DeviceStatusResultDto();
        String str = "";
        try {
            if (status.length() >= 8) {
                //0~1位为定位标志
                str = status.substring(0, 2);
                if ("01".equals(str)) {
                    dto.isLocated = true;
                } else {
                    dto.isLocated = false;
                }
                //2~3位为供电电压
                str = status.substring(2, 4);
                dto.battery = Integer.parseInt(str);

                //4~5位信号
                str = status.substring(4, 6);
                dto.gsm = Integer.parseInt(str);

                //6~7位状态
                str = status.substring(6, 8);
                // Example: "0A" becomes {0,0,0,0,1,0,1,0}, which gives charge -1, relay -1,
                // defence 0 and ACC 0.
                byte[] byte8 = decodeStringToBytes(str, 8);
                //6~7位
                str = byte8[0] + "" + byte8[1];
                if ("11".equals(str)) {
                    dto.chargeStatus = 1;
                } else if ("10".equals(str)) {
                    dto.chargeStatus = 0;
                } else {
                    dto.chargeStatus = -1;
                }
                //4~5位
                str = byte8[2] + "" + byte8[3];
                if ("11".equals(str)) {
                    dto.relayStatus = 0;
                } else if ("10".equals(str)) {
                    dto.relayStatus = 1;
                } else {
                    dto.relayStatus = -1;
                }
                //2~3位
                str = byte8[4] + "" + byte8[5];
                if ("11".equals(str)) {
                    dto.defenceStatus = 1;
                } else if ("10".equals(str)) {
                    dto.defenceStatus = 0;
                } else {
                    dto.defenceStatus = -1;
                }
                //0~1位
                str = byte8[6] + "" + byte8[7];
                if ("11".equals(str)) {
                    dto.accStatus = 1;
                } else if ("10".equals(str)) {
                    dto.accStatus = 0;
                } else {
                    dto.accStatus = -1;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;

    }

    /**
     * 16进制字符串转换为byte[]
     *
     * @param hexString 16进制字符串
     * @param size    字符串要求的byte[]大小，若hexString解析出来的不够那么高位补0
     */
    public static byte[] decodeStringToBytes(String hexString, int size) {
        // The hex text is parsed as an int, and its binary digits are taken most significant
        // first. Example: "A5" with size 8 gives {1,0,1,0,0,1,0,1}. If the binary form is longer
        // than size, only its first size digits are kept.
        int temp = Integer.parseInt(hexString, 16);
        //把temp按照二进制存储在byte中，然后转换成字符串,例如7，存成byte为0111，size为8时放到byte[]中格式是{0,0,0,0,0,1,1,1}
        String returnValueStr = leftPadding(Integer.toBinaryString(temp), '0', size);
        byte[] returnValue = new byte[size];
        for (int i = 0; i < size; i++) {
            returnValue[i] = Byte.parseByte(returnValueStr.substring(i, i + 1));
        }
        return returnValue;
    }

    /**
     * 左补齐字符串
     */
    public static String leftPadding(String source, char padding, int size) {
        // Pads only when the string is shorter than size; a string of size or longer is returned
        // unchanged, and null stays null.
        if (source == null) {
            return null;
        }
        if (source.length() < size) {
            StringBuilder rtnVal = new StringBuilder();
            for (int i = 0; i < (size - source.length()); i++) {
                rtnVal.append(padding);
            }
            rtnVal.append(source);
            return rtnVal.toString();
        }
        return source;
    }

}
