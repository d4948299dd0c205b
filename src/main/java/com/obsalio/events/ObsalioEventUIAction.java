/*
 * Each field of a UI action is set through its own setter and written by Gson under its short key,
 * and eventCode supplies the fixed action code.
 */
package com.obsalio.events;

import com.google.gson.annotations.SerializedName;
import com.obsalio.ObsalioEvent;

/**
 * Event to record user interface actions
 */
public class ObsalioEventUIAction extends ObsalioEvent {

    private final static String EVENT_CODE = "n:ua"; //Obsalio Code

    @SerializedName("ea")
    private String itemId;
    @SerializedName("eb")
    private String value;
    /**
     * Held as a boxed Integer, so it stays null until setActionType is called. The setter takes a
     * plain int, which is autoboxed, so it cannot set the field back to null.
     */
    @SerializedName("ed")
    private Integer actionType;
    @SerializedName("ee")
    private String page;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Only itemId and value can be read back.
     */
    public String getItemId() {
        return itemId;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected String eventCode() {
        return EVENT_CODE;
    }
}
