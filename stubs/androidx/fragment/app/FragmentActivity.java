// Stand-in for androidx.fragment (androidx.fragment:fragment): an activity with its support fragment
// manager.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Only a flag here; the library also pauses each fragment.
 */
public class FragmentActivity extends Activity {
  private final FragmentManager fragmentManager = new FragmentManager(this);

  public FragmentManager getSupportFragmentManager() { return fragmentManager; }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    fragmentManager.dispatch(true);
  }

  @Override
  protected void onPause() {
    super.onPause();
    fragmentManager.resumed = false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    fragmentManager.dispatch(false);
  }
}
