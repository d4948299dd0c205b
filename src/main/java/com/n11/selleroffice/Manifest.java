/*
 * Holds the custom permission name strings for the com.n11.selleroffice package, grouped in a
 * nested permission class so code can refer to them as constants.
 */
package com.n11.selleroffice;

public final class Manifest {
  public static final class permission {
    public static final String BOOT="com.n11.selleroffice.permission.BOOT";
    public static final String GEOFENCE="com.n11.selleroffice.permission.GEOFENCE";
    public static final String PROCESS_PUSH_MSG="com.n11.selleroffice.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.n11.selleroffice.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.n11.selleroffice.permission.PUSH_WRITE_PROVIDER";
  }
}
