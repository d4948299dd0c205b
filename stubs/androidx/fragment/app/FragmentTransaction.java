// Stand-in for androidx.fragment (androidx.fragment:fragment): adds a fragment to its manager.
package androidx.fragment.app;

public class FragmentTransaction {
  private final FragmentManager manager;
  private int containerViewId;
  private Fragment fragment;

  FragmentTransaction(FragmentManager manager) { this.manager = manager; }

  /**
   * One add kept; the library queues each add.
   */
  public FragmentTransaction add(int containerViewId, Fragment fragment) {
    this.containerViewId = containerViewId;
    this.fragment = fragment;
    return this;
  }

  public void commitNow() { manager.add(containerViewId, fragment); }
}
