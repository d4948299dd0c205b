/*
 * Drives the GMS and HMS providers through the host's start path and checks geofence registration
 * and transitions, the install-referrer event, the advertising id and the in-app review request,
 * mostly through what BackendServer receives and what is logged under the Obsalio tag. The
 * geofencing, referrer and ad-id scenarios are private methods run once per vendor by a pair of
 * tests. Each scenario begins with startOn, which puts the app config at the server, installs one
 * vendor's packages, grants location, fixes the device at (LAT, LON) and creates
 * InitializationProvider; startSdk then repeats the start-time work so a changed setting or
 * referrer is picked up. setUp resets the provider component, the geofence maps and the
 * ad-tracking flags, since these are static and would otherwise carry over between tests. Waiting
 * is done by polling with await, which idles the main looper between checks.
 */
package com.obsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import app.engagement.ReferrerParser;
import backend.BackendServer;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hms.location.GeofenceService;
import com.obsalio.nmhms.NMInstallReferrerHelper;
import com.obsalio.obsalio_flutter_sdk.FObsalio;
import com.obsalio.obsalio_flutter_sdk.FObsalioConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Geofencing, install referrer, advertising id and in-app review through the FCM and HMS providers, from the
 * host's side (NMApp starts the SDK, the startup provider registers the provider of the device's services), and
 * the rules they rest on. The application is created lazily, so the server holds the app config before
 * NMApp.onCreate fetches it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProviderTest {

  /**
   * The device's fixed position, and the point the edge distances in the region comment are
   * measured from.
   */
  private static final double LAT = 41.0;
  private static final double LON = 29.0;
  /**
   * Id of the EXIT-only region expected around the device once the active limit is below the
   * number of regions.
   */
  private static final String CONTROLLER = "netmeraGeofenceRequestId313";
  // From (LAT, LON): a's centre is ~1000 m away (radius 950: edge 50 m), b's ~300 m (radius 100: edge 200 m),
  // c's ~600 m (radius 50: edge 550 m). Nearest by edge: a, b; by centre it would be b, c.
  private static final String REGIONS = "[{'id':'a','latitude':41.009,'longitude':29.0,'radius':950},"
      + "{'id':'b','latitude':41.0,'longitude':29.00357,'radius':100},"
      + "{'id':'c','latitude':40.9946,'longitude':29.0,'radius':50}]";

  private BackendServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    server = BackendServer.start();
    // Cleared so that the startup provider registers a provider for the vendor this test installs.
    Obsalio.nmProviderComponent = null;
    GeofencingClient.GEOFENCES.clear();
    GeofenceService.GEOFENCES.clear();
    // Both flags are set to true by the ad-id scenario; resetting them keeps the next test's id
    // retrievable.
    com.google.android.gms.ads.identifier.AdvertisingIdClient.limitAdTrackingEnabled = false;
    com.huawei.hms.ads.identifier.AdvertisingIdClient.limitAdTrackingEnabled = false;
  }

  @After
  public void tearDown() {
    server.stop();
  }

  // The host starts with this app config at the server, on a device with Google's or Huawei's services and
  // store at (LAT, LON); then the startup provider runs (on a device it comes before NMApp.onCreate).
  private void startOn(boolean huawei, boolean locationHistory) {
    // Single quotes keep the JSON readable in the constant and are swapped for double quotes here;
    // 'lh' carries the location-history switch that decides whether an n:loc event is sent.
    server.put("/app/config", ("{'gf':" + REGIONS + ",'lh':" + locationHistory + "}").replace('\'', '"'));
    // With lazy loading this call creates the application, so it must come after the server.put
    // above.
    app = RuntimeEnvironment.getApplication();
    // The services package together with the store package is what makes the device look like one
    // vendor's.
    for (String pkg : huawei ? new String[] {"com.huawei.hwid", "com.huawei.appmarket"}
        : new String[] {"com.google.android.gms", "com.android.vending"}) {
      PackageInfo info = new PackageInfo();
      info.packageName = pkg;
      shadowOf(app.getPackageManager()).installPackage(info);
    }
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    // Fixes the last known location at (LAT, LON), which the region choice and the stored
    // lastGeoLocation are checked against.
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location(LAT, LON));
    // Runs the androidx startup initializers as Android would when it creates the provider.
    Robolectric.setupContentProvider(InitializationProvider.class);
  }

  // The host's next start (NMApp's call): the start-time work runs again and the app config arrives again.
  private void startSdk() {
    FObsalio.initObsalio(new FObsalioConfiguration.Builder().firebaseSenderId("YOUR_FIREBASE_SENDER_ID")
        .apiKey("YOUR_OBSALIO_API_KEY").logging(true).build(app));
  }

  private static Location location(double lat, double lon) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lon);
    // Stamped with the current time so the fix is recent.
    location.setTime(System.currentTimeMillis());
    return location;
  }

  // The device reports a transition (GMS) / conversion (HMS): 4 = DWELL, 2 = EXIT in both.
  private void transition(boolean huawei, int type, Location at, String id) throws Exception {
    if (huawei) {
      GeofenceService.sendConversion(app, type, at, id);
    } else {
      GeofencingClient.sendTransition(app, type, at, id);
    }
  }

  // The regions added on the device: id -> {latitude, longitude, radius, transition types}.
  private static Map<String, double[]> registered(boolean huawei) {
    Map<String, double[]> regions = new HashMap<>();
    if (huawei) {
      for (com.huawei.hms.location.Geofence g : GeofenceService.GEOFENCES.values()) {
        // The transition or conversion types are stored as a double alongside the coordinates, so
        // index 3 reads 2.0 for an EXIT-only region.
        regions.put(g.getUniqueId(), new double[] {g.getLatitude(), g.getLongitude(), g.getRadius(), g.getConversions()});
      }
    } else {
      for (Geofence g : GeofencingClient.GEOFENCES.values()) {
        regions.put(g.getRequestId(), new double[] {g.getLatitude(), g.getLongitude(), g.getRadius(), g.getTransitionTypes()});
      }
    }
    return regions;
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    // Up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 s in all; the final
    // assertTrue turns a timeout into a test failure.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue(done.getAsBoolean());
  }

  private static int logged(String message) {
    // Counts exact message matches only, so a message carrying a suffix would not be counted.
    int count = 0;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Obsalio")) {
      count += message.equals(item.msg) ? 1 : 0;
    }
    return count;
  }

  private static void awaitLog(String message) throws InterruptedException {
    await(() -> logged(message) > 0);
  }

  // Sends a marker event: events queued before it have reached the server once it arrives.
  private void drain() throws Exception {
    Obsalio.sendEvent(new ObsalioLogEvent("test", "marker"));
    server.awaitEvents("n:log", server.events("n:log").size() + 1);
  }

  /**
   * Returns the "ea" field of the index-th event with the given code, in the order the server
   * received them.
   */
  private JsonElement data(String code, int index) {
    return server.events(code).get(index).getAsJsonObject("data").get("ea");
  }

  private void geofencing(boolean huawei, boolean locationHistory) throws Exception {
    startOn(huawei, locationHistory);
    // With no limit set, all three regions are registered.
    await(() -> registered(huawei).keySet().equals(Set.of("a", "b", "c")));
    drain();
    // One n:loc event with location history on and none without, as the HMS variant shows.
    assertEquals(locationHistory ? 1 : 0, server.events("n:loc").size());
    // Stored as "latitude,longitude", which here gives "41.0,29.0".
    assertEquals(LAT + "," + LON, NMSDKModule.getStorage().get("lastGeoLocation"));

    // Both out-of-range values are rejected and each logs once, so the accepted range is 1 to 95.
    Obsalio.setActiveGeofenceLimit(0);
    Obsalio.setActiveGeofenceLimit(96);
    assertEquals(2, logged("Geofence active limit must be between 1 and 95"));
    Obsalio.setActiveGeofenceLimit(2);
    // The new limit of 2 takes effect at the next start, when regions are chosen again.
    startSdk();
    // The two nearest by edge distance, and an EXIT-only controller around the location out to b's edge.
    await(() -> registered(huawei).keySet().equals(Set.of("a", "b", CONTROLLER)));
    double[] controller = registered(huawei).get(CONTROLLER);
    assertEquals(LAT, controller[0], 1e-9);
    assertEquals(LON, controller[1], 1e-9);
    // About 200 m: b's centre is ~300 m away and its radius is 100, so the controller reaches b's
    // edge, within a 10 m tolerance.
    assertEquals(200, controller[2], 10);
    // Transition types of 2, an EXIT-only region.
    assertEquals(2, controller[3], 0);

    // A DWELL on b gives exactly one n:gen event naming the region in "ea".
    transition(huawei, 4, location(LAT, LON), "b");
    await(() -> server.events("n:gen").size() == 1);
    assertEquals("b", data("n:gen", 0).getAsString());

    // Leaving the controller ~1.1 km south: re-registered around there (c, b nearest), no EXIT event.
    transition(huawei, 2, location(40.99, LON), CONTROLLER);
    // The new location also becomes the centre of the new EXIT-only region registered with them.
    await(() -> registered(huawei).keySet().equals(Set.of("c", "b", CONTROLLER)));
    drain();
    // Drained first, so an exit event for the controller would already have arrived had one been
    // sent.
    assertTrue(server.events("n:gex").isEmpty());
  }

  @Test
  public void fcmGeofencing_nearestRegisteredTransitionsToEvents() throws Exception {
    // GMS with location history on, so one n:loc event is expected.
    geofencing(false, true);
  }

  @Test
  public void hmsGeofencing_nearestRegisteredNoLocationEventWithoutHistory() throws Exception {
    // HMS with location history off, so no n:loc event is expected.
    geofencing(true, false);
  }

  /**
   * Install time is always the click time plus 100 s; GMS gets a Bundle under the keys the Play
   * install-referrer library uses, HMS gets a ReferrerDetails.
   */
  private void setReferrer(boolean huawei, String referrer, long clickSeconds) {
    if (huawei) {
      com.huawei.hms.ads.installreferrer.api.InstallReferrerClient.appGalleryDetails =
          new com.huawei.hms.ads.installreferrer.api.ReferrerDetails(referrer, clickSeconds, clickSeconds + 100);
    } else {
      Bundle details = new Bundle();
      details.putString("install_referrer", referrer);
      details.putLong("referrer_click_timestamp_seconds", clickSeconds);
      details.putLong("install_begin_timestamp_seconds", clickSeconds + 100);
      details.putString("install_version", "1.0");
      com.android.installreferrer.api.InstallReferrerClient.playStoreDetails = details;
    }
  }

  private void installReferrer(boolean huawei) throws Exception {
    String link = "nm_fid=7&nm_campid=9&nm_source=x";
    // Set before startOn so the provider reads it on its first start.
    setReferrer(huawei, link, 1700000000L);
    startOn(huawei, false);
    await(() -> server.events("n:ir").size() == 1);
    JsonObject params = data("n:ir", 0).getAsJsonObject();
    assertEquals("7", params.get("nm_fid").getAsString());
    assertEquals("9", params.get("nm_campid").getAsString());
    assertEquals("x", params.get("nm_source").getAsString());
    // Click time 1700000000 plus 100 gives the install time 1700000100, sent as a string.
    assertEquals("1700000100", params.get("installTime").getAsString());
    assertEquals("1700000000", params.get("clickTime").getAsString());
    assertEquals(link, params.get("referrerLink").getAsString());

    startSdk();
    // The same referrer at the next start is skipped and only logged.
    awaitLog("No change on InstallReferrer, skipping!!");
    // A changed referrer without nm_campid is logged as not found, so the count of n:ir events
    // below stays at 1.
    setReferrer(huawei, "nm_fid=8&nm_source=y", 1700000500L);
    startSdk();
    awaitLog("InstallReferrer :: KEY_FID or KEY_CAMPAIGN_ID not found");
    drain();
    assertEquals(1, server.events("n:ir").size());
  }

  @Test
  public void fcmInstallReferrer_eventThenSkippedThenNotFound() throws Exception {
    installReferrer(false);
  }

  @Test
  public void hmsInstallReferrer_eventThenSkippedThenNotFound() throws Exception {
    installReferrer(true);
  }

  private void adId(boolean huawei) throws Exception {
    startOn(huawei, false);
    await(() -> server.events("n:aid").size() == 1);
    // The stored id must match the "ea" of the one n:aid event.
    assertNotNull(NMSDKModule.getStorage().get("adId"));
    assertEquals(NMSDKModule.getStorage().get("adId"), data("n:aid", 0).getAsString());

    // Set on both vendors' clients, so the scenario works whichever vendor is installed.
    com.google.android.gms.ads.identifier.AdvertisingIdClient.limitAdTrackingEnabled = true;
    com.huawei.hms.ads.identifier.AdvertisingIdClient.limitAdTrackingEnabled = true;
    startSdk();
    awaitLog("AdId cannot be retrieved! Reason :: Limit Ad Tracking is enabled.");
    drain();
    // The limited start only logs; no second n:aid event is sent.
    assertEquals(1, server.events("n:aid").size());
  }

  @Test
  public void fcmAdId_keptAndSent_limitedGivesError() throws Exception {
    adId(false);
  }

  @Test
  public void hmsAdId_keptAndSent_limitedGivesError() throws Exception {
    adId(true);
  }

  @Test
  public void fcmRunsReviewFlow_failureSentAsLogEvent() throws Exception {
    // GMS with the store package installed, so the review flow can launch.
    startOn(false, false);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Obsalio.requestInAppReview(activity);
    awaitLog("In App review flow was launched.");
    awaitLog("In App review was successfully requested.");

    // Without the store package the request fails, and the failure is sent as an n:log event whose
    // "ea" is inAppReview.
    shadowOf(app.getPackageManager()).removePackage("com.android.vending");
    Obsalio.requestInAppReview(activity);
    // Matches on the event's JSON text, since its exact shape is only checked in the loop below.
    await(() -> server.events("n:log").stream().anyMatch(e -> e.toString().contains("inAppReview")));
    for (JsonObject event : server.events("n:log")) {
      JsonObject log = event.getAsJsonObject("data");
      if ("inAppReview".equals(log.get("ea").getAsString())) {
        assertTrue(log.get("eb").getAsString().startsWith("Review request was failed. Reason :: "));
      }
    }
  }

  @Test
  public void hmsLogsReviewNotSupported() throws Exception {
    startOn(true, false);
    Obsalio.requestInAppReview(Robolectric.buildActivity(Activity.class).setup().get());
    // Checked right after the call without waiting, so the message is logged before
    // requestInAppReview returns.
    assertEquals(1, logged("InApp Review not supported with Huawei Devices."));
  }

  @Test
  public void outOfRangeTriggeringLocation_eventSentLocationNotSaved() throws Exception {
    startOn(true, false);
    await(() -> registered(true).size() == 3);
    // Latitude 95 lies outside -90 to 90; the event is still sent, but the stored location stays
    // at the start position.
    transition(true, 4, location(95, LON), "a");
    await(() -> server.events("n:gen").size() == 1);
    assertEquals(LAT + "," + LON, NMSDKModule.getStorage().get("lastGeoLocation"));
  }

  @Test
  public void referrerParsers_splitDecodedPairs_skipOnlyEmptyOrUnchanged() {
    // The first pair is percent-encoded and is decoded into two pairs; "a=b=c" keeps only "b";
    // "flag" has no value and maps to null; of k=1 and k=2 the later one wins, so the keys are
    // nm_fid, nm_campid, a, flag and k, five in all.
    String referrer = "nm_fid%3D7%26nm_campid%3D9&a=b=c&flag&k=1&k=2";
    for (Map<String, String> params : new Map[] {ReferrerParser.INSTANCE.parseReferrer(referrer),
        NMInstallReferrerHelper.INSTANCE.retrieveReferrerParams(referrer)}) {
      assertEquals(5, params.size());
      assertEquals("7", params.get("nm_fid"));
      assertEquals("9", params.get("nm_campid"));
      assertEquals("b", params.get("a"));
      assertTrue(params.containsKey("flag"));
      assertNull(params.get("flag"));
      assertEquals("2", params.get("k"));
    }
    // Only the first parser is checked on empty input, where it returns null rather than an empty
    // map.
    assertNull(ReferrerParser.INSTANCE.parseReferrer(""));

    ReferrerParser p = ReferrerParser.INSTANCE;
    NMInstallReferrerHelper h = NMInstallReferrerHelper.INSTANCE;
    // A skip when the second argument is empty, or when first and third match after trimming while
    // second and fourth are equal; a differing second and fourth argument, or a null third and
    // fourth, means no skip.
    assertTrue(p.shouldSkipReferrer("r", "", "r", "5") && h.shouldSkipInstallReferrer("r", "", "r", "5"));
    assertTrue(p.shouldSkipReferrer("r ", "5", " r", "5") && h.shouldSkipInstallReferrer("r ", "5", " r", "5"));
    assertFalse(p.shouldSkipReferrer("r", "6", "r", "5") || h.shouldSkipInstallReferrer("r", "6", "r", "5"));
    assertFalse(p.shouldSkipReferrer("r", "5", null, null) || h.shouldSkipInstallReferrer("r", "5", null, null));
  }
}
