/*
 * Event for a permission request's outcome, with the permission type under "ea" and the grant
 * under "eb".
 */
package com.obsalio;

import com.google.gson.annotations.SerializedName;

/**
 * The outcome of a permission request (type 1: push notifications).
 */
class EventPermission extends ObsalioEvent {

  @SerializedName("ea")
  private final int permissionType;
  @SerializedName("eb")
  private final boolean granted;

  /**
   * permissionType is stored as given, with no range check.
   */
  EventPermission(int permissionType, boolean granted) {
    this.permissionType = permissionType;
    this.granted = granted;
  }

  @Override
  protected String eventCode() {
    return "n:perm";
  }
}
