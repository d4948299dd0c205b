// Stand-in for Huawei Ads install referrer (com.huawei.hms:ads-installreferrer).
package com.huawei.hms.ads.installreferrer.api;

public class ReferrerDetails {
  private final String installReferrer;
  private final long clickSeconds;
  private final long installBeginSeconds;

  public ReferrerDetails(String installReferrer, long referrerClickTimestampSeconds, long installBeginTimestampSeconds) {
    this.installReferrer = installReferrer;
    clickSeconds = referrerClickTimestampSeconds;
    installBeginSeconds = installBeginTimestampSeconds;
  }

  public String getInstallReferrer() { return installReferrer; }

  public long getReferrerClickTimestampSeconds() { return clickSeconds; }

  public long getInstallBeginTimestampSeconds() { return installBeginSeconds; }
}
