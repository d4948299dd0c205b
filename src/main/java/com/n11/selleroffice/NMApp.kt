/*
 * Application subclass that runs the base application setup first and then starts the Obsalio
 * Flutter SDK.
 */
package com.n11.selleroffice

import app.BaseApplication
import com.obsalio.obsalio_flutter_sdk.FObsalio
import com.obsalio.obsalio_flutter_sdk.FObsalioConfiguration

class NMApp: BaseApplication() {
    override fun onCreate() {
        super.onCreate()

        // The configuration carries a sender id and API key, turns SDK logging on, and is built
        // with this application.
        FObsalio.initObsalio(FObsalioConfiguration.Builder()
                .firebaseSenderId("YOUR_FIREBASE_SENDER_ID")
                .apiKey("YOUR_OBSALIO_API_KEY")
                .logging(true)
                .build(this));
    }
}
