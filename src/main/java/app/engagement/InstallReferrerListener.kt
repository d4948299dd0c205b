/*
 * Receives the Play install-referrer setup result, reads the referrer details and reports them as
 * a string map through InstallReferrerResult. Referrers that are unchanged or that lack the
 * campaign keys are reported as errors instead, and every path ends the client connection.
 */
package app.engagement

import com.obsalio.InstallReferrerResult

internal class InstallReferrerListener(
  private val referrerClient: com.android.installreferrer.api.InstallReferrerClient?,
  private val resultCallback: InstallReferrerResult,
  private val storedReferrer: String?,
  private val storedVersion: String?
) : com.android.installreferrer.api.InstallReferrerStateListener {

  override fun onInstallReferrerSetupFinished(responseCode: Int) {
    try {
      if (responseCode == com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse.OK && referrerClient!!.isReady) {
        val responseData = referrerClient.installReferrer

        val referrerString = responseData.installReferrer

        // The click timestamp serves as the version, so a referrer is skipped when both its text
        // and its click time match the stored values.
        if (ReferrerParser.shouldSkipReferrer(referrerString, responseData.referrerClickTimestampSeconds.toString(), storedReferrer, storedVersion)) {
          resultCallback.onInstallReferrerReceived(null, "No change on InstallReferrer, skipping!!")
          referrerClient?.endConnection()
          return
        }

        val referrerData = ReferrerParser.parseReferrer(referrerString)

        if (referrerData == null || !referrerData.containsKey("nm_fid") ||
            !referrerData.containsKey("nm_campid")) {
          resultCallback.onInstallReferrerReceived(null, "InstallReferrer :: KEY_FID or KEY_CAMPAIGN_ID not found")
          referrerClient?.endConnection()
          return
        }

        // These fields are added as strings next to the parsed query keys and overwrite any
        // same-named key from the referrer.
        referrerData["installTime"] = referrerClient.installReferrer.installBeginTimestampSeconds.toString()
        referrerData["installVersion"] = responseData.installVersion
        referrerData["instantExperienceLaunched"] = responseData.googlePlayInstantParam.toString()
        referrerData["clickTime"] = responseData.referrerClickTimestampSeconds.toString()
        referrerData["referrerLink"] = referrerString

        resultCallback.onInstallReferrerReceived(referrerData, null)
      }
      // A response other than OK, or a client that is not ready, delivers no callback; the
      // connection is only closed.
      referrerClient?.endConnection()
    } catch (e: Exception) {
      // Exceptions are swallowed after the connection is closed, so no result is reported for
      // them.
      referrerClient?.endConnection()
    }

  }

  override fun onInstallReferrerServiceDisconnected() {}
}
