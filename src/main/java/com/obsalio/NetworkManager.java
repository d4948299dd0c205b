/*
 * Sends events and requests through NMApiInterface on one background thread. sendEvent wraps the
 * event in a code/time/data body and only logs failures. sendRequest serializes the request,
 * parses the reply into the request's response class and reports the outcome to a Callback. Both
 * run through execute(), which turns non-2xx replies into IOExceptions.
 */
package com.obsalio;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Posts events and requests to the server one at a time, in order, off the caller's thread.
 */
@Singleton
class NetworkManager {

  interface Callback<R extends ResponseBase> {
    void onSuccess(R response);

    void onFailure(Exception e);
  }

  private final NMApiInterface api;
  private final Gson gson;
  private final ObsalioLogger logger;
  /**
   * One daemon thread runs tasks in submission order, so sends never overlap and the thread does
   * not keep the process alive.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "obsalio-network");
    thread.setDaemon(true);
    return thread;
  });

  @Inject
  NetworkManager(NMApiInterface api, @Named("gson") Gson gson, ObsalioLogger logger) {
    this.api = api;
    this.gson = gson;
    this.logger = logger;
  }

  /**
   * The body, including "time", is built on the caller's thread, so the timestamp is the call time
   * rather than the send time.
   */
  void sendEvent(ObsalioEvent event) {
    JsonObject body = new JsonObject();
    body.addProperty("code", event.eventCode());
    body.addProperty("time", System.currentTimeMillis());
    body.add("data", gson.toJsonTree(event));
    executor.execute(() -> {
      try {
        // The null request type means no X-Request-Type header; Retrofit leaves out headers whose
        // value is null.
        execute(api.post(NMApiInterface.EVENT_PATH, null, body));
      } catch (Exception e) {
        // A failed event is only logged; it is not retried or queued.
        logger.e("Event " + event.eventCode() + " could not be sent", e);
      }
    });
  }

  /**
   * The cast is unchecked because the response class is known only at runtime, through
   * request.getResponseClass().
   */
  @SuppressWarnings("unchecked")
  <R extends ResponseBase> void sendRequest(RequestBase request, Callback<R> callback) {
    executor.execute(() -> {
      R response;
      try {
        String reply = execute(api.post(request.path(), request.getRequestType(), gson.toJsonTree(request)));
        // An empty body gives a null reply, and Gson then returns null, so onSuccess can receive
        // null.
        response = (R) gson.fromJson(reply, request.getResponseClass());
      } catch (Exception e) {
        logger.e("Request " + request.path() + " failed", e);
        // Both callbacks run on the network thread, so callers must post any UI work themselves.
        callback.onFailure(e);
        return;
      }
      // Kept outside the try, so an exception thrown in onSuccess is not turned into an onFailure
      // call.
      callback.onSuccess(response);
    });
  }

  // Runs the call; a reply other than 2xx is a failure. Returns the reply body.
  private static String execute(Call<ResponseBody> call) throws IOException {
    Response<ResponseBody> response = call.execute();
    if (!response.isSuccessful()) {
      // For example, a 404 from the event path gives the message "HTTP 404 /event/send".
      throw new IOException("HTTP " + response.code() + " " + call.request().url().encodedPath());
    }
    // try-with-resources closes the body after it is read, which releases the connection.
    try (ResponseBody body = response.body()) {
      return body != null ? body.string() : null;
    }
  }
}
