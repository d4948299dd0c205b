// Stand-in for WorkManager (androidx.work:work-runtime).
package androidx.work;

public final class Configuration {
  private Configuration() {}

  /**
   * Builder lacks the library's setters.
   */
  public static final class Builder {
    public Configuration build() { return new Configuration(); }
  }
}
