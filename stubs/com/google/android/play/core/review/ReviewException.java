// Stand-in for Play In-App Review (com.google.android.play:review).
package com.google.android.play.core.review;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class ReviewException extends ApiException {
  static final int PLAY_STORE_NOT_FOUND = -1;

  public ReviewException(int errorCode) {
    super(new Status(errorCode));
  }
}
