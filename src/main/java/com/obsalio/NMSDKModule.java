/*
 * Static getters that fetch singletons from the component stored in Obsalio.
 */
package com.obsalio;

import android.app.Application;

/**
 * Static access to the graph's singletons for code the graph does not build.
 */
public final class NMSDKModule {

  private NMSDKModule() {
  }

  /**
   * Every getter here dereferences Obsalio's static component, so calling one before the graph is
   * built throws NullPointerException.
   */
  public static ObsalioLogger getLogger() {
    return Obsalio.getObsalioComponent().logger();
  }

  public static RequestSender getRequestSender() {
    return Obsalio.getObsalioComponent().requestSender();
  }

  public static StateManager getStateManager() {
    return Obsalio.getObsalioComponent().stateManager();
  }

  public static Storage getStorage() {
    return Obsalio.getObsalioComponent().storage();
  }

  public static PushManager getPushManager() {
    return Obsalio.getObsalioComponent().pushManager();
  }

  /**
   * Returns the graph's lifecycle manager, typed only as ActivityLifecycleCallbacks, so it can be
   * registered with an Application.
   */
  public static Application.ActivityLifecycleCallbacks getLifeCycleManager() {
    return Obsalio.getObsalioComponent().lifeCycleManager();
  }
}
