package com.obsalio;

import androidx.annotation.Nullable;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Sends events, logs and requests to the server, all through NetworkManager.
 */
@Singleton
public class RequestSender {

  /** Gets a request's parsed reply. */
  public interface ResponseListener<R extends ResponseBase> {
    void onResponse(R response);
  }

  /** Turns a request's parsed reply into the value a caller waits for. */
  public interface ResponseMapper<R extends ResponseBase, T> {
    T map(R response);
  }

  private final NetworkManager networkManager;

  @Inject
  RequestSender(NetworkManager networkManager) {
    this.networkManager = networkManager;
  }

  public void sendRequestEvent(ObsalioEvent event) {
    networkManager.sendEvent(event);
  }

  public void sendEvent(ObsalioEvent event) {
    sendRequestEvent(event);
  }

  public void sendLog(String category, String message) {
    sendRequestEvent(new ObsalioLogEvent(category, message));
  }

  public void sendPermissionGranted(int permissionType) {
    sendRequestEvent(new EventPermission(permissionType, true));
  }

  public void sendPermissionDenied(int permissionType) {
    sendRequestEvent(new EventPermission(permissionType, false));
  }

  /** Sends a request; the listener (if any) gets the reply, a failure is only logged (by NetworkManager). */
  public <R extends ResponseBase> void sendRequest(RequestBase request, @Nullable ResponseListener<R> listener) {
    networkManager.sendRequest(request, new NetworkManager.Callback<R>() {
      @Override
      public void onSuccess(R response) {
        if (listener != null) {
          listener.onResponse(response);
        }
      }

      @Override
      public void onFailure(Exception e) {
        // NetworkManager has logged it.
      }
    });
  }

  /** Sends a request and resumes the continuation with the mapped reply or with the failure. */
  public <R extends ResponseBase, T> void sendRequest(RequestBase request, ResponseMapper<R, T> mapper,
                                                     Continuation<? super T> continuation) {
    networkManager.sendRequest(request, new NetworkManager.Callback<R>() {
      @Override
      public void onSuccess(R response) {
        continuation.resumeWith(mapper.map(response));
      }

      @Override
      public void onFailure(Exception e) {
        continuation.resumeWith(ResultKt.createFailure(e));
      }
    });
  }
}
