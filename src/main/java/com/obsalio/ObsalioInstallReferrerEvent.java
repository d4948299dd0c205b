package com.obsalio;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Install attribution: the referrer's nm_* parameters with installTime, clickTime and referrerLink
 * (Google also installVersion and instantExperienceLaunched).
 */
public class ObsalioInstallReferrerEvent extends ObsalioEvent {

  private static final String EVENT_CODE = "n:ir";

  @SerializedName("ea")
  private final Map<String, String> referrer;

  public ObsalioInstallReferrerEvent(Map<String, String> referrer) {
    this.referrer = referrer;
  }

  @Override
  protected String eventCode() {
    return EVENT_CODE;
  }
}
