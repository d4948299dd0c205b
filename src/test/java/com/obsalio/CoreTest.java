/*
 * Runs the SDK against a local BackendServer under Robolectric and checks what reaches it: event
 * and log bodies with their API-key header, the HTTP logging switch, one-time removal of a legacy
 * registration id, typed remote config, coupon pages and the e-mail permission. Each test gets a
 * server started in setUp and starts the SDK itself through startSdk. It then blocks on the
 * server's await methods or on a CompletableFuture filled by a callback, each with a bound, rather
 * than sleeping. Tests that assert something did not happen first call drain, so that earlier
 * queued requests have had their chance to arrive.
 */
package com.obsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.obsalio.callbacks.NMRemoteConfigCallback;
import com.obsalio.data.NMCouponDetail;
import com.obsalio.data.RemoteConfigEntryType;
import com.obsalio.events.ObsalioEventScreenError;
import com.obsalio.obsalio_flutter_sdk.FObsalio;
import com.obsalio.obsalio_flutter_sdk.FObsalioConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Events and logs, legacy cleanup, remote config, coupons and e-mail permission, and the rules they rest on,
 * run against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

  /**
   * Started in setUp and stopped in tearDown for every test, so responses configured with put or
   * fail and the requests it records belong to one test.
   */
  private BackendServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    server = BackendServer.start();
    app = RuntimeEnvironment.getApplication();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  // The host's start (NMApp: FObsalio.initObsalio with its configuration).
  private void startSdk(boolean logging) {
    // Calling this again within a test repeats the SDK's start-time work, which the legacy-id test
    // uses to trigger its check three times; the "key-1" given here is what the X-Api-Key header
    // assertion expects.
    FObsalio.initObsalio(new FObsalioConfiguration.Builder().firebaseSenderId("sender")
        .apiKey("key-1").logging(logging).build(app));
  }

  // Sends a marker event: requests queued before it have reached the server once it arrives.
  private void drain() throws Exception {
    Obsalio.sendEvent(new ObsalioLogEvent("test", "marker"));
    // Counts the n:log events already received and waits for one more, so log events sent earlier
    // in the same test cannot satisfy the wait by themselves.
    server.awaitEvents("n:log", server.events("n:log").size() + 1);
  }

  private static boolean httpLogged() {
    // ShadowLog collects the android.util.Log output of the running test; only entries under the
    // Obsalio tag whose message starts with "--> POST" count as a logged HTTP request.
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if ("Obsalio".equals(item.tag) && item.msg.startsWith("--> POST")) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void eventAndLogReachServerWithCodesKeysAndApiKey() throws Exception {
    startSdk(true);
    // The page id is never set, which is why the body below is expected to lack its field instead
    // of carrying a null.
    ObsalioEventScreenError error = new ObsalioEventScreenError();
    error.setErrorTitle("Oops");
    error.setErrorMessage("Broken");
    Obsalio.sendEvent(error);
    // Goes through the module's request sender directly rather than Obsalio.sendEvent; the body is
    // checked in the same way as a sent event.
    NMSDKModule.getRequestSender().sendLog("webWidget", "bad json");

    // awaitEvents waits until the given number of events with that code have arrived and returns
    // them; each event's fields sit under its "data" object.
    JsonObject screenError = server.awaitEvents("n:see", 1).get(0).getAsJsonObject("data");
    assertEquals("Oops", screenError.get("ea").getAsString());
    assertEquals("Broken", screenError.get("eb").getAsString());
    assertFalse(screenError.has("ee")); // null page id left out
    JsonObject log = server.awaitEvents("n:log", 1).get(0).getAsJsonObject("data");
    assertEquals("webWidget", log.get("ea").getAsString());
    assertEquals("bad json", log.get("eb").getAsString());
    assertEquals("key-1", server.header(BackendServer.EVENT_PATH, "X-Api-Key"));
    // Passes only because startSdk(true) switched logging on; the next test checks the opposite
    // switch.
    assertTrue(httpLogged());
  }

  @Test
  public void loggingOff_httpTrafficIsNotLogged() throws Exception {
    startSdk(false);
    // Clears what start-up logged, so only the marker request sent by drain decides whether HTTP
    // traffic is logged.
    ShadowLog.clear();
    drain();
    assertFalse(httpLogged());
  }

  @Test
  public void legacyIdsSentOnceAtStartThenCleared() throws Exception {
    startSdk(true);
    // Draining first means any start-time request would already have arrived, so the empty list
    // really means nothing was sent.
    drain();
    assertTrue(server.received("/user/removeLegacyData").isEmpty()); // no old ids: nothing sent

    // commit writes synchronously, so the old id is stored before the next start reads it.
    app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "old-reg").commit();
    startSdk(true);
    JsonObject body = server.await("/user/removeLegacyData", 1).get(0);
    assertEquals("old-reg", body.get("regId").getAsString());
    // Draining gives the start-time work around the removal request time to finish before the
    // preferences are read.
    drain();
    SharedPreferences settings = app.getSharedPreferences("generalSettings", Context.MODE_PRIVATE);
    assertTrue(settings.getBoolean("legacyRmvd", false));
    assertNull(app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", null));

    // A new id stored after the removal flag is set: the next start must not send a second
    // request, so the count stays at 1.
    app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "again").commit();
    startSdk(true);
    drain();
    assertEquals(1, server.received("/user/removeLegacyData").size()); // once removed, not again
  }

  /**
   * Turns each of the two callback outcomes into a future that the test can wait on with a
   * timeout; the error test also checks that the configs future is never completed.
   */
  private static class ConfigCallback extends NMRemoteConfigCallback {
    final CompletableFuture<HashMap<String, RemoteConfigEntry>> configs = new CompletableFuture<>();
    final CompletableFuture<String> error = new CompletableFuture<>();

    @Override
    public void onRemoteConfigFetched(HashMap<String, RemoteConfigEntry> fetched) {
      configs.complete(fetched);
    }

    @Override
    public void onRemoteConfigError(String message) {
      error.complete(message);
    }
  }

  @Test
  public void remoteConfigReachesCallbackWithTypes() throws Exception {
    startSdk(true);
    // One entry per entry type, so each type is checked to match the value it came with.
    server.put("/remote-config/get", "{\"data\":{\"title\":{\"value\":\"Hi\",\"type\":\"STRING\"},"
        + "\"limit\":{\"value\":42,\"type\":\"NUMBER\"},\"on\":{\"value\":true,\"type\":\"BOOLEAN\"}}}");
    ConfigCallback callback = new ConfigCallback();
    Obsalio.fetchRemoteConfig(callback);

    HashMap<String, RemoteConfigEntry> configs = callback.configs.get(10, TimeUnit.SECONDS);
    assertEquals(RemoteConfigEntryType.STRING, configs.get("title").getType());
    assertEquals("Hi", configs.get("title").getValue());
    assertEquals(RemoteConfigEntryType.NUMBER, configs.get("limit").getType());
    // Compared through Number.intValue, so the check holds whichever Number subclass the JSON 42
    // is turned into.
    assertEquals(42, ((Number) configs.get("limit").getValue()).intValue());
    assertEquals(RemoteConfigEntryType.BOOLEAN, configs.get("on").getType());
    assertEquals(true, configs.get("on").getValue());
  }

  @Test
  public void serverErrorReachesOnRemoteConfigError() throws Exception {
    startSdk(true);
    // Makes this path answer with status 500; the error message handed to the callback is expected
    // to contain "HTTP 500".
    server.fail("/remote-config/get", 500);
    ConfigCallback callback = new ConfigCallback();
    Obsalio.fetchRemoteConfig(callback);

    assertTrue(callback.error.get(10, TimeUnit.SECONDS).contains("HTTP 500"));
    assertFalse(callback.configs.isDone());
  }

  @Test
  public void couponPageComesBackAsCouponDetails() throws Exception {
    startSdk(true);
    // The third entry carries only a cid; two coupons are expected back, matching the page size of
    // 2 asked for below.
    server.put("/coupon/fetch", "{\"cps\":[{\"cid\":\"c1\",\"name\":\"Ten\",\"code\":\"TEN\",\"ad\":1000,\"ed\":2000},"
        + "{\"cid\":\"c2\",\"name\":\"Free\",\"code\":\"FREE\",\"ad\":3000,\"ed\":4000},{\"cid\":\"c3\"}]}");
    CompletableFuture<Object> result = new CompletableFuture<>();
    // Calls the Kotlin suspend function from Java by handing it a Continuation; on success
    // resumeWith receives the list itself, which the cast below relies on.
    Obsalio.fetchCoupons(1, 2, new Continuation<List<NMCouponDetail>>() {
      @Override
      public CoroutineContext getContext() {
        // With an empty context no dispatcher is chosen, so resumption runs on whichever thread
        // the SDK resumes from.
        return EmptyCoroutineContext.INSTANCE;
      }

      @Override
      public void resumeWith(Object value) {
        result.complete(value);
      }
    });

    @SuppressWarnings("unchecked")
    List<NMCouponDetail> coupons = (List<NMCouponDetail>) result.get(10, TimeUnit.SECONDS);
    assertEquals(2, coupons.size());
    assertEquals(new NMCouponDetail("c1", "Ten", "TEN", 1000L, 2000L), coupons.get(0));
    assertEquals(new NMCouponDetail("c2", "Free", "FREE", 3000L, 4000L), coupons.get(1));
    // The request body's max must equal the second argument given to fetchCoupons.
    assertEquals(2, server.last("/coupon/fetch").get("max").getAsInt());
  }

  @Test
  public void serverHoldsLastEmailPermission() throws Exception {
    startSdk(true);
    Obsalio.setEmailPermission(true);
    Obsalio.setEmailPermission(false);

    // Both requests must arrive; the last one holding false shows they are sent in the order the
    // calls were made.
    assertEquals(2, server.await("/user/setEmailSubscribeSdk", 2).size());
    assertFalse(server.last("/user/setEmailSubscribeSdk").get("allowed").getAsBoolean());
  }
}
