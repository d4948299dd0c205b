package com.obsalio;

import com.google.gson.Gson;

/**
 * The SDK's one Gson: keeps @SerializedName keys, leaves nulls and transient fields out.
 */
public final class GsonUtil {

  private static final Gson GSON = new Gson();

  private GsonUtil() {
  }

  public static Gson gson() {
    return GSON;
  }
}
