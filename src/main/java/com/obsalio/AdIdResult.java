package com.obsalio;

/** Gets the advertising id, or null and the reason. */
public interface AdIdResult {
  void onAdIdReceived(String adId, String error);
}
