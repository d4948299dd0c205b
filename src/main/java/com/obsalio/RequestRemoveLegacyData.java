/*
 * Posts the two ids given at construction, under the keys "regId" and "iid", to
 * /user/removeLegacyData.
 */
package com.obsalio;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to remove the older SDK's registration id and installation id.
 */
class RequestRemoveLegacyData extends RequestBase {

  @Expose
  @SerializedName("regId")
  private final String legacyRegistrationId;
  @Expose
  @SerializedName("iid")
  private final String legacyPushInstanceId;

  RequestRemoveLegacyData(String legacyRegistrationId, String legacyPushInstanceId) {
    super(3);
    this.legacyRegistrationId = legacyRegistrationId;
    this.legacyPushInstanceId = legacyPushInstanceId;
  }

  @Override
  public String path() {
    return "/user/removeLegacyData";
  }

  @Override
  public Class<? extends ResponseBase> getResponseClass() {
    // Nothing in the reply is read for this request, so it is parsed as plain ResponseBase.
    return ResponseBase.class;
  }
}
