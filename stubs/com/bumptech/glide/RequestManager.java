// Stand-in for Glide (com.github.bumptech.glide:glide).
package com.bumptech.glide;

import android.graphics.Bitmap;

public class RequestManager {
  RequestManager() {}

  public RequestBuilder<Bitmap> asBitmap() { return new RequestBuilder<>(); }
}
