package com.obsalio;

/**
 * Fetches the app configuration the server holds for this app.
 */
class RequestAppConfig extends RequestBase {

  RequestAppConfig() {
    super(3);
  }

  @Override
  public String path() {
    return "/app/config";
  }

  @Override
  public Class<? extends ResponseBase> getResponseClass() {
    return AppConfig.class;
  }
}
