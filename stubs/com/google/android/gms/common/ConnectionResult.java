// Stand-in for Google Play services base (com.google.android.gms:play-services-basement).
package com.google.android.gms.common;

public final class ConnectionResult {
  public static final int SUCCESS = 0;
  public static final int SERVICE_MISSING = 1;
}
