package com.obsalio;

/**
 * Base of the requests sent to the server: its fields form the JSON body posted to path().
 */
public abstract class RequestBase {

  private final transient int requestType;

  public RequestBase(int requestType) {
    this.requestType = requestType;
  }

  int getRequestType() {
    return requestType;
  }

  public abstract String path();

  // 1 = POST, the only method the server takes.
  public int getHttpMethod() {
    return 1;
  }

  public abstract Class<? extends ResponseBase> getResponseClass();
}
