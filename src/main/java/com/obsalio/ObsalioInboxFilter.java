package com.obsalio;

import java.util.List;

/**
 * Which inbox pushes to fetch: inbox statuses (a mask: unread 1, read 2, deleted 4), categories (all
 * when null or empty), page size, and whether expired pushes are included.
 */
public class ObsalioInboxFilter {

  final int status;
  final List<String> categories;
  final int pageSize;
  final boolean includeExpiredObjects;

  private ObsalioInboxFilter(Builder builder) {
    status = builder.status;
    categories = builder.categories;
    pageSize = builder.pageSize;
    includeExpiredObjects = builder.includeExpiredObjects;
  }

  public static class Builder {
    private int status;
    private List<String> categories;
    private int pageSize;
    private boolean includeExpiredObjects;

    public Builder status(int status) {
      this.status = status;
      return this;
    }

    public Builder categories(List<String> categories) {
      this.categories = categories;
      return this;
    }

    public Builder pageSize(int pageSize) {
      this.pageSize = pageSize;
      return this;
    }

    public Builder includeExpiredObjects(boolean includeExpiredObjects) {
      this.includeExpiredObjects = includeExpiredObjects;
      return this;
    }

    public ObsalioInboxFilter build() {
      return new ObsalioInboxFilter(this);
    }
  }
}
