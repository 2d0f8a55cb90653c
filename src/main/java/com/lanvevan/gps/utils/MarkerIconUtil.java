/*
 * Chooses drawable and string resource ids for map markers, device list icons, alarm types and
 * compass directions. Icon choice depends on the device type code listed in the Javadoc below and
 * on the MOVE_STATUS values that DeviceUtil.getMoveStatus produces. Each method is a pure lookup
 * with a fallback for unknown input. Marker icons and list icons come from separate drawable sets.
 * A new device type therefore needs a case in every device switch here, or it silently gets the
 * default image.
 */
package com.lanvevan.gps.utils;

import com.lanvevan.gps.R;

public class MarkerIconUtil {
    /**
     * Alarm text ids indexed by alarm type. Index 0 maps to an empty string, and types 1 to 8 line
     * up with the cases in getArmIconByType.
     */
    static int[] ARMS = {R.string.empty, R.string.arm_sos, R.string.arm_low, R.string.arm_down, R.string.arm_zd, R.string.arm_in_lan, R.string.arm_out_lan, R.string.arm_over, R.string.arm_car_move};

    /**
     * 设备类型：	11	人
     * 12	人(微型)
     * 21 车辆(重型)
     * 22	车辆(小车)
     * 23	车辆(摩托车)
     * 24	车辆(新华城)
     * 25	车辆(新华城 小车)
     * 26	车辆(大宝车)
     * 33	轮船
     */
    public static int getMarkerImgId(int status, int deviceType) {
        // Unknown device types keep marker_default_stop for every status. For known types, the
        // nested conditional checks overspeed, then moving, then static. Every other status,
        // including never online and offline, falls through to the offline icon. Example: type 22
        // with status 3 gives marker_car_run, and with status 0 gives marker_car_offline.
        int resId = R.drawable.marker_default_stop;
        switch (deviceType) {
            case 11://人
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.marker_persion_over : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.marker_persion_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.marker_persion_stop : R.drawable.marker_persion_offline;
                break;
            case 12:
                // Type 12 uses the generic marker set that unknown types also draw from, but
                // unknown types always get the stop image.
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.marker_default_over : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.marker_default_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.marker_default_stop : R.drawable.marker_default_offline;
                break;
            case 21://车辆(重型)
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.marker_czc_over : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.marker_czc_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.marker_czc_stop : R.drawable.marker_czc_offline;
                break;
            case 22:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.marker_car_over : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.marker_car_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.marker_car_stop : R.drawable.marker_car_offline;
                break;
            case 23:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.marker_moto_over : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.marker_moto_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.marker_moto_stop : R.drawable.marker_moto_offline;
                break;
            case 24:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.marker_hc_small_over : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.marker_hc_small_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.marker_hc_small_stop : R.drawable.marker_hc_small_offline;
                break;
            case 25:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.marker_hc_big_over : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.marker_hc_big_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.marker_hc_big_stop : R.drawable.marker_hc_big_offline;
                break;
            case 26:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.marker_db_over : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.marker_db_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.marker_db_stop : R.drawable.marker_db_offline;
                break;
            case 33:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.marker_ship_over : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.marker_ship_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.marker_ship_stop : R.drawable.marker_ship_offline;
                break;
        }
        return resId;
    }

    /**
     * Follows the same status order as getMarkerImgId but uses list-icon drawables: overspeed
     * picks the _stop image, moving _run, static _normal, and every other status _unselect.
     * Unknown types return device_default_normal whatever the status.
     */
    public static int getStatusImgId(int status, int deviceType) {
        int resId = R.drawable.device_default_normal;
        switch (deviceType) {
            case 11://人
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.device_persion_stop : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.device_persion_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.device_persion_normal : R.drawable.device_persion_unselect;
                break;
            case 12:
                // Type 12 uses the generic device_default set, so its icons look the same as the
                // fallback icons.
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.device_default_stop : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.device_default_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.device_default_normal : R.drawable.device_default_unselect;
                break;
            case 21://车辆(重型)
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.device_czc_stop : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.device_czc_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.device_czc_normal : R.drawable.device_czc_unselect;
                break;
            case 22:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.device_car_stop : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.device_car_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.device_car_normal : R.drawable.device_car_unselect;
                break;
            case 23:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.device_noto_stop : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.device_noto_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.device_noto_normal : R.drawable.device_noto_unselect;
                break;
            case 24:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.device_hc_small_stop : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.device_hc_small_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.device_hc_small_normal : R.drawable.device_hc_small_unselect;
                break;
            case 25:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.device_hc_big_stop : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.device_hc_big_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.device_hc_big_normal : R.drawable.device_hc_big_unselect;
                break;
            case 26:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.device_db_stop : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.device_db_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.device_db_normal : R.drawable.device_db_unselect;
                break;
            case 33:
                resId = status == DeviceUtil.MOVE_STATUS_OVERSPEED ? R.drawable.device_ship_stop : status == DeviceUtil.MOVE_STATUS_MOVE ? R.drawable.device_ship_run : status == DeviceUtil.MOVE_STATUS_STATIC ? R.drawable.device_ship_normal : R.drawable.device_ship_unselect;
                break;
        }
        return resId;
    }

