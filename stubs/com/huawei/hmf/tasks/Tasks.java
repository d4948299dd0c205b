// Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks).
package com.huawei.hmf.tasks;

public final class Tasks {
  public static <T> Task<T> fromResult(T result) {
    Task<T> t = new Task<>();
    t.complete(result, null);
    return t;
  }

  public static <T> Task<T> fromException(Exception e) {
    Task<T> t = new Task<>();
    t.complete(null, e);
    return t;
  }
}
