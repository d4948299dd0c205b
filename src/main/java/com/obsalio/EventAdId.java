package com.obsalio;

import com.google.gson.annotations.SerializedName;

/**
 * The device's advertising id, as the provider gave it.
 */
public class EventAdId extends ObsalioEvent {

  private static final String EVENT_CODE = "n:aid";

  @SerializedName("ea")
  private final String adId;

  public EventAdId(String adId) {
    this.adId = adId;
  }

  @Override
  protected String eventCode() {
    return EVENT_CODE;
  }
}
