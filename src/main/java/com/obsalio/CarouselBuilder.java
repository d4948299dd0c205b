package com.obsalio;

import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * Draws slider, carousel and product-discovery pushes.
 */
interface CarouselBuilder {

  /** Redraws the push at the bundle's index (after a NEXT, PREV or ITEM tap). */
  void build(Bundle data);

  /** First draw, on the push's notification builder. */
  void build(Bundle data, NotificationCompat.Builder notificationBuilder);
}