    /**
     * Status-independent variant that returns the _normal image for the type, the same image the
     * two-argument version picks for a static device.
     */
    public static int getStatusImgId(int deviceType) {
        int resId = R.drawable.device_default_normal;
        switch (deviceType) {
            case 11://人
                resId = R.drawable.device_persion_normal;
                break;
            case 12:
                resId = R.drawable.device_default_normal;
                break;
            case 21://车辆(重型)
                resId = R.drawable.device_czc_normal;
                break;
            case 22:
                resId = R.drawable.device_car_normal;
                break;
            case 23:
                resId = R.drawable.device_noto_normal;

                break;
            case 24:
                resId = R.drawable.device_hc_small_normal;

                break;
            case 25:
                resId = R.drawable.device_hc_big_normal;

                break;
            case 26:
                resId = R.drawable.device_db_normal;

                break;
            case 33:
                resId = R.drawable.device_ship_normal;

                break;
        }
        return resId;
    }

    public static int getStatusNoVaImgId(int deviceType) {
        // Returns the _unselect image for the type, matching what getStatusImgId(status, type)
        // picks for never-online or offline devices. Unknown types get device_default_unselect.
        int resId = R.drawable.device_default_unselect;
        switch (deviceType) {
            case 11://人
                resId = R.drawable.device_persion_unselect;
                break;
            case 12:
                resId = R.drawable.device_default_unselect;
                break;
            case 21://车辆(重型)
                resId = R.drawable.device_czc_unselect;
                break;
            case 22:
                resId = R.drawable.device_car_unselect;
                break;
            case 23:
                resId = R.drawable.device_noto_unselect;
                break;
            case 24:
                resId = R.drawable.device_hc_small_unselect;
                break;
            case 25:
                resId = R.drawable.device_hc_big_unselect;
                break;
            case 26:
                resId = R.drawable.device_db_unselect;
                break;
            case 33:
                resId = R.drawable.device_ship_unselect;
                break;
        }
        return resId;
    }

    /**
     * 根据警情类型返回警情图标
     */
    public static int getArmIconByType(int type) {
        // The switch has a default branch, so this initial value is always replaced. Unmatched
        // types, including 0 and negative values, end on arm_unknow.
        int arm_icon = R.drawable.arm_over;
        switch (type) {
            case 1:
                arm_icon = R.drawable.arm_sos;
                break;
            case 2:
                arm_icon = R.drawable.arm_low;
                break;
            case 3:
                arm_icon = R.drawable.arm_down;
                break;
            case 4:
                arm_icon = R.drawable.arm_zd;
                break;
            case 5:
                arm_icon = R.drawable.arm_in_lan;
                break;
            case 6:
                // Type 6 uses the arm_over_lan drawable, while ARMS holds arm_out_lan at index 6
                // for its text.
                arm_icon = R.drawable.arm_over_lan;
                break;
            case 7:
                arm_icon = R.drawable.arm_over;
                break;
            case 8:
                arm_icon = R.drawable.arm_cai_move;
                break;
            default:
                arm_icon = R.drawable.arm_unknow;
                break;
        }
        return arm_icon;
    }

    /**
     * 根据警情类型返回警情文字
     */
    public static int getArmTxtIdByType(int type) {
        // The bounds check keeps the index inside ARMS: -1 or 9 give arm_unknow, while 0 gives the
        // empty string at index 0.
        return type < 0 || type >= ARMS.length ? R.string.arm_unknow : ARMS[type];
    }

    /**
     * Splits the circle into eight 45-degree sectors centred on the compass points. The boundaries
     * sit at 22.5 plus multiples of 45, and each sector includes its lower edge. Example: 100 lies
     * in [67.5, 112.5) and returns east; 337 returns northwest, and 338 returns north.
     */
    public static int getDirectionResId(int course) {
        // Values of 337.5 or more, including anything past 360, and all negative values land here
        // as north.
        if (course >= 337.5 || course < 22.5) {//正北
            return R.string.course_north;
        } else if (course >= 22.5 && course < (45 + 22.5)) {//东北
            return R.string.course_northeast;
        } else if (course >= (45 + 22.5) && course < 90 + 22.5) {//正东
            return R.string.course_east;
        } else if (course >= (90 + 22.5) && course < 135 + 22.5) {//东南
            return R.string.course_southeast;
        } else if (course >= (135 + 22.5) && course < 180 + 22.5) {//正南
            return R.string.course_south;
        } else if (course >= (180 + 22.5) && course < 225 + 22.5) {//西南
            return R.string.course_southwest;
        } else if (course >= (225 + 22.5) && course < 270 + 22.5) {//正西
            return R.string.course_west;
        } else if (course >= (270 + 22.5) && course < 315 + 22.5) {//西北
            return R.string.course_northwest;
        } else {//正北
            return R.string.course_north;
        }
    }
}
