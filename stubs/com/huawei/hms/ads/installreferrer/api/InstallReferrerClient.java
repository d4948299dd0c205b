// Stand-in for Huawei Ads install referrer (com.huawei.hms:ads-installreferrer): the connection succeeds when
// Huawei AppGallery is installed, and the details are what AppGallery holds (settable).
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
  /** AppGallery's install referrer details for this app (the default gives no referrer). */
  public static volatile ReferrerDetails appGalleryDetails = new ReferrerDetails(null, 0, 0);
  private final Context context;
  private boolean ready;

  private InstallReferrerClient(Context context) { this.context = context; }

  public static Builder newBuilder(Context context) { return new Builder(context); }

  public void startConnection(InstallReferrerStateListener listener) {
    try {
      context.getPackageManager().getPackageInfo("com.huawei.appmarket", 0);
      ready = true;
    } catch (PackageManager.NameNotFoundException e) {
      ready = false;
    }
    final int response = ready ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE;
    new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(response));
  }

  public boolean isReady() { return ready; }

  public ReferrerDetails getInstallReferrer() throws java.io.IOException {
    if (!ready) throw new IllegalStateException("Service not connected.");
    return appGalleryDetails;
  }

  public void endConnection() { ready = false; }

  /** Response codes of the connection setup. */
  public static final class InstallReferrerResponse {
    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;
  }

  public static final class Builder {
    private final Context context;

    private Builder(Context context) { this.context = context; }

    public InstallReferrerClient build() { return new InstallReferrerClient(context); }
  }
}
