// Stand-in for Google Play services base (com.google.android.gms:play-services-base).
package com.google.android.gms.common;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
  private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

  public static GoogleApiAvailability getInstance() { return INSTANCE; }
}
