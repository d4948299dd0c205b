// Stand-in for Play Install Referrer (com.android.installreferrer:installreferrer): the connection
// succeeds when the Play Store is installed, and the details are what the Play Store holds (settable).
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
  /** The Play Store's install referrer details for this app (an empty Bundle gives no referrer). */
  public static volatile Bundle playStoreDetails = new Bundle();
  private final Context context;
  private boolean ready;

  private InstallReferrerClient(Context context) { this.context = context; }

  public static Builder newBuilder(Context context) { return new Builder(context); }

  public void startConnection(InstallReferrerStateListener listener) {
    try {
      context.getPackageManager().getPackageInfo("com.android.vending", 0);
      ready = true;
    } catch (PackageManager.NameNotFoundException e) {
      ready = false;
    }
    final int response = ready ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE;
    new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(response));
  }

  public boolean isReady() { return ready; }

  public ReferrerDetails getInstallReferrer() throws android.os.RemoteException {
    if (!ready) throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
    return new ReferrerDetails(playStoreDetails);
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
