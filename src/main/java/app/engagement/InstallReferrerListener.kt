package app.engagement

import com.obsalio.InstallReferrerResult

internal class InstallReferrerListener(
  private val referrerClient: k1.a_2?,
  private val resultCallback: InstallReferrerResult,
  private val storedReferrer: String?,
  private val storedVersion: String?
) : k1.c_2 {

  override fun onInstallReferrerSetupFinished(responseCode: Int) {
    try {
      // response code 0 means the referrer service connection is ready
      if (responseCode == 0 && referrerClient!!.c()) {
        val responseData = referrerClient.b()

        val referrerString = responseData.c()

        // A true result means the referrer is unchanged or incomplete, so nothing is parsed or
        // reported as data.
        if (ReferrerParser.isReferrerValid(ReferrerParser, referrerString, responseData.e().toString(), storedReferrer, storedVersion)) {
          resultCallback.onInstallReferrerReceived(null, "No change on InstallReferrer, skipping!!")
          referrerClient?.a()
          return
        }

        val referrerData = ReferrerParser.parseReferrer(referrerString)

        // Both nm_fid and nm_campid are required; otherwise an error result is sent.
        if (referrerData == null || !referrerData.containsKey("nm_fid") ||
            !referrerData.containsKey("nm_campid")) {
          resultCallback.onInstallReferrerReceived(null, "InstallReferrer :: KEY_FID or KEY_CAMPAIGN_ID not found")
          referrerClient?.a()
          return
        }

        referrerData["installTime"] = referrerClient.b().b().toString()
        referrerData["installVersion"] = responseData.d()
        referrerData["instantExperienceLaunched"] = responseData.a().toString()
        referrerData["clickTime"] = responseData.c().toString()
        referrerData["referrerLink"] = referrerString

        resultCallback.onInstallReferrerReceived(referrerData, null)
      }
      referrerClient?.a()
    } catch (e: Exception) {
      referrerClient?.a()
    }

  }

  override fun onInstallReferrerServiceDisconnected() {}
}
