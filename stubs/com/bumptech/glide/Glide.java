// Stand-in for Glide (com.github.bumptech.glide:glide).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
  /**
   * New each call; Glide caches it.
   */
  public static RequestManager with(Context context) { return new RequestManager(); }
}
