// Stands in for the SDK's REST backend (which cannot be had): a small HTTP server on localhost:8089
// (the SDK's base URL, string resource obsalio_base_url). It keeps every body it receives, per path,
// and answers a POST from the data given to it for that path ("{}" if none), paging the data's lists
// when the body asks for a page; a GET is answered from the bytes given for that path.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendServer {

  public static final int PORT = 8089;
  public static final String EVENT_PATH = "/event/send";
  public static final String INBOX_PATH = "/inbox/fetch";
  private static final List<String> INBOX_STATUSES = List.of("unread", "read", "deleted");

  private final HttpServer server;
  private final Map<String, String> data = new ConcurrentHashMap<>();
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  private final Map<String, Integer> failures = new ConcurrentHashMap<>();
  private final Map<String, List<String>> received = new ConcurrentHashMap<>();
  private final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();

  private BackendServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public static BackendServer start() throws IOException {
    return new BackendServer();
  }

  public void stop() {
    server.stop(0);
  }

  /** JSON to answer a POST to this path with. */
  public void put(String path, String json) {
    data.put(path, json);
  }

  /** Bytes to answer a GET of this path with (e.g. an image). */
  public void putFile(String path, byte[] bytes) {
    files.put(path, bytes);
  }

  /** Answer this path with an HTTP error status from now on. */
  public void fail(String path, int status) {
    failures.put(path, status);
  }

  /** The bodies received at this path, oldest first. */
  public List<JsonObject> received(String path) {
    List<JsonObject> bodies = new ArrayList<>();
    for (String body : received.getOrDefault(path, new ArrayList<>())) {
      bodies.add(JsonParser.parseString(body).getAsJsonObject());
    }
    return bodies;
  }

  /** The last body received at this path, or null. */
  public JsonObject last(String path) {
    List<JsonObject> bodies = received(path);
    return bodies.isEmpty() ? null : bodies.get(bodies.size() - 1);
  }

  /** A header of the last request to this path. */
  public String header(String path, String name) {
    return lastHeaders.getOrDefault(path, new ConcurrentHashMap<>()).get(name.toLowerCase());
  }

  /** The received events ({"code", "time", "data"}) with this code, oldest first. */
  public List<JsonObject> events(String code) {
    List<JsonObject> events = new ArrayList<>();
    for (JsonObject event : received(EVENT_PATH)) {
      if (code.equals(event.get("code").getAsString())) {
        events.add(event);
      }
    }
    return events;
  }

  /** Waits up to 10 s for at least count bodies at this path; returns them. */
  public List<JsonObject> await(String path, int count) throws InterruptedException {
    for (int i = 0; i < 200 && received.getOrDefault(path, new ArrayList<>()).size() < count; i++) {
      Thread.sleep(50);
    }
    return received(path);
  }

  /** Waits up to 10 s for at least count events with this code; returns them. */
  public List<JsonObject> awaitEvents(String code, int count) throws InterruptedException {
    for (int i = 0; i < 200 && events(code).size() < count; i++) {
      Thread.sleep(50);
    }
    return events(code);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    byte[] reply;
    if ("GET".equals(exchange.getRequestMethod())) {
      reply = files.get(path);
    } else {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(body);
      Map<String, String> headers = new ConcurrentHashMap<>();
      exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
      lastHeaders.put(path, headers);
      reply = answer(path, body).getBytes(StandardCharsets.UTF_8);
    }
    Integer failure = failures.get(path);
    int status = failure != null ? failure : reply == null ? 404 : 200;
    if (status != 200) {
      reply = new byte[0];
    }
    exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(reply);
    }
  }

  // The data held for the path; when the body has "max" (and "page", 1 = first, default 1), each list is
  // cut to that page, the inbox's pushes after the body's filter.
  private String answer(String path, String body) {
    String held = data.getOrDefault(path, "{}");
    JsonElement request = body.isEmpty() ? null : JsonParser.parseString(body);
    if (request == null || !request.isJsonObject() || !request.getAsJsonObject().has("max")) {
      return held;
    }
    JsonObject query = request.getAsJsonObject();
    int max = query.get("max").getAsInt();
    int from = Math.max(0, ((query.has("page") ? query.get("page").getAsInt() : 1) - 1) * max);
    JsonObject paged = JsonParser.parseString(held).getAsJsonObject();
    if (INBOX_PATH.equals(path) && paged.has("pushes")) {
      paged.add("pushes", inbox(paged.getAsJsonArray("pushes"), query));
    }
    for (Map.Entry<String, JsonElement> entry : paged.entrySet()) {
      if (entry.getValue().isJsonArray()) {
        JsonArray all = entry.getValue().getAsJsonArray();
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + max); i++) {
          page.add(all.get(i));
        }
        entry.setValue(page);
      }
    }
    return paged.toString();
  }

  // The inbox pushes the filter keeps: inbox status in the "status" mask (unread 1, read 2, deleted 4),
  // category among "categories" (any when none), and not expired unless "includeExpired".
  private static JsonArray inbox(JsonArray pushes, JsonObject filter) {
    JsonArray kept = new JsonArray();
    JsonArray categories = filter.has("categories") ? filter.getAsJsonArray("categories") : new JsonArray();
    for (JsonElement element : pushes) {
      JsonObject push = element.getAsJsonObject();
      int status = 1 << INBOX_STATUSES.indexOf(push.get("inboxStatus").getAsString());
      boolean expired = push.has("popupExpirationTime")
          && push.get("popupExpirationTime").getAsLong() < System.currentTimeMillis();
      if ((filter.get("status").getAsInt() & status) != 0
          && (categories.isEmpty() || categories.contains(push.get("category")))
          && (!expired || filter.get("includeExpired").getAsBoolean())) {
        kept.add(push);
      }
    }
    return kept;
  }
}
