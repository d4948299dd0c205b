package com.obsalio;

import java.util.Map;

/** Gets the referrer's parameters with installTime, clickTime and referrerLink, or null and the reason. */
public interface InstallReferrerResult {
  void onInstallReferrerReceived(Map<String, String> params, String error);
}
