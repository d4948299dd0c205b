package com.obsalio;

import com.google.gson.annotations.SerializedName;

/**
 * A UI action excluded by the app config: an item (view entry name) of a page (activity simple
 * name); an empty item excludes the whole page.
 */
class UiActionItem {
  @SerializedName("up") private String uiPage;
  @SerializedName("ui") private String uiItem;

  String getUiPage() {
    return uiPage;
  }

  String getUiItem() {
    return uiItem;
  }
}
