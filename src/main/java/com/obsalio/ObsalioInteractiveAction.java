package com.obsalio;

import com.google.gson.JsonObject;

/**
 * A notification button (Gson; the JSON keys are the field names).
 */
public class ObsalioInteractiveAction {

  private String id;
  private String actionTitle;
  private String actionIconName;
  private JsonObject customJson;

  public String getId() {
    return id;
  }

  public String getActionTitle() {
    return actionTitle;
  }

  /** A drawable resource name. */
  public String getActionIconName() {
    return actionIconName;
  }

  public JsonObject getCustomJson() {
    return customJson;
  }
}
