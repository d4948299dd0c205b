package com.obsalio;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * Image loads through Glide.
 */
final class GlideUtil {

  private GlideUtil() {
  }

  /** Starts loading the URL; the listener gets the image or the failure. */
  static void downloadImageWithListener(Context context, String url, RequestListener<Bitmap> listener) {
    Glide.with(context).asBitmap().load(url).listener(listener).submit();
  }

  /** Loads the URL scaled to width x height and waits for it; null on failure. Not on the main thread. */
  static Bitmap loadImageBitmap(Context context, String url, int width, int height) {
    try {
      return Glide.with(context).asBitmap().load(url).submit(width, height).get();
    } catch (Exception e) {
      return null;
    }
  }
}
