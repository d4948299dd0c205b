package com.obsalio;

import com.google.gson.annotations.SerializedName;

/**
 * Diagnostic log event: a category (e.g. "webWidget", "token") and a message.
 */
public class ObsalioLogEvent extends ObsalioEvent {

  private static final String EVENT_CODE = "n:log";

  @SerializedName("ea")
  private final String category;
  @SerializedName("eb")
  private final String message;

  public ObsalioLogEvent(String category, String message) {
    this.category = category;
    this.message = message;
  }

  @Override
  protected String eventCode() {
    return EVENT_CODE;
  }
}
