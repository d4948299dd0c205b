/*
 * Records opening a screen, with the current and previous page ids and the view lists of both. It
 * is filled once by the constructor and has no setters.
 */
package com.obsalio.events;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.obsalio.ObsalioEvent;

import java.util.List;

public class ObsalioEventScreenOpen extends ObsalioEvent {

    private final static String EVENT_CODE = "n:sco";

    @SerializedName("ee") private String pageId;
    @SerializedName("ef") private String prevPageId;
    @SerializedName("eg") private List<String> viewList;
    @SerializedName("eh") private List<String> prevViewList;

    /**
     * Every argument may be null. The list references are kept as given, not copied.
     */
    public ObsalioEventScreenOpen(@Nullable String pageId, @Nullable String prevPageId, @Nullable List<String> viewList,
                                  @Nullable List<String> prevViewList) {
        this.pageId = pageId;
        this.prevPageId = prevPageId;
        this.viewList = viewList;
        this.prevViewList = prevViewList;
    }

    @Override
    protected String eventCode() {
        return EVENT_CODE;
    }
}
