// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks).
package com.google.android.gms.tasks;

public final class Tasks {
  public static <T> Task<T> forResult(T result) {
    Task<T> t = new Task<>();
    t.complete(result, null);
    return t;
  }

  public static <T> Task<T> forException(Exception e) {
    Task<T> t = new Task<>();
    t.complete(null, e);
    return t;
  }
}
