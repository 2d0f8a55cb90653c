package com.lanvevan.gps.model;

import android.content.Context;

import com.lanvevan.gps.utils.MarkerIconUtil;

/**
 * One row of the alarm types list: the alarm type (1-8), its switch (1 on, 0 off) and its name.
 */
public class CustomArmTypeEntry extends BaseEntry {

    private int type;
    private int status;
    private String name;

    public CustomArmTypeEntry(int type, int status, Context context) {
        this.type = type;
        this.status = status;
        this.name = context.getString(MarkerIconUtil.getArmTxtIdByType(type));
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }
}
