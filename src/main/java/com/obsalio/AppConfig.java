/*
 * Gson model of the app configuration the server returns, extending ResponseBase so it can be a
 * request's parsed reply. Each field reads from a short JSON key, and the getters hand the stored
 * values to the rest of the SDK unchanged.
 */
package com.obsalio;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The app configuration the server holds for this app (fetched at start, kept by StateManager).
 */
public class AppConfig extends ResponseBase {

  @SerializedName("td")
  private boolean testDevice;
  @SerializedName("tv")
  private List<TrackedView> trackedViews;
  @SerializedName("ta")
  private List<TrackedAction> trackedActions;
  @SerializedName("lh")
  private boolean locationHistoryEnabled;
  /**
   * Starts as an empty list, so getGeofences is non-null when the reply lacks the key.
   * trackedViews and trackedActions have no initializer and stay null in that case.
   */
  @SerializedName("gf")
  private ArrayList<ObsalioGeofence> geofences = new ArrayList<>();
  @SerializedName("sf")
  private boolean screenFlowEnabled;
  @SerializedName("ia")
  private boolean inputActionEnabled;
  @SerializedName("eua")
  private List<UiActionItem> excludedUiActions = new ArrayList<>();

  public boolean isTestDevice() {
    return testDevice;
  }

  List<TrackedView> getTrackedViews() {
    return trackedViews;
  }

  List<TrackedAction> getTrackedActions() {
    return trackedActions;
  }

  public boolean isLocationHistoryEnabled() {
    return locationHistoryEnabled;
  }

  /**
   * Returns the stored list itself; Obsalio.startLocation passes it straight to the provider's
   * location operations.
   */
  public List<ObsalioGeofence> getGeofences() {
    return geofences;
  }

  boolean isScreenFlowEnabled() {
    return screenFlowEnabled;
  }

  boolean isInputActionEnabled() {
    return inputActionEnabled;
  }

  List<UiActionItem> getExcludedUiActions() {
    return excludedUiActions;
  }
}
