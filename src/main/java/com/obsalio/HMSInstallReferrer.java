/*
 * Connects an HMS InstallReferrerClient; once setup reports OK, it reads the referrer details,
 * copies the install-begin time, referrer string and click time into an event, and hands it to the
 * inherited sendInstallReferrerEvent.
 */
package com.obsalio;

import android.content.Context;

import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;
import com.huawei.hms.ads.installreferrer.api.ReferrerDetails;

/**
 * Reads install referrer details through the HMS client and forwards them as a
 * ObsalioInstallReferrerEvent.
 */
public class HMSInstallReferrer extends NMInstallReferrer {

    @Override
    public void trackInstallReferrerEvent(final Context context) {

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any response other than OK is ignored, and the connection is not ended in that
                // case.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = referrerClient.getInstallReferrer();

                        ObsalioInstallReferrerEvent referrerEvent = new ObsalioInstallReferrerEvent();
                        // The timestamps are seconds, sent as decimal strings.
                        referrerEvent.setAppInstallTime(String.valueOf(response.getInstallBeginTimestampSeconds()));
                        referrerEvent.setReferrerUrl(response.getInstallReferrer());
                        referrerEvent.setReferrerClickTime(String.valueOf(response.getReferrerClickTimestampSeconds()));

                        sendInstallReferrerEvent(referrerEvent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether sending succeeded or threw, so the client is released once
                        // the details are read.
                        referrerClient.endConnection();
                    }
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }
}
