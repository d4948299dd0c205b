/*
 * Reads the app's install referrer through the referrer client and reports it to an
 * InstallReferrerResult callback only when it has changed. trackInstallReferrer opens a
 * connection. When setup succeeds it fetches the referrer details and uses
 * shouldSkipInstallReferrer to compare them with the caller's last stored referrer and click time,
 * then parses the referrer query string with retrieveReferrerParams. Each setup outcome calls
 * onInstallReferrerReceived with either a parameter map or an error message, never both, and then
 * ends the connection. Storing the last values is left to the caller; nothing here persists them.
 */
package com.obsalio.nmhms

import android.content.Context
import android.util.Log
import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient
import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener
import com.huawei.hms.ads.installreferrer.api.ReferrerDetails
import com.obsalio.InstallReferrerResult
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashMap

object NMInstallReferrerHelper {

    /**
     * Query-parameter names looked up in the decoded referrer. Only KEY_FID and KEY_CAMPAIGN_ID
     * are required, and any other parameters pass through in the map untouched.
     */
    const val KEY_FID: String = "nm_fid"
    const val KEY_CAMPAIGN_ID: String = "nm_campid"
    const val KEY_CAMPAIGN_NAME: String = "nm_campname"
    const val KEY_DEEPLINK: String = "nm_deeplink"
    const val KEY_SOURCE: String = "nm_source"
    const val KEY_MEDIUM: String = "nm_medium"

    // Skips when the referrer data is missing or unchanged since the last stored values.
    fun shouldSkipInstallReferrer(
        installReferrer: String, referrerClickTimestamp: String,
        storedInstallReferrer: String?, storedClickTimestamp: String?
    ): Boolean {
        // The referrer is trimmed of whitespace and control characters (anything <= ' ') before
        // comparing, but the timestamps must match exactly. For example, stored " abc" against
        // "abc" with equal "42" times is a skip, while an empty stored value never matches.
        if (installReferrer.isNullOrEmpty()
            || referrerClickTimestamp.isNullOrEmpty()
        ) {
            return true
        }
        if (!storedInstallReferrer.isNullOrEmpty()
            && storedInstallReferrer.trim { it <= ' ' } == installReferrer.trim { it <= ' ' }
            && !storedClickTimestamp.isNullOrEmpty()
            && storedClickTimestamp == referrerClickTimestamp
        ) {
            return true
        }
        return false
    }

    fun trackInstallReferrer(
        context: Context, lastReceivedInstallReferrer: String?,
        lastReferrerClickTimestamp: String?, result: InstallReferrerResult
    ) {
        // A new client is built on each call and closed at the end of every outcome, so repeated
        // calls each open their own connection.
        val mReferrerClient = InstallReferrerClient.newBuilder(context).build()
        try {
            mReferrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK
                        && mReferrerClient.isReady()
                    ) {
                        var response: ReferrerDetails? = null
                        try {
                            response = mReferrerClient.getInstallReferrer()
                            if (response == null) {
                                result.onInstallReferrerReceived(null, "InstallReferrer Response Data ws null, skipping!!")
                                // Ending the connection and returning here skips the shared
                                // endConnection at the end of this callback, so each path closes
                                // the connection once.
                                mReferrerClient.endConnection()
                                return
                            }
                            if (shouldSkipInstallReferrer(
                                    response.getInstallReferrer(),
                                    response.getReferrerClickTimestampSeconds().toString(),
                                    lastReceivedInstallReferrer,
                                    lastReferrerClickTimestamp
                                )
                            ) {
                                result.onInstallReferrerReceived(null, "No change on InstallReferrer, skipping!!")
                                mReferrerClient.endConnection()
                                return
                            }
                            val params = retrieveReferrerParams(response.getInstallReferrer())
                            if (params != null && params.containsKey(KEY_FID) && params.containsKey(KEY_CAMPAIGN_ID)) {
                                // Adds the install and click times (both in seconds) and the raw
                                // link to the map. These keys overwrite any query parameters with
                                // the same names.
                                params["installTime"] = mReferrerClient.getInstallReferrer().getInstallBeginTimestampSeconds().toString()
                                params["clickTime"] = response.getReferrerClickTimestampSeconds().toString()
                                params["referrerLink"] = response.getInstallReferrer()
                                result.onInstallReferrerReceived(params, null)
                            } else {
                                result.onInstallReferrerReceived(null, "InstallReferrer :: KEY_FID or KEY_CAMPAIGN_ID not found")
                                mReferrerClient.endConnection()
                                return
                            }
                        } catch (e: Exception) {
                            Log.e("NMInstallReferrerHelper", "ReferrerDetails are not available!")
                            result.onInstallReferrerReceived(null, "ReferrerDetails are not available!")
                        }
                    } else {
                        result.onInstallReferrerReceived(null, "InstallReferrer service is not available. Response code :: $responseCode")
                    }
                    mReferrerClient.endConnection()
                }

                override fun onInstallReferrerServiceDisconnected() {}
            })
        } catch (e: Exception) {
            if (mReferrerClient != null) {
                mReferrerClient.endConnection()
            }
            result.onInstallReferrerReceived(null, "Failure on InstallReferrer occurred. Reason :: " + e.getLocalizedMessage())
        }
    }

    fun retrieveReferrerParams(referrerLink: String?): HashMap<String, String?>? {
        if (referrerLink.isNullOrEmpty()) return null
        val referrerParams = HashMap<String, String?>()

        var referrerString: String
        try {
            // The whole link is decoded before it is split, so an encoded "%26" or "%3D" inside a
            // value becomes a separator.
            referrerString = URLDecoder.decode(referrerLink, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            return null
        }

        // For example, "nm_fid=7&nm_campid=3&x" gives {nm_fid=7, nm_campid=3, x=null}. For "a=b=c"
        // only "b" is kept, and a repeated key keeps its last value.
        for (param in referrerString.split("&")) {
            val arr = param.split("=")
            referrerParams.put(arr[0], if (arr.size > 1) arr[1] else null)
        }

        return referrerParams
    }
}
