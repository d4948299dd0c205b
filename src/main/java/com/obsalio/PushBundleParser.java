package com.obsalio;

import android.os.Bundle;

/**
 * Parses the push in a notification intent's extras, by the notification helper's rule.
 */
final class PushBundleParser {

  private PushBundleParser() {
  }

  static ObsalioPushObject parse(Bundle bundle) {
    return Obsalio.getObsalioComponent().notificationHelper().createPushObjectFromBundle(bundle);
  }
}
