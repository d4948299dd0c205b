// Stand-in for Glide (com.github.bumptech.glide:glide): a bitmap load fetches the URL over OkHttp
// on a worker thread and decodes it with BitmapFactory; the listener is told on that thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder<T> {
  private static final OkHttpClient CLIENT = new OkHttpClient();
  private String model;
  private RequestListener<T> listener;

  RequestBuilder() {}

  public RequestBuilder<T> load(String url) { model = url; return this; }

  public RequestBuilder<T> listener(RequestListener<T> requestListener) { listener = requestListener; return this; }

  public FutureTarget<T> submit() { return submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL); }

  @SuppressWarnings("unchecked")
  public FutureTarget<T> submit(int width, int height) {
    final String url = model;
    final RequestListener<T> l = listener;
    // Every submit fetches over the network; Glide would serve repeats from its caches.
    Load<T> load = new Load<>(() -> {
      try (Response r = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
        byte[] bytes = r.isSuccessful() ? r.body().bytes() : null;
        Bitmap b = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (b == null) throw new GlideException("Failed to load resource " + url + " (HTTP " + r.code() + ")");
        return (T) (width == Target.SIZE_ORIGINAL ? b : Bitmap.createScaledBitmap(b, width, height, true));
      }
    });
    new Thread(() -> {
      load.run();
      try {
        T resource = load.get();
        // The listener's return value is ignored here; in Glide, true stops the target from being
        // told.
        if (l != null) l.onResourceReady(resource, url, load, DataSource.REMOTE, true);
      } catch (Exception e) {
        Throwable c = e.getCause();
        if (l != null) l.onLoadFailed(c instanceof GlideException ? (GlideException) c : new GlideException(String.valueOf(c)), url, load, true);
      }
    }, "glide-load").start();
    return load;
  }

  private static final class Load<T> extends FutureTask<T> implements FutureTarget<T> {
    Load(Callable<T> callable) { super(callable); }
  }
}
