package com.obsalio;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * A push as sent under the bundle key "_nm" (Gson; the JSON keys are the field names). A push with
 * an inAppMessage is shown in the app instead of as a notification.
 */
public class ObsalioPushObject {

  private String pushId;
  private String pushInstanceId;
  private String pushType;
  private String inboxStatus;
  private String category;
  private List<String> categories;
  private String externalId;
  private String deepLink;
  private String webPageUrl;
  private Long sendDate;
  private Long popupExpirationTime;
  private JsonObject pushAction;
  private JsonObject customJson;
  private String actionId;
  private ObsalioPushStyle pushStyle;
  private List<ObsalioInteractiveAction> interactiveActions;
  private InAppMessage inAppMessage;

  public String getPushId() {
    return pushId;
  }

  public String getPushInstanceId() {
    return pushInstanceId;
  }

  public String getPushType() {
    return pushType;
  }

  public String getInboxStatus() {
    return inboxStatus;
  }

  public String getCategory() {
    return category;
  }

  public List<String> getCategories() {
    return categories;
  }

  public String getExternalId() {
    return externalId;
  }

  public String getDeepLink() {
    return deepLink;
  }

  public String getWebPageUrl() {
    return webPageUrl;
  }

  public Long getSendDate() {
    return sendDate;
  }

  public Long getPopupExpirationTime() {
    return popupExpirationTime;
  }

  /** What opening the push does: {"type": "deeplink" | "webpage" | "webwidget", "url": ...}; null opens the app. */
  public JsonObject getPushAction() {
    return pushAction;
  }

  public JsonObject getCustomJson() {
    return customJson;
  }

  public void setCustomJson(JsonObject customJson) {
    this.customJson = customJson;
  }

  /** The clicked button's id (set on a button click). */
  public String getActionId() {
    return actionId;
  }

  public void setActionId(String actionId) {
    this.actionId = actionId;
  }

  public ObsalioPushStyle getPushStyle() {
    return pushStyle;
  }

  public List<ObsalioInteractiveAction> getInteractiveActions() {
    return interactiveActions;
  }

  InAppMessage getInAppMessage() {
    return inAppMessage;
  }
}
