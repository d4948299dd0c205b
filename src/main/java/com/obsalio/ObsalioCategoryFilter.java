package com.obsalio;

/**
 * Which inbox categories to fetch: the inbox statuses counted (a mask, as in ObsalioInboxFilter), page
 * size, and whether expired pushes are counted.
 */
public class ObsalioCategoryFilter {

  final int status;
  final int pageSize;
  final boolean includeExpiredObjects;

  private ObsalioCategoryFilter(Builder builder) {
    status = builder.status;
    pageSize = builder.pageSize;
    includeExpiredObjects = builder.includeExpiredObjects;
  }

  public static class Builder {
    private int status;
    private int pageSize;
    private boolean includeExpiredObjects;

    public Builder status(int status) {
      this.status = status;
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

    public ObsalioCategoryFilter build() {
      return new ObsalioCategoryFilter(this);
    }
  }
}
