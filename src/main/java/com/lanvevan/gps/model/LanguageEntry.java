/*
 * Describes one selectable language: a fixed id and display name set in the constructor, and a
 * checked flag, the only field that can change afterwards.
 */
package com.lanvevan.gps.model;

public class LanguageEntry extends BaseEntry {

    private int id;
    private String showname;
    private boolean checked = false;

    public LanguageEntry(int id, String showname, boolean checked) {
        this.id = id;
        this.showname = showname;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getShowname() {
        return showname;
    }

    public boolean getChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Shared single instance with id 0; because checked is mutable, setting it here changes it for
     * every user of DEFAULT.
     */
    public static final LanguageEntry DEFAULT = new LanguageEntry(0, "System Default", false);
}
