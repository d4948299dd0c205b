/*
 * Event sent when the user dismisses an in-app message, carrying its id and instance id.
 */
package com.obsalio;

import com.google.gson.annotations.SerializedName;

/**
 * An in-app message closed by the user.
 */
class EventPopupDismiss extends ObsalioEvent {

  @SerializedName("ea")
  private final String id;
  @SerializedName("eb")
  private final String instanceId;

  EventPopupDismiss(String id, String instanceId) {
    this.id = id;
    this.instanceId = instanceId;
  }

  @Override
  protected String eventCode() {
    return "n:ppd";
  }
}
