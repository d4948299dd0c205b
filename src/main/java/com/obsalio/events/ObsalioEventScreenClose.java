/*
 * Records leaving a screen, built in one step by the constructor: the current and previous page
 * ids, their view lists, the time spent, an inputs string and an exit flag, each serialized under
 * a short Gson key.
 */
package com.obsalio.events;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.obsalio.ObsalioEvent;

import java.util.List;

public class ObsalioEventScreenClose extends ObsalioEvent {

    private final static String EVENT_CODE = "n:scc";

    @SerializedName("ee")  private String pageId;
    @SerializedName("ef")  private String prevPageId;
    @SerializedName("eg")  private List<String> viewList;
    @SerializedName("eh")  private List<String> prevViewList;
    /**
     * Boxed Double, so a missing time stays null rather than becoming 0.
     */
    @SerializedName("el")  private Double timeInPage;
    @SerializedName("ea")  private String inputs;
    @SerializedName("fg")  private Boolean exitFlag;

    /**
     * Every argument may be null. The lists are stored as the same references the caller passed,
     * so changes the caller makes to them before serialization appear in the event.
     */
    public ObsalioEventScreenClose(@Nullable String pageId, @Nullable String prevPageId, @Nullable List<String> viewList,
                                   @Nullable List<String> prevViewList, @Nullable Double timeInPage, @Nullable String inputs, @Nullable Boolean exitFlag) {
        this.pageId = pageId;
        this.prevPageId = prevPageId;
        this.viewList = viewList;
        this.prevViewList = prevViewList;
        this.timeInPage = timeInPage;
        this.inputs = inputs;
        this.exitFlag = exitFlag;

    }

    @Override
    protected String eventCode() {
        return EVENT_CODE;
    }
}
