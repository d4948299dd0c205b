/*
 * Loads a push image as a Bitmap through GlideUtil with the injected Context and passes the
 * outcome to the caller's Callback: the bitmap on success, null on failure, so callers must treat
 * null as "no image".
 */
package com.obsalio;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import javax.inject.Inject;

/**
 * ImageFetcher over Glide.
 */
class PushImageFetcher implements ImageFetcher {

  private final Context context;

  @Inject
  PushImageFetcher(Context context) {
    this.context = context;
  }

  @Override
  public void fetch(String url, Callback callback) {
    GlideUtil.downloadImageWithListener(context, url, new RequestListener<Bitmap>() {
      @Override
      public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        callback.onFetched(null);
        // Returning false here and in onResourceReady leaves Glide's own handling in place; the
        // listener only observes the result.
        return false;
      }

      @Override
      public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                     boolean isFirstResource) {
        callback.onFetched(resource);
        return false;
      }
    });
  }
}
