package com.n11.selleroffice;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.n11.selleroffice";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SellerOfficePROD";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.5";
  public static final String OBSALIO_API_KEY = "YOUR_OBSALIO_API_KEY";
  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
}
