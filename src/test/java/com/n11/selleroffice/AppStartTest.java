/*
 * Boots the app under Robolectric against a local BackendServer and checks three things. It checks
 * which push provider the SDK picks for the installed services package. It checks that the
 * provider's token request reaches the server with the configured sender id and API key. It checks
 * that MainActivity's Flutter engine holds the plugin. Each test starts its own server and clears
 * the static provider first, so no test sees another test's provider.
 */
package com.n11.selleroffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import app.engagement.FcmProvider;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.obsalio.Obsalio;
import com.obsalio.nmhms.NMHMSProvider;
import com.obsalio.obsalio_flutter_sdk.ObsalioFlutterSdkPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Android creates NMApp (whose onCreate starts the SDK), the startup provider (on a device before
 * NMApp.onCreate; Robolectric creates only the Application, so the test creates the provider, whose
 * NMInitializer has then already run through Obsalio.start), then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = BackendServer.start();
    Obsalio.nmProviderComponent = null;
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Installing a package with the given name makes it visible to the package manager, and that is
   * how provider selection sees the services; null installs none. Creating InitializationProvider
   * then runs the startup initializers.
   */
  private static void startProvider(String servicesPackage) {
    if (servicesPackage != null) {
      PackageInfo info = new PackageInfo();
      info.packageName = servicesPackage;
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
    Robolectric.setupContentProvider(InitializationProvider.class);
  }

  /**
   * True when any captured log line has this tag and starts with this text.
   */
  private static boolean logged(String tag, String start) {
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if (tag.equals(item.tag) && item.msg.startsWith(start)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void googleDevice_sdkConfiguredFcmRegisteredAndPluginOnEngine() throws Exception {
    assertTrue(RuntimeEnvironment.getApplication() instanceof NMApp);
    startProvider("com.google.android.gms");
    assertTrue(logged("NMInitializer", "ObsalioCore was initialized."));
    assertTrue(Obsalio.nmProviderComponent instanceof FcmProvider);

    // The provider's token reaches the server with the configured sender id and API key; logging is on.
    List<JsonObject> tokens = List.of();
    // The token request is sent asynchronously, so the loop runs queued main-thread work and polls
    // up to 200 times, 50 ms apart (about 10 s). If nothing arrives, tokens.get(0) throws and the
    // test fails.
    for (int i = 0; i < 200 && tokens.isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      tokens = server.received("/push/token");
      Thread.sleep(50);
    }
    assertEquals("YOUR_FIREBASE_SENDER_ID", tokens.get(0).get("senderId").getAsString());
    assertEquals("YOUR_OBSALIO_API_KEY", server.header("/push/token", "X-Api-Key"));
    // A logged "--> POST" line shows that request logging is on.
    assertTrue(logged("Obsalio", "--> POST"));

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // getFlutterEngine is reached by reflection, with access forced, to check that the plugin was
    // registered on the activity's engine.
    Method engine = FlutterActivity.class.getDeclaredMethod("getFlutterEngine");
    engine.setAccessible(true);
    assertTrue(((FlutterEngine) engine.invoke(activity)).getPlugins().has(ObsalioFlutterSdkPlugin.class));
  }

  @Test
  public void huaweiDevice_registersHmsProvider() {
    startProvider("com.huawei.hwid");
    assertTrue(Obsalio.nmProviderComponent instanceof NMHMSProvider);
  }

  @Test
  public void neitherServices_registersNoProviderAndLogsIt() {
    // With no services package installed, both components log that they were not set up, and no
    // provider is registered.
    startProvider(null);
    assertNull(Obsalio.nmProviderComponent);
    assertTrue(logged("NMProvider", "Obsalio FCM Component was NOT initialized."));
    assertTrue(logged("NMProvider", "Obsalio HMS Component was NOT initialized."));
  }
}
