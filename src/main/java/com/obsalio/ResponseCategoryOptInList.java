package com.obsalio;

import com.google.gson.annotations.SerializedName;
import com.obsalio.data.NMCategoryPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the opt-in requests: the user's category opt-ins.
 */
class ResponseCategoryOptInList extends ResponseBase {

  @SerializedName("categories")
  private List<NMCategoryPreference> preferences = new ArrayList<>();

  List<NMCategoryPreference> getPreferences() {
    return preferences;
  }
}
