// Stand-in for Play In-App Review (com.google.android.play:review): the flow can be had when the Play
// Store is installed; launching it completes without telling whether a review was shown.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
  private final Context context;

  ReviewManager(Context context) { this.context = context; }

  public Task<ReviewInfo> requestReviewFlow() {
    try {
      context.getPackageManager().getPackageInfo("com.android.vending", 0);
      return Tasks.forResult(new ReviewInfo());
    } catch (PackageManager.NameNotFoundException e) {
      return Tasks.forException(new ReviewException(ReviewException.PLAY_STORE_NOT_FOUND));
    }
  }

  public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
    return Tasks.forResult(null);
  }
}
