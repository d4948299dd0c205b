package com.obsalio;

/** Gets the provider's push token, or null and the reason. */
public interface TokenResult {
  void onTokenReceived(String token, String error);
}
