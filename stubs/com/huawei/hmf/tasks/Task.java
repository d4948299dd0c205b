// Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks): a result that completes once;
// listeners are called on the main looper.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/**
 * HMF's real Task is abstract and also offers getResult, getException and isComplete, whereas this
 * one exposes only listeners and isSuccessful.
 */
public class Task<TResult> {
  private final List<Runnable> waiting = new ArrayList<>();
  private boolean complete;
  private TResult result;
  private Exception exception;

  Task() {}

  synchronized void complete(TResult result, Exception exception) {
    if (complete) throw new IllegalStateException("Task is already complete");
    complete = true;
    this.result = result;
    this.exception = exception;
    for (Runnable r : waiting) post(r);
    waiting.clear();
  }

  private static void post(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }

  private synchronized Task<TResult> on(Runnable r) {
    if (complete) post(r); else waiting.add(r);
    return this;
  }

  public synchronized boolean isSuccessful() { return complete && exception == null; }

  public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
    return on(() -> listener.onComplete(this));
  }

  public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
    return on(() -> { if (exception == null) listener.onSuccess(result); });
  }

  public Task<TResult> addOnFailureListener(OnFailureListener listener) {
    return on(() -> { if (exception != null) listener.onFailure(exception); });
  }
}
