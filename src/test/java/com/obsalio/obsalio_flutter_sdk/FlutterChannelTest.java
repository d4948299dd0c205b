/*
 * Calls the plugin's obsalio_flutter_sdk method channel on the Flutter engine of a launched
 * MainActivity, as Dart would. It checks the lists and maps the plugin answers, built from
 * responses that BackendServer serves for each test. setUp pins the default time zone to UTC so
 * that dates format predictably, and reaches the engine's DartExecutor by reflection. call() sends
 * one MethodCall and pumps the main looper until an answer arrives. push() builds the inbox JSON
 * that the tests serve.
 */
package com.obsalio.obsalio_flutter_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.n11.selleroffice.MainActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The plugin's channel calls on MainActivity's engine, answered from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelTest {

  /**
   * Saved when the test instance is made and put back in tearDown, since setUp changes the
   * process-wide default.
   */
  private final TimeZone zone = TimeZone.getDefault();
  private BackendServer server;
  private DartExecutor messenger;

  @Before
  public void setUp() throws Exception {
    // In UTC, the sendDate 1704164645000 formats as 2024-01-02 03:04:05 and 4102444800000 as
    // 2100-01-01 00:00:00, as the inbox test expects.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    server = BackendServer.start();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // getFlutterEngine is not public on FlutterActivity, so it is reached by reflection after
    // setup has created the engine.
    Method engine = FlutterActivity.class.getDeclaredMethod("getFlutterEngine");
    engine.setAccessible(true);
    messenger = ((FlutterEngine) engine.invoke(activity)).getDartExecutor();
  }

  @After
  public void tearDown() {
    server.stop();
    TimeZone.setDefault(zone);
  }

  // Calls the channel as the Dart side does; waits for the answer, given on the main thread.
  private Object call(String method, Map<String, Object> args) throws Exception {
    // A one-slot array lets the callbacks hand out the answer. Each outcome sets it to a non-null
    // value, except a success with null, which leaves the loop to run out and returns null.
    Object[] answer = new Object[1];
    messenger.invokeMethod("obsalio_flutter_sdk", new MethodCall(method, args), new MethodChannel.Result() {
      @Override
      public void success(Object result) {
        answer[0] = result;
      }

      @Override
      public void error(String errorCode, String errorMessage, Object errorDetails) {
        answer[0] = "error " + errorCode;
      }

      @Override
      public void notImplemented() {
        answer[0] = "notImplemented";
      }
    });
    // Polls up to 200 times, about 10 s, idling the main looper each round so that the answer can
    // be delivered.
    for (int i = 0; i < 200 && answer[0] == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return answer[0];
  }

  /**
   * Builds one inbox push as JSON with a fixed sendDate. A null expires leaves popupExpirationTime
   * out, and the title and body are T and B followed by the id.
   */
  private static String push(String id, String status, String category, Long expires) {
    return "{\"pushId\":\"" + id + "\",\"inboxStatus\":\"" + status + "\",\"category\":\"" + category + "\","
        + "\"sendDate\":1704164645000,\"customJson\":{\"k\":\"v\"},"
        + (expires != null ? "\"popupExpirationTime\":" + expires + "," : "")
        + "\"pushStyle\":{\"contentTitle\":\"T " + id + "\",\"contentText\":\"B " + id + "\"}}";
  }

  @Test
  @SuppressWarnings("unchecked")
  public void inboxCategoriesAndPreferencesAsMaps() throws Exception {
    // Unread news only, not expired, two per page: p1 and p5 (p2 read, p3 promo, p4 expired, p6 beyond the page).
    server.put("/inbox/fetch", "{\"pushes\":[" + push("p1", "unread", "news", 4102444800000L) + ","
        + push("p2", "read", "news", null) + "," + push("p3", "unread", "promo", null) + ","
        + push("p4", "unread", "news", 1000L) + "," + push("p5", "unread", "news", null) + ","
        + push("p6", "unread", "news", null) + "]}");
    // The answer is a list of maps with the push fields renamed, such as title and body taken from
    // pushStyle and dates given as strings.
    List<Map<String, Object>> inbox = (List<Map<String, Object>>) call("fetchInbox", Map.of("status", 1,
        "categories", List.of("news"), "pageSize", 2, "includeExpiredObjects", false));
    assertEquals(2, inbox.size());
    Map<String, Object> first = inbox.get(0);
    assertEquals("p1", first.get("pushId"));
    assertEquals("p5", inbox.get(1).get("pushId"));
    assertEquals("T p1", first.get("title"));
    assertEquals("B p1", first.get("body"));
    assertEquals("2024-01-02 03:04:05", first.get("sendDate"));
    assertEquals("2100-01-01 00:00:00", first.get("expireTime"));
    assertEquals(Map.of("k", "v"), first.get("customJson"));

    // Only news has counts; the promo entry, which has just a name, is not in the answer.
    server.put("/inbox/categories", "{\"categories\":[{\"name\":\"news\",\"status\":{\"optIn\":true},\"read\":1,"
        + "\"unread\":2,\"deleted\":0,\"last\":" + push("p1", "unread", "news", null) + "},{\"name\":\"promo\"}]}");
    List<Map<String, Object>> categories = (List<Map<String, Object>>) call("fetchInboxCategories",
        Map.of("status", 7, "pageSize", 1, "includeExpiredObjects", true));
    assertEquals(1, categories.size());
    Map<String, Object> news = categories.get(0);
    assertEquals("news", news.get("category_name"));
    // The status and the last message come back as JSON strings, not maps.
    assertEquals("{\"optIn\":true}", news.get("category_status"));
    assertEquals(List.of(1, 2, 0), List.of(news.get("category_read_count"), news.get("category_unread_count"),
        news.get("category_deleted_count")));
    assertTrue(((String) news.get("category_last_message")).contains("\"title\":\"T p1\""));
    // includeExpiredObjects true reaches the request body as includeExpired.
    assertTrue(server.last("/inbox/categories").get("includeExpired").getAsBoolean());

    server.put("/user/getCategoryOptInList", "{\"categories\":[{\"id\":3,\"name\":\"news\",\"optIn\":true}]}");
    // No arguments are needed; id, name and optIn become categoryId, categoryName and optInStatus.
    assertEquals(List.of(Map.of("categoryId", 3, "categoryName", "news", "optInStatus", true)),
        call("fetchCategoryPreferences", null));
  }

  @Test
  public void emptyInboxAnswersEmptyList() throws Exception {
    server.put("/inbox/fetch", "{}");
    // A response with no pushes gives an empty list, not an error.
    assertEquals(List.of(), call("fetchInbox", Map.of("status", 1, "pageSize", 5, "includeExpiredObjects", true)));
  }

  @Test
  public void failedFetchAnswersError_unknownMethodNotImplemented() throws Exception {
    server.fail("/inbox/fetch", 500);
    // A 500 from the server gives an error with code obsalio, and a method the plugin does not
    // handle gives notImplemented.
    assertEquals("error obsalio", call("fetchInbox", Map.of("status", 1, "pageSize", 5,
        "includeExpiredObjects", true)));
    assertEquals("notImplemented", call("subscribe", null));
  }
}
