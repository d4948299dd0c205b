/*
 * Runs the SDK inside Robolectric activities and checks the events it sends to a local
 * BackendServer. Each test first calls startApp with an app config, which serves the config, lets
 * the application start the SDK and waits for the config fetch. The test then drives ScreenA,
 * ScreenB and ScreenC through lifecycle steps, using openB for the A-to-B handoff and tap for
 * touches. It calls flush until everything sent has arrived and reads the events' data objects
 * with data(). A fresh server is started before each test and stopped after it.
 */
package com.obsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Screen flow, UI actions and auto tracking, with activities driven through their lifecycle. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScreenFlowTest {

  /**
   * Screen paths join class names with a bar: B_LIST is ScreenB's name, a bar, then ListFragment's
   * name. A tapped view adds one more segment, such as B_LIST + "|button1".
   */
  private static final String B = ScreenB.class.getName();
  private static final String B_LIST = B + "|" + ListFragment.class.getName();

  private BackendServer server;
  /**
   * Counts flushes so that each marker is new within a test: mark1, mark2 and so on. JUnit makes a
   * new instance for each test, so the count starts at 0 every time.
   */
  private int marks;

  @Before
  public void startServer() throws Exception {
    server = BackendServer.start();
  }

  @After
  public void stop() {
    server.stop();
  }

  @Test
  public void screenFlowAndInputActions() throws Exception {
    startApp("{\"sf\":true,\"ia\":true}");
    ActivityController<ScreenA> a = Robolectric.buildActivity(ScreenA.class).setup();
    // Advances the paused main looper's clock by three seconds while ScreenA is shown. That is the
    // time the check on ScreenA's close expects, within 0.1.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    ActivityController<ScreenB> b = openB(a);
    EditText edit = b.get().findViewById(android.R.id.edit);
    // Focus comes before the text; the n:ua event with eb hello is expected once B pauses.
    edit.requestFocus();
    edit.setText("hello");
    // This is the same order as openB: B pauses, C comes up, then B stops, so C's opening follows
    // B.
    b.pause();
    ActivityController<ScreenC> c = Robolectric.buildActivity(ScreenC.class).setup();
    b.stop();
    // Tears every screen down. The last close is ScreenC's, whose fg is true, while ScreenA's
    // first close has fg false.
    a.get().finish();
    a.destroy();
    b.get().finish();
    b.destroy();
    c.get().finish();
    c.pause().stop().destroy();
    flush();

    // Opens come in this order: ScreenA, ScreenB from ScreenA, ScreenB again with its ListFragment
    // listed under eg, a fourth that is not checked, then ScreenC's with PlainFragment. That makes
    // five opens and three closes in all.
    List<JsonObject> opens = data("n:sco");
    List<JsonObject> closes = data("n:scc");
    assertEquals("{\"ee\":\"ScreenA\"}", opens.get(0).toString());
    assertEquals("ScreenA", closes.get(0).get("ee").getAsString());
    assertEquals(3.0, closes.get(0).get("el").getAsDouble(), 0.1); // time in page, seconds
    assertFalse(closes.get(0).get("fg").getAsBoolean());
    assertEquals("{\"ee\":\"ScreenB\",\"ef\":\"ScreenA\"}", opens.get(1).toString());
    assertEquals("{\"ee\":\"ScreenB\",\"ef\":\"ScreenA\",\"eg\":[\"ListFragment\"]}", opens.get(2).toString());
    assertEquals("{\"ea\":\"edit\",\"eb\":\"hello\",\"ed\":2,\"ee\":\"ScreenB\"}", data("n:ua").get(0).toString());
    // ReportFragment, which is also added to ScreenC, is not listed beside PlainFragment.
    assertEquals("[\"PlainFragment\"]", opens.get(4).get("eg").toString());
    JsonObject exit = closes.get(closes.size() - 1);
    assertEquals("ScreenC", exit.get("ee").getAsString());
    assertTrue(exit.get("fg").getAsBoolean());
    assertEquals(5, opens.size());
    assertEquals(3, closes.size());
  }

  @Test
  public void excludedInputIsNotSent() throws Exception {
    // The eua entry names ScreenB and the edit id. The window is still wrapped, yet no n:ua event
    // goes out for that field.
    startApp("{\"ia\":true,\"eua\":[{\"up\":\"ScreenB\",\"ui\":\"edit\"}]}");
    ActivityController<ScreenB> b = openB(Robolectric.buildActivity(ScreenA.class).setup());
    EditText edit = b.get().findViewById(android.R.id.edit);
    edit.requestFocus();
    edit.setText("secret");
    b.pause();
    flush();
    assertTrue(b.get().getWindow().getCallback() instanceof ObsalioWindowCallback);
    assertTrue(server.events("n:ua").isEmpty());
  }

  @Test
  public void firstScreenTracksInput() throws Exception {
    startApp("{\"ia\":true}");
    // ScreenB is the first activity here, with no handoff from ScreenA, and its input is still
    // tracked.
    ActivityController<ScreenB> b = Robolectric.buildActivity(ScreenB.class).setup();
    // Runs the pending main-looper tasks without moving the clock, so work posted during setup is
    // done before typing.
    shadowOf(Looper.getMainLooper()).idle();
    EditText edit = b.get().findViewById(android.R.id.edit);
    edit.requestFocus();
    edit.setText("first");
    b.pause();
    flush();
    assertEquals("first", data("n:ua").get(0).get("eb").getAsString());
  }

  @Test
  public void comingBackKeepsOneWrapper() throws Exception {
    startApp("{\"td\":true,\"sf\":true,\"ia\":true}");
    // B leaves for a second ScreenA and comes back through restart and resume.
    ActivityController<ScreenB> b = openB(Robolectric.buildActivity(ScreenA.class).setup());
    b.pause();
    ActivityController<ScreenA> a = Robolectric.buildActivity(ScreenA.class).setup();
    b.stop();
    a.pause();
    b.restart().resume();
    a.stop();
    b.get().getWindow().getDecorView().requestLayout(); // a layout pass after the return
    shadowOf(Looper.getMainLooper()).idle();
    tap(b.get().findViewById(android.R.id.button1));
    EditText edit = b.get().findViewById(android.R.id.edit);
    edit.requestFocus();
    edit.setText("back");
    b.pause();
    flush();
    // One tap gives exactly one n:vat after the return. The two n:ua entries come from B's first
    // pause, before any text was typed, and from the last pause with back.
    assertEquals(1, server.events("n:vat").size());
    assertEquals("[{\"ea\":\"edit\",\"eb\":\"\",\"ed\":2,\"ee\":\"ScreenB\"}, " // left with the field empty
        + "{\"ea\":\"edit\",\"eb\":\"back\",\"ed\":2,\"ee\":\"ScreenB\"}]", data("n:ua").toString());
  }

  @Test
  public void screenFlowOffTracksNoScreens() throws Exception {
    // The config has no sf, so the state manager keeps no fragments and no n:sco or n:scc event is
    // sent.
    StateManager stateManager = startApp("{\"ia\":true}");
    openB(Robolectric.buildActivity(ScreenA.class).setup());
    flush();
    assertNull(stateManager.getCurrentFragments());
    assertTrue(server.events("n:sco").isEmpty());
    assertTrue(server.events("n:scc").isEmpty());
  }

  @Test
  public void autoTrackingOnTestDevice() throws Exception {
    // With td set and no tv or ta entries, shown screens and the tapped view are sent as n:shvt
    // and n:vat events carrying their full paths.
    startApp("{\"td\":true,\"sf\":true,\"ia\":true}");
    ActivityController<ScreenB> b = openB(Robolectric.buildActivity(ScreenA.class).setup());
    tap(b.get().findViewById(android.R.id.button1));
    flush();

    List<String> paths = new ArrayList<>();
    for (JsonObject shown : data("n:shvt")) {
      paths.add(shown.get("eb").getAsString());
    }
    // Paths arrive in this order: ScreenA, ScreenB, then ScreenB with ListFragment once the
    // fragment is shown.
    assertEquals(List.of(ScreenA.class.getName(), B, B_LIST), paths);
    // The tapped button's path is B_LIST plus its id name, and ed is 1 for the tap.
    assertEquals("{\"eb\":\"" + B_LIST + "|button1\",\"ed\":1}", data("n:vat").get(0).toString());
  }

  @Test
  public void autoTrackingSendsOnlyRegisteredPaths() throws Exception {
    // Without td, only paths listed here produce events. tv maps ScreenB's path to V1 and ta maps
    // button1's path to A1, and each is sent under its sc value.
    startApp("{\"sf\":true,\"ia\":true,\"tv\":[{\"sc\":\"V1\",\"pt\":\"" + B + "\"}],"
        + "\"ta\":[{\"sc\":\"A1\",\"pt\":\"" + B_LIST + "|button1\"}]}");
    ActivityController<ScreenB> b = openB(Robolectric.buildActivity(ScreenA.class).setup());
    // The parent is ListFragment's LinearLayout: child 0 is button1 and child 1 is the button
    // without an id.
    ViewGroup buttons = (ViewGroup) b.get().findViewById(android.R.id.button1).getParent();
    tap(buttons.getChildAt(0));
    tap(buttons.getChildAt(1)); // no id: no path
    flush();

    // ScreenA's path is not registered, so the one n:shv is V1 for ScreenB, and no n:shvt or n:vat
    // goes out.
    assertEquals("[{\"ea\":\"V1\"}]", data("n:shv").toString());
    assertEquals("[{\"ea\":\"A1\",\"ed\":1}]", data("n:va").toString());
    assertTrue(server.events("n:shvt").isEmpty() && server.events("n:vat").isEmpty());
  }

  // Android creates the app (NMApp), which starts the SDK; the SDK fetches the served app config.
  private StateManager startApp(String appConfig) throws Exception {
    server.put("/app/config", appConfig);
    // With the lazy application setting, the app is only created here. The config must therefore
    // be served first, before the SDK starts and fetches it.
    RuntimeEnvironment.getApplication();
    // Waits for one request to /app/config; flush then makes sure that events sent during start
    // have arrived.
    server.await("/app/config", 1);
    flush();
    return NMSDKModule.getStateManager();
  }

  // Events go out in order: once this marker has arrived, everything sent before it has too.
  private void flush() throws InterruptedException {
    // The pre-increment gives mark1 on the first call.
    String mark = "mark" + ++marks;
    Obsalio.sendEvent(new ObsalioLogEvent("test", mark));
    // Polls at most 200 times with 50 ms sleeps, about 10 s. If the marker never arrives, it
    // returns without failing and the next assertions fail instead.
    for (int i = 0; i < 200 && !server.events("n:log").toString().contains(mark); i++) {
      Thread.sleep(50);
    }
  }

  /**
   * Keeps the data object of each event with the given code, in the order the server lists them;
   * an event without data adds null.
   */
  private List<JsonObject> data(String code) {
    List<JsonObject> data = new ArrayList<>();
    for (JsonObject event : server.events(code)) {
      data.add(event.getAsJsonObject("data"));
    }
    return data;
  }

  // A leaves for B: A pauses, B comes up and is laid out, A stops.
  private static ActivityController<ScreenB> openB(ActivityController<ScreenA> a) {
    a.pause();
    ActivityController<ScreenB> b = Robolectric.buildActivity(ScreenB.class).setup();
    a.stop();
    // Lets the layout pass and any posted SDK work run before B is returned.
    shadowOf(Looper.getMainLooper()).idle();
    return b;
  }

  /**
   * Sends the touch to the decor view, whose dispatch goes through the window's callback, the one
   * the SDK wraps, before reaching the view tree.
   */
  private static void tap(View view) {
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    // Aims at the view's center: a 100 by 100 button at (0, 100) on screen is hit at (50, 150).
    float x = at[0] + view.getWidth() / 2f;
    float y = at[1] + view.getHeight() / 2f;
    // The view's context must be the Activity itself, or the cast fails.
    View decor = ((Activity) view.getContext()).getWindow().getDecorView();
    // Down at 0 ms and up at 10 ms at the same point, so it reads as a tap and not a move.
    decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
  }

  /**
   * Has no content view, so there is nothing in it to tap or type in.
   */
  public static class ScreenA extends AppCompatActivity {
  }

  /** An EditText above a container holding ListFragment. */
  public static class ScreenB extends AppCompatActivity {
    /**
     * The views use platform android.R ids, so the tests find them without app resources.
     * commitNow adds ListFragment before onCreate returns, so it is present once setup ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(LinearLayout.VERTICAL);
      EditText edit = new EditText(this);
      edit.setId(android.R.id.edit);
      layout.addView(edit, 200, 100);
      FrameLayout container = new FrameLayout(this);
      container.setId(android.R.id.list);
      layout.addView(container, 300, 100);
      setContentView(layout);
      getSupportFragmentManager().beginTransaction().add(android.R.id.list, new ListFragment()).commitNow();
    }
  }

  /** Two buttons: one with an id, one without. */
  public static class ListFragment extends Fragment {
    /**
     * The two buttons are 100 by 100, side by side in LinearLayout's default horizontal
     * orientation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      LinearLayout layout = new LinearLayout(inflater.getContext());
      Button withId = new Button(inflater.getContext());
      withId.setId(android.R.id.button1);
      layout.addView(withId, 100, 100);
      layout.addView(new Button(inflater.getContext()), 100, 100);
      return layout;
    }
  }

  /** A platform activity with a platform fragment behind a ReportFragment. */
  public static class ScreenC extends Activity {
    /**
     * Uses the platform fragment manager. ReportFragment is added with a tag and no container,
     * PlainFragment goes into android.R.id.content, and both are committed at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getFragmentManager().beginTransaction().add(new ReportFragment(), "report")
          .add(android.R.id.content, new PlainFragment()).commitNow();
    }
  }

  /** Named as the lifecycle library's headless fragment, which is no screen fragment. */
  public static class ReportFragment extends android.app.Fragment {
  }

  /**
   * Has no view of its own, yet it still appears as ScreenC's fragment in the open event.
   */
  public static class PlainFragment extends android.app.Fragment {
  }
}
