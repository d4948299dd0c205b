package com.obsalio;

import com.google.gson.annotations.SerializedName;

/**
 * A push (or in-app message) opened; with the clicked button's id or the chosen carousel item.
 */
class EventPushOpen extends ObsalioEvent {

  @SerializedName("ea")
  private final String pushId;
  @SerializedName("eb")
  private final String buttonId;
  @SerializedName("ec")
  private final Integer carouselIndex;

  EventPushOpen(String pushId) {
    this(pushId, null, null);
  }

  EventPushOpen(String pushId, String buttonId, Integer carouselIndex) {
    this.pushId = pushId;
    this.buttonId = buttonId;
    this.carouselIndex = carouselIndex;
  }

  @Override
  protected String eventCode() {
    return "n:po";
  }
}
