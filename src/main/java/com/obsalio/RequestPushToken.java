package com.obsalio;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Registers the device's push token (with the sender id it belongs to) at the server.
 */
class RequestPushToken extends RequestBase {

  @Expose
  @SerializedName("senderId")
  private final String senderId;
  @Expose
  @SerializedName("token")
  private final String token;

  RequestPushToken(String senderId, String token) {
    super(3);
    this.senderId = senderId;
    this.token = token;
  }

  @Override
  public String path() {
    return "/push/token";
  }

  @Override
  public Class<? extends ResponseBase> getResponseClass() {
    return ResponseBase.class;
  }
}
