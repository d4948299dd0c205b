/*
 * Event sent when an in-app message is shown, carrying its id and instance id.
 */
package com.obsalio;

import com.google.gson.annotations.SerializedName;

/**
 * An in-app message shown.
 */
class EventPopupShown extends ObsalioEvent {

  @SerializedName("ea")
  private final String id;
  @SerializedName("eb")
  private final String instanceId;

  EventPopupShown(String id, String instanceId) {
    this.id = id;
    this.instanceId = instanceId;
  }

  @Override
  protected String eventCode() {
    return "n:pps";
  }
}
