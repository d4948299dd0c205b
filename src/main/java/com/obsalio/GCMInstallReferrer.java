/*
 * Reads the Play install referrer and reports it as an ObsalioInstallReferrerEvent through
 * sendInstallReferrerEvent, which is inherited from NMInstallReferrer. The setup result arrives
 * asynchronously in the listener, and only a successful setup produces an event.
 */
package com.obsalio;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

class GCMInstallReferrer extends NMInstallReferrer {

    @Override
    public void trackInstallReferrerEvent(Context context) {
        // A new client is built on each call. It is closed in the finally block of the OK branch
        // once the referrer has been read.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Response codes other than the three listed match no case and are ignored.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Any exception while reading or sending, such as a RemoteException from
                        // getInstallReferrer, is printed and swallowed, and no event is sent.
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();

                            ObsalioInstallReferrerEvent event = new ObsalioInstallReferrerEvent();
                            // The app install time is the install begin timestamp, the referrer
                            // click time the click timestamp. Both are seconds converted to strings.
                            event.setAppInstallTime(String.valueOf(response.getInstallBeginTimestampSeconds()));
                            event.setInstallVersion(response.getInstallVersion());
                            // getGooglePlayInstantParam returns a boolean, so this stores "true"
                            // or "false".
                            event.setInstantExperienceLaunched(String.valueOf(response.getGooglePlayInstantParam()));
                            event.setReferrerUrl(response.getInstallReferrer());
                            event.setReferrerClickTime(String.valueOf(response.getReferrerClickTimestampSeconds()));

                            sendInstallReferrerEvent(event);

                        } catch (Exception re) {
                            re.printStackTrace();
                        } finally {
                            referrerClient.endConnection();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        break;
                }
            }

            // A dropped connection is not acted on here.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
