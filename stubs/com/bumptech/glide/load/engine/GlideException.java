// Stand-in for Glide (com.github.bumptech.glide:glide).
package com.bumptech.glide.load.engine;

public final class GlideException extends Exception {
  public GlideException(String message) { super(message); }
}
