package com.obsalio;

import com.google.gson.JsonObject;

/**
 * A message shown over the current activity (Gson; the JSON keys are the field names). timeToLive is
 * in seconds; action is run when the message is opened (see ActionManager).
 */
class InAppMessage {

  private String id;
  private String instanceId;
  private String title;
  private String text;
  private String imageUrl;
  private JsonObject action;
  private Long timeToLive;

  String getId() {
    return id;
  }

  String getInstanceId() {
    return instanceId;
  }

  String getTitle() {
    return title;
  }

  String getText() {
    return text;
  }

  String getImageUrl() {
    return imageUrl;
  }

  JsonObject getAction() {
    return action;
  }

  Long getTimeToLive() {
    return timeToLive;
  }
}
