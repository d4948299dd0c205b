/*
 * Exercises push handling under Robolectric from the device's side: token registration, FCM and
 * HMS message delivery, notification building, carousel and product-discovery layouts, taps
 * through the trampoline activity, in-app messages, the web widget's JavaScript bridge and the
 * notification-permission activity. Results are checked both on the NotificationManager shadow and
 * in the events and requests BackendServer receives. setUp installs a recording Callbacks as
 * Obsalio.nmPushActionCallbacks and clears the provider component; tearDown clears both, since
 * they are static. Most tests start with startOn, which installs one services package and creates
 * InitializationProvider, while the rule tests call the component's NotificationHelper or carousel
 * builder directly. Waits poll with idleUntil, which idles the main looper between checks.
 */
package com.obsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.obsalio.callbacks.NMPushActionCallbacks;
import com.obsalio.nmfcm.NMFirebaseService;
import com.obsalio.nmhms.NMHuaweiService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

/**
 * Push token, receipt and interaction, in-app messages, the web widget, the notification permission and the
 * push rules, started as the device starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

  /**
   * Push id "42" becomes notification id 42; of the two interactive actions only the second
   * carries customJson, which the button test reads back.
   */
  private static final String PUSH = "{\"pushId\":\"42\",\"pushInstanceId\":\"i42\","
      + "\"pushAction\":{\"type\":\"deeplink\",\"url\":\"app://product/7\"},"
      + "\"pushStyle\":{\"contentTitle\":\"Sale\",\"contentText\":\"Half price\",\"sound\":\"ding\",\"vibrate\":true},"
      + "\"interactiveActions\":[{\"id\":\"b1\",\"actionTitle\":\"Buy\"},"
      + "{\"id\":\"b2\",\"actionTitle\":\"Later\",\"customJson\":{\"remind\":1}}]}";

  private BackendServer server;
  private Application app;
  private NotificationManager notificationManager;
  /**
   * One recorder per test instance, installed as the SDK's static callback in setUp.
   */
  private final Callbacks callbacks = new Callbacks();

  /**
   * Records every callback as a string in a thread-safe list, with the last button push in a
   * volatile field, so the test thread can poll values set on other threads.
   */
  static class Callbacks implements NMPushActionCallbacks {
    final List<String> calls = new CopyOnWriteArrayList<>();
    volatile ObsalioPushObject push;

    @Override
    public void onPushOpen(Context context, Bundle bundle, ObsalioPushObject push) {
      calls.add("open:" + push.getPushId());
    }

    @Override
    public void onPushRegister(Context context, String senderId, String token) {
      calls.add("register:" + senderId + ":" + token);
    }

    @Override
    public void onPushButtonClicked(Context context, Bundle bundle, ObsalioPushObject push) {
      // Kept so the button test can read the custom JSON of the push it was handed.
      this.push = push;
      calls.add("button:" + push.getActionId());
    }

    @Override
    public void onCarouselObjectSelected(Context context, Bundle bundle, ObsalioPushObject push, int position,
                                         ObsalioCarouselObject carouselObject) {
      calls.add("item:" + position + ":" + carouselObject.getContextTitle());
    }
  }

  @Before
  public void setUp() throws Exception {
    server = BackendServer.start();
    app = RuntimeEnvironment.getApplication();
    notificationManager = app.getSystemService(NotificationManager.class);
    Obsalio.nmProviderComponent = null;
    // Replaces whatever callback a previous test left in the static field.
    Obsalio.nmPushActionCallbacks = callbacks;
  }

  @After
  public void tearDown() {
    Obsalio.nmProviderComponent = null;
    Obsalio.nmPushActionCallbacks = null;
    server.stop();
  }

  // A device with the given services: Android creates the startup provider, whose initializers register the provider.
  private void startOn(String servicesPackage) {
    PackageInfo info = new PackageInfo();
    info.packageName = servicesPackage;
    shadowOf(app.getPackageManager()).installPackage(info);
    // Creating the provider runs its initializers, which register the provider for the installed
    // services package.
    Robolectric.setupContentProvider(InitializationProvider.class);
  }

  private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
    // Up to 200 rounds of 50 ms, about 10 s; the final assertTrue fails the test on timeout.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  private Intent awaitStarted(Predicate<Intent> match) throws InterruptedException {
    List<Intent> seen = new ArrayList<>();
    idleUntil(() -> {
      // getNextStartedActivity consumes each intent it returns, so every intent is kept in seen
      // and an earlier non-matching one cannot hide a later match.
      for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
        seen.add(i);
      }
      return seen.stream().anyMatch(match);
    });
    return seen.stream().filter(match).findFirst().get();
  }

  private static boolean isView(Intent intent, String url) {
    // Matches a VIEW intent whose data equals the parsed URL exactly.
    return Intent.ACTION_VIEW.equals(intent.getAction()) && Uri.parse(url).equals(intent.getData());
  }

  private void deliverFcm(String nm) {
    Bundle bundle = new Bundle();
    bundle.putString("from", "sender");
    // With nm null the message lacks the "_nm" key, which the FCM test expects to be ignored.
    if (nm != null) {
      bundle.putString("_nm", nm);
    }
    // Calls onMessageReceived on a freshly created service, as the messaging library would on
    // delivery.
    Robolectric.buildService(NMFirebaseService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
  }

  private Notification awaitNotification(int id) throws InterruptedException {
    idleUntil(() -> shadowOf(notificationManager).getNotification(id) != null);
    return shadowOf(notificationManager).getNotification(id);
  }

  // The system shade runs a notification's PendingIntent; the trampoline activity is then created by Android.
  private void tap(android.app.PendingIntent pendingIntent) throws Exception {
    // Robolectric only records started activities, so the trampoline is created by hand from the
    // recorded intent to run its code.
    pendingIntent.send();
    Intent trampoline = awaitStarted(i -> i.getComponent() != null
        && i.getComponent().getClassName().equals(ObsalioActivityPushDoNothing.class.getName()));
    Robolectric.buildActivity(ObsalioActivityPushDoNothing.class, trampoline).create();
  }

  private static boolean hasToken(List<JsonObject> bodies, String token) {
    return bodies.stream().anyMatch(b -> token.equals(b.get("token").getAsString()));
  }

  @Test
  public void tokensReachServerAndRegisterReachesCallback() throws Exception {
    startOn("com.google.android.gms");
    // The token the messaging library stored during start; the SDK must both send it and hand it
    // to onPushRegister.
    String fcmToken = app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
        .getString("token|[DEFAULT]", null);
    assertNotNull(fcmToken);
    idleUntil(() -> hasToken(server.received("/push/token"), fcmToken));
    idleUntil(() -> callbacks.calls.contains("register:YOUR_FIREBASE_SENDER_ID:" + fcmToken));

    // New tokens from both vendors' services must reach the server, whichever provider the device
    // was started with.
    Robolectric.buildService(NMFirebaseService.class).create().get().onNewToken("fcm-new");
    Robolectric.buildService(NMHuaweiService.class).create().get().onNewToken("hms-new");
    idleUntil(() -> hasToken(server.received("/push/token"), "fcm-new") && hasToken(server.received("/push/token"), "hms-new"));
    // The sender id comes from the host's configuration.
    assertEquals("YOUR_FIREBASE_SENDER_ID", server.last("/push/token").get("senderId").getAsString());
  }

  @Test
  public void fcmPushPostsNotificationAndOtherMessagesAreIgnored() throws Exception {
    startOn("com.google.android.gms");
    deliverFcm(null);
    deliverFcm(PUSH);

    Notification notification = awaitNotification(42);
    assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Half price", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals(2, notification.actions.length);
    assertEquals("Later", notification.actions[1].title.toString());
    // The channel id is derived from the push's sound and vibrate settings, and that channel must
    // exist on the manager.
    assertEquals(app.getPackageName() + "_sv_ding", notification.getChannelId());
    assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()));
    // Gives the ignored message time to post something before the count is checked.
    Thread.sleep(300);
    assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
  }

  @Test
  public void hmsPushPostsNotification() throws Exception {
    startOn("com.huawei.hwid");
    Bundle bundle = new Bundle();
    bundle.putString("data", new JSONObject().put("_nm", PUSH).toString());
    Robolectric.buildService(NMHuaweiService.class).create().get()
        .onMessageReceived(new com.huawei.hms.push.RemoteMessage(bundle));

    assertEquals("Sale", awaitNotification(42).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
  }

  private static String item(String title, int image) {
    // The picture path points at BackendServer, which serves the PNG the carousel test puts under
    // /img/.
    return "{\"picturePath\":\"http://localhost:8089/img/" + image + ".png\",\"contextTitle\":\"" + title + "\"}";
  }

  private View drawn(Notification notification, List<android.app.PendingIntent> taps) {
    // Inflates the big view with an interaction handler that records each clicked view's
    // PendingIntent instead of sending it; returning true marks the click handled.
    return notification.bigContentView.apply(app, null, (view, pendingIntent, response) -> {
      taps.add(pendingIntent);
      return true;
    });
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  @Test
  public void carouselDrawsServedImagesRedrawsOnNextAndReportsChosenItem() throws Exception {
    // A 4 by 4 bitmap encoded as PNG is served at three paths, one per carousel item.
    Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    for (int i = 1; i <= 3; i++) {
      server.putFile("/img/" + i + ".png", png.toByteArray());
    }
    startOn("com.google.android.gms");
    deliverFcm("{\"pushId\":\"7\",\"pushStyle\":{\"contentText\":\"Pick\",\"pushStyle\":3,\"carouselObjects\":["
        + item("A", 1) + "," + item("B", 2) + "," + item("C", 3) + "]}}");

    Notification first = awaitNotification(7);
    List<android.app.PendingIntent> taps = new ArrayList<>();
    View view = drawn(first, taps);
    // The first draw shows A as current and B as next, with A's downloaded image set.
    assertEquals("A", text(view, R.id.tvTitleCurrent));
    assertEquals("B", text(view, R.id.tvTitleNext));
    assertNotNull(((ImageView) view.findViewById(R.id.ivImageCurrent)).getDrawable());

    // Clicking "next" only records its PendingIntent; sending it makes the SDK post the same
    // notification again with the index moved on.
    view.findViewById(R.id.ivNext).performClick();
    taps.get(0).send();
    // Polls until the reposted notification shows B as current.
    idleUntil(() -> "B".equals(text(drawn(shadowOf(notificationManager).getNotification(7), taps), R.id.tvTitleCurrent)));
    View redrawn = drawn(shadowOf(notificationManager).getNotification(7), taps);
    assertEquals("C", text(redrawn, R.id.tvTitleNext));

    // Cleared so that index 0 is the intent of the click that follows.
    taps.clear();
    // Clicking the next item's image selects C at position 2, reported to the callback as
    // "item:2:C".
    redrawn.findViewById(R.id.ivImageNext).performClick();
    tap(taps.get(0));
    idleUntil(() -> callbacks.calls.contains("item:2:C"));
    // The open event's "ec" carries the chosen position, 2.
    assertEquals(2, server.awaitEvents("n:po", 1).get(0).getAsJsonObject("data").get("ec").getAsInt());
    // Selecting an item also counts as exactly one open of push 7.
    assertEquals(1, callbacks.calls.stream().filter("open:7"::equals).count());
  }

  @Test
  public void productDiscoveryPostsWithoutItemsAndWithABadButtonColour() throws Exception {
    startOn("com.google.android.gms");
    // One push has no carousel objects and the other an unparseable button colour; both must still
    // post, and the second must still draw its item.
    deliverFcm("{\"pushId\":\"11\",\"pushStyle\":{\"contentText\":\"None\",\"pushStyle\":4}}");
    deliverFcm("{\"pushId\":\"12\",\"pushStyle\":{\"contentText\":\"Pick\",\"pushStyle\":4,\"carouselObjects\":[{"
        + "\"picturePath\":\"http://localhost:8089/img/1.png\",\"contextTitle\":\"A\",\"buttonBackgroundColor\":\"reddish\"}]}}");
    awaitNotification(11);
    assertEquals("A", text(drawn(awaitNotification(12), new ArrayList<>()), R.id.tvTitle));
  }

  @Test
  public void openRunsDeeplinkAndButtonHandsItsIdAndCustomJson() throws Exception {
    startOn("com.google.android.gms");
    deliverFcm(PUSH);
    Notification notification = awaitNotification(42);

    // Tapping the content opens the deeplink, sends an n:po event with the push id in "ea" and
    // calls onPushOpen.
    tap(notification.contentIntent);
    awaitStarted(i -> isView(i, "app://product/7"));
    JsonObject open = server.awaitEvents("n:po", 1).get(0).getAsJsonObject("data");
    assertEquals("42", open.get("ea").getAsString());
    idleUntil(() -> callbacks.calls.contains("open:42"));

    // The second action's tap hands button b2 with its customJson to the callback, sends a second
    // n:po event with "eb" b2 and cancels notification 42.
    tap(notification.actions[1].actionIntent);
    idleUntil(() -> callbacks.calls.contains("button:b2"));
    assertEquals(1, callbacks.push.getCustomJson().get("remind").getAsInt());
    assertEquals("b2", server.awaitEvents("n:po", 2).get(1).getAsJsonObject("data").get("eb").getAsString());
    idleUntil(() -> shadowOf(notificationManager).getNotification(42) == null); // recalled
  }

  /**
   * Content root of the activity that in-app messages are drawn into; set by the in-app test
   * before the first delivery.
   */
  private ViewGroup content;

  /**
   * A null timeToLive is concatenated as the JSON literal null; the instance id is "x" plus the
   * id, and the method returns once the title "Hi <id>" is shown.
   */
  private void deliverInApp(String id, Integer timeToLive) throws InterruptedException {
    deliverFcm("{\"pushId\":\"1\",\"inAppMessage\":{\"id\":\"" + id + "\",\"instanceId\":\"x" + id + "\",\"title\":\"Hi "
        + id + "\",\"timeToLive\":" + timeToLive + ",\"action\":{\"type\":\"webpage\",\"url\":\"https://shop/" + id + "\"}}}");
    idleUntil(() -> content.findViewById(R.id.tvInAppTitle) != null && text(content, R.id.tvInAppTitle).equals("Hi " + id));
  }

  @Test
  public void inAppMessageShownClosedExpiredAndOpened() throws Exception {
    startOn("com.google.android.gms");
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    content = activity.findViewById(android.R.id.content);

    deliverInApp("m1", 2);
    // The shown event carries the instance id, "xm1", in "eb".
    assertEquals("xm1", server.awaitEvents("n:pps", 1).get(0).getAsJsonObject("data").get("eb").getAsString());
    // Closing removes the message and sends an n:ppd event with the message id in "ea".
    content.findViewById(R.id.ivInAppClose).performClick();
    idleUntil(() -> content.findViewById(R.id.tvInAppTitle) == null);
    assertEquals("m1", server.awaitEvents("n:ppd", 1).get(0).getAsJsonObject("data").get("ea").getAsString());

    deliverInApp("m0", null); // no time to live: it stays, past the closed m1's time too
    // 2.5 s is longer than m1's time to live of 2, yet m0 must still be shown.
    Thread.sleep(2500);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Hi m0", text(content, R.id.tvInAppTitle));

    // A time to live of 1 removes m2 without any click.
    deliverInApp("m2", 1);
    idleUntil(() -> content.findViewById(R.id.tvInAppTitle) == null); // its time to live

    deliverInApp("m3", 60);
    // Tapping the content closes the message, opens its webpage and sends an n:po event with the
    // message id.
    content.findViewById(R.id.llInAppContent).performClick();
    idleUntil(() -> content.findViewById(R.id.tvInAppTitle) == null);
    awaitStarted(i -> isView(i, "https://shop/m3"));
    assertEquals("m3", server.awaitEvents("n:po", 1).get(0).getAsJsonObject("data").get("ea").getAsString());
  }

  private static String logs(List<JsonObject> events) {
    // Joins the "eb" messages of the webWidget log events, one per line, so containment checks can
    // run on the text.
    StringBuilder messages = new StringBuilder();
    for (JsonObject event : events) {
      JsonObject data = event.getAsJsonObject("data");
      if ("webWidget".equals(data.get("ea").getAsString())) {
        messages.append(data.get("eb").getAsString()).append('\n');
      }
    }
    return messages.toString();
  }

  @Test
  public void webWidgetBridgeActions() throws Exception {
    startOn("com.google.android.gms");
    // startActivity now fails when nothing resolves the intent, so a viewer is registered for each
    // of the three URLs below.
    shadowOf(app).checkActivities(true);
    String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
    for (String url : new String[] {"https://shop/x", "app://cart", store}) {
      ResolveInfo viewer = new ResolveInfo();
      viewer.activityInfo = new android.content.pm.ActivityInfo();
      viewer.activityInfo.packageName = "viewer";
      viewer.activityInfo.name = "Viewer";
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), viewer);
    }
    Activity screen = Robolectric.buildActivity(ObsalioActivityWebView.class,
        ObsalioActivityWebView.newIntent(app, "https://widget")).setup().get();
    // The web view is expected as the first child of the content root, and the bridge under the
    // name "Obsalio".
    ShadowWebView webView = shadowOf((android.webkit.WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    assertEquals("https://widget", webView.getLastLoadedUrl());
    WebAppInterface bridge = (WebAppInterface) webView.getJavascriptInterface("Obsalio");

    bridge.executeNativeByEvent("{\"eventType\":\"open_url\",\"url\":\"https://shop/x\"}");
    awaitStarted(i -> isView(i, "https://shop/x"));
    bridge.executeNativeByEvent("{\"eventType\":\"open_deeplink\",\"deeplink\":\"app://cart\"}");
    awaitStarted(i -> isView(i, "app://cart"));
    bridge.executeNativeByEvent("{\"eventType\":\"force_update\"}"); // no market app: the provider's store URL
    awaitStarted(i -> isView(i, store));
    // An open_url without a url and unparseable JSON must not open anything; each is reported as a
    // webWidget log.
    bridge.executeNativeByEvent("{\"eventType\":\"open_url\"}");
    bridge.executeNativeByEvent("{not json");
    idleUntil(() -> logs(server.events("n:log")).contains("Missing url key!")
        && logs(server.events("n:log")).contains("Invalid json received from template."));

    CookieManager cookies = CookieManager.getInstance();
    cookies.setCookie("https://shop", "cart=3");
    // Closing finishes the screen but leaves cookies set for other sites in place.
    bridge.executeNativeByEvent("{\"eventType\":\"close_webview\"}");
    assertTrue(screen.isFinishing());
    assertEquals("cart=3", cookies.getCookie("https://shop")); // other web views keep theirs
  }

  @Test
  public void permissionGrantedAndDeniedReportedOnceEach() throws Exception {
    // Called without starting the SDK; the recorded intent is reused to build the activity three
    // times.
    Obsalio.requestNotificationPermission(app);
    Intent request = shadowOf(app).getNextStartedActivity();
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS); // while granted, each start asks
    // Each result, granted then denied, is reported and the activity finishes.
    for (int result : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
      ObsalioActivityPushNotificationPermission activity =
          Robolectric.buildActivity(ObsalioActivityPushNotificationPermission.class, request).setup().get();
      assertEquals(Manifest.permission.POST_NOTIFICATIONS,
          shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
      // Request code 1 is passed as the code the activity is expected to have used.
      activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {result});
      assertTrue(activity.isFinishing());
    }
    // Revoked after being asked, with no rationale: Android would deny without a dialog, so Settings opens.
    shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
    // Notifications disabled together with the revoked permission is the case in which no dialog
    // is shown.
    shadowOf(notificationManager).setNotificationsEnabled(false);
    ActivityController<ObsalioActivityPushNotificationPermission> forbidden =
        Robolectric.buildActivity(ObsalioActivityPushNotificationPermission.class, request).setup();
    // No permission request is made; the activity opens notification settings instead.
    assertNull(shadowOf(forbidden.get()).getLastRequestedPermission());
    assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    forbidden.pause().resume(); // back from Settings
    assertTrue(forbidden.get().isFinishing());
    // The sleep gives a fourth event time to arrive, so the count of 3 shows each outcome is
    // reported once: granted true, then two denials false.
    List<JsonObject> events = server.awaitEvents("n:perm", 3);
    Thread.sleep(300);
    assertEquals(3, server.events("n:perm").size());
    assertTrue(events.get(0).getAsJsonObject("data").get("eb").getAsBoolean());
    assertEquals(false, events.get(1).getAsJsonObject("data").get("eb").getAsBoolean());
    assertEquals(false, events.get(2).getAsJsonObject("data").get("eb").getAsBoolean());
  }

  // Rules

  private String channelFor(String style) {
    // Builds the notification through the helper without posting it, so only the derived channel
    // id is checked.
    Bundle bundle = new Bundle();
    bundle.putString("_nm", "{\"pushId\":\"5\",\"pushStyle\":" + style + "}");
    NotificationHelper helper = Obsalio.getObsalioComponent().notificationHelper();
    return helper.createNotification(bundle, helper.createPushObjectFromBundle(bundle)).build().getChannelId();
  }

  @Test
  public void channelFollowsSoundAndVibration() {
    String pkg = app.getPackageName();
    // No sound and no vibrate gives the silent channel; sound alone gives _s_ plus the sound name.
    assertEquals(pkg + "_silent", channelFor("{}"));
    assertEquals(pkg + "_s_ding", channelFor("{\"sound\":\"ding\"}"));
    // Without the VIBRATE permission a vibrating push falls back to the default channel.
    assertEquals(pkg + "_default", channelFor("{\"vibrate\":true}")); // no vibrate permission
    shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
    assertEquals(pkg + "_vibrate", channelFor("{\"vibrate\":true}"));
    // A channelId in the push is used as given, and channelName becomes the created channel's
    // name.
    assertEquals("promo", channelFor("{\"sound\":\"ding\",\"channelId\":\"promo\",\"channelName\":\"Promotions\"}"));
    assertEquals("Promotions", notificationManager.getNotificationChannel("promo").getName().toString());
  }

  @Test
  public void badPushIdPostsUnder9999AndIsLogged() throws Exception {
    startOn("com.google.android.gms");
    // A push id that is not a number posts under id 9999, and an n:log event with "ea"
    // notification reports the invalid id.
    deliverFcm("{\"pushId\":\"abc\",\"pushStyle\":{\"contentText\":\"x\"}}");
    awaitNotification(9999);
    idleUntil(() -> server.events("n:log").stream().map(e -> e.getAsJsonObject("data")).anyMatch(d ->
        "notification".equals(d.get("ea").getAsString()) && d.get("eb").getAsString().startsWith("Invalid piid. :: (abc)")));
  }

  @Test
  public void carouselIndexWrapsBothWays() throws Exception {
    NotificationHelper helper = Obsalio.getObsalioComponent().notificationHelper();
    Bundle bundle = new Bundle();
    bundle.putString("_nm", "{\"pushId\":\"8\",\"pushStyle\":{\"pushStyle\":3,\"carouselObjects\":["
        + item("A", 1) + "," + item("B", 2) + "," + item("C", 3) + "]}}");
    // A start index of -1 is set on the bundle before building, to check wrap-around below the
    // first item.
    bundle.putInt(CarouselPushManager.KEY_CAROUSEL_PUSH_START_INDEX, -1);
    // Builds and posts through the carousel builder directly rather than through a delivered
    // message.
    Obsalio.getObsalioComponent().carouselBuilder().build(bundle);
    View before = drawn(awaitNotification(8), new ArrayList<>());
    assertEquals("C", text(before, R.id.tvTitleCurrent)); // below the first: the last
    assertEquals("A", text(before, R.id.tvTitleNext)); // after the last: the first
    // The posted carousel counts as active for the push built from the same bundle.
    assertTrue(helper.isNotificationActive(helper.createPushObjectFromBundle(bundle)));
  }
}
