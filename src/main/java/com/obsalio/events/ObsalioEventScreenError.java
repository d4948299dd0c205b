/*
 * Reports an error shown on a screen as a title, a message and the id of the page it appeared on,
 * set one by one through setters.
 */
package com.obsalio.events;

import com.google.gson.annotations.SerializedName;
import com.obsalio.ObsalioEvent;

public class ObsalioEventScreenError extends ObsalioEvent {

    private final static String EVENT_CODE = "n:see"; //Obsalio Code

    @SerializedName("ea")
    private String errorTitle;
    @SerializedName("eb")
    private String errorMessage;
    /**
     * Uses the same "ee" key that the screen open and close events use for their page id.
     */
    @SerializedName("ee")
    private String pageId;

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    protected String eventCode() {
        return EVENT_CODE;
    }
}
