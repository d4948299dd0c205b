/*
 * Gson fills each field from the JSON key in its SerializedName, so a field can be renamed freely
 * but changing a key stops that value from being read.
 */
package com.obsalio;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * One inbox category: its name, status object, message counts and last message.
 */
public class ObsalioCategory {

  @SerializedName("name")
  private String categoryName;
  @SerializedName("status")
  private JsonObject status;
  @SerializedName("read")
  private Integer readCount;
  /**
   * The counts are boxed Integers, so a key missing from the response leaves them null rather than
   * 0, and unboxing one then throws.
   */
  @SerializedName("unread")
  private Integer unReadCount;
  @SerializedName("deleted")
  private Integer deletedCount;
  @SerializedName("last")
  private ObsalioPushObject lastMessage;

  public String getCategoryName() {
    return categoryName;
  }

  public JsonObject getStatus() {
    return status;
  }

  public Integer getReadCount() {
    return readCount;
  }

  public Integer getUnReadCount() {
    return unReadCount;
  }

  public Integer getDeletedCount() {
    return deletedCount;
  }

  public ObsalioPushObject getLastMessage() {
    return lastMessage;
  }
}
