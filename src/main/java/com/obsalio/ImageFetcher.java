package com.obsalio;

import android.graphics.Bitmap;

/**
 * Loads an image from a URL off the caller's thread.
 */
interface ImageFetcher {

  interface Callback {
    /** The image, or null when it could not be loaded. Called on a worker thread. */
    void onFetched(Bitmap bitmap);
  }

  void fetch(String url, Callback callback);
}
