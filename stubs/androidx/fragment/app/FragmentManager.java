// Stand-in for androidx.fragment (androidx.fragment:fragment): holds the activity's fragments and the
// registered lifecycle callbacks.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FragmentManager {
  private static final Map<View, Fragment> fragmentViews = new WeakHashMap<>();
  private final FragmentActivity host;
  private final List<Fragment> fragments = new ArrayList<>();
  private final List<FragmentLifecycleCallbacks> callbacks = new ArrayList<>();
  boolean resumed;

  FragmentManager(FragmentActivity host) { this.host = host; }

  public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

  // Adds the fragment with its view in the container; it is resumed at once if the host is.
  void add(int containerViewId, Fragment fragment) {
    fragment.host = host;
    fragments.add(fragment);
    ViewGroup container = host.findViewById(containerViewId);
    View view = fragment.onCreateView(host.getLayoutInflater(), container, null);
    if (view != null) {
      fragmentViews.put(view, fragment);
      container.addView(view);
    }
    if (resumed) for (FragmentLifecycleCallbacks cb : callbacks) cb.onFragmentResumed(this, fragment);
  }

  // Host resumed (true) or destroyed (false): each fragment is resumed or destroyed.
  void dispatch(boolean resume) {
    resumed = resume;
    for (Fragment fragment : new ArrayList<>(fragments))
      for (FragmentLifecycleCallbacks cb : callbacks) {
        if (resume) cb.onFragmentResumed(this, fragment); else cb.onFragmentDestroyed(this, fragment);
      }
  }

  public List<Fragment> getFragments() { return new ArrayList<>(fragments); }

  public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) {
    callbacks.add(cb);
  }

  /** The fragment whose view holds this view. */
  @SuppressWarnings("unchecked")
  public static <F extends Fragment> F findFragment(View view) {
    for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
      if (fragmentViews.containsKey(v)) return (F) fragmentViews.get(v);
    }
    throw new IllegalStateException("View " + view + " does not have a Fragment set");
  }

  public abstract static class FragmentLifecycleCallbacks {
    public void onFragmentResumed(FragmentManager fm, Fragment f) {}

    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {}
  }
}
