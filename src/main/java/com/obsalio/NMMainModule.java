/*
 * Builds the Dagger component and stores it in Obsalio's static field, replacing it only when
 * needed.
 */
package com.obsalio;

import android.content.Context;

/**
 * Builds the SDK's object graph once per application.
 */
final class NMMainModule {

  private NMMainModule() {
  }

  /**
   * Synchronized, so concurrent callers see one build and do not create two graphs.
   */
  static synchronized void initializeDI(Context context) {
    ObsalioDaggerComponent component = Obsalio.getObsalioComponent();
    // Rebuilds when there is no graph yet or the graph was built for a different Context instance;
    // the comparison is by reference, not equals.
    if (component == null || component.context() != context) {
      Obsalio.setObsalioComponent(DaggerObsalioDaggerComponent.builder()
          .obsalioDaggerModule(new ObsalioDaggerModule(context))
          .build());
    }
  }
}
