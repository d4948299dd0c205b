/*
 * Collects the sender id, API key and logging flag through a chained Builder, with the Context
 * given only at build; FObsalio.initObsalio reads the package-private fields. A value that is
 * never set stays null, or false for logging.
 */
package com.obsalio.obsalio_flutter_sdk;

import android.content.Context;

/**
 * The host's SDK configuration, given to FObsalio.initObsalio.
 */
public class FObsalioConfiguration {

  final Context context;
  final String firebaseSenderId;
  final String apiKey;
  final boolean logging;

  private FObsalioConfiguration(Builder builder, Context context) {
    this.context = context;
    this.firebaseSenderId = builder.firebaseSenderId;
    this.apiKey = builder.apiKey;
    this.logging = builder.logging;
  }

  public static class Builder {
    private String firebaseSenderId;
    private String apiKey;
    private boolean logging;

    public Builder firebaseSenderId(String firebaseSenderId) {
      this.firebaseSenderId = firebaseSenderId;
      return this;
    }

    public Builder apiKey(String apiKey) {
      this.apiKey = apiKey;
      return this;
    }

    public Builder logging(boolean logging) {
      this.logging = logging;
      return this;
    }

    /**
     * Each build copies the builder's current values, so one builder can make several
     * configurations.
     */
    public FObsalioConfiguration build(Context context) {
      return new FObsalioConfiguration(this, context);
    }
  }
}
