package com.lanvevan.gps.utils;

/**
 * Filled by DeviceUtil.analyzerStatus; -1 means the field was not decoded or was reported as
 * unused.
 */
public class DeviceStatusResultDto {

    /**
     * 是否定位(true=已定位,false=未定位)
     */
    public boolean isLocated = false;

    /**
     * 供电电压
     */
    public int battery = 0;

    /**
     * 信号类型
     */
    public int gsm = 0;

    /**
     * 充电状态 -1 未使用 0使用未充电  1充电
     */
    public int chargeStatus = -1;

    /**
     * 继电器状态 -1未使用 0断电 1通电
     */
    public int relayStatus=-1;

    /**
     * 防区状态 -1 未使用 0撤防 1设防
     */
    public int defenceStatus=-1;

    /**
     * ACC状态 -1 未使用 0熄火 1启动
     */
    public int accStatus=-1;
}
