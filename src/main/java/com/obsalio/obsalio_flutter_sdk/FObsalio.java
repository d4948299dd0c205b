package com.obsalio.obsalio_flutter_sdk;

import com.obsalio.Obsalio;

/**
 * The plugin's start of the SDK, called from the host's Application.onCreate.
 */
public class FObsalio {

  public static void initObsalio(FObsalioConfiguration configuration) {
    Obsalio.start(configuration.context, configuration.firebaseSenderId, configuration.apiKey, configuration.logging);
  }
}
