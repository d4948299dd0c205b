// Stand-in for androidx.fragment (androidx.fragment:fragment).
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
  FragmentActivity host;

  public final FragmentActivity getActivity() { return host; }

  /**
   * Always returns null here, whereas androidx inflates a layout id given to the Fragment
   * constructor.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
}
