/*
 * Helpers for the install referrer: one decides whether a referrer is unchanged from the stored
 * values, and the other parses its query string into a map.
 */
package app.engagement

import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object ReferrerParser {

    /**
     * Returns true when the referrer or its version is missing, or when both match the stored values.
     */
    fun shouldSkipReferrer(referrer: String?, version: String?,
                           storedReferrer: String?, storedVersion: String?): Boolean {
        // Example: referrer " a=1 " with version 170, against stored "a=1" and 170, is skipped
        // because both referrers are trimmed before comparing; an empty stored value never counts
        // as a match.
        return if (TextUtils.isEmpty(referrer) || TextUtils.isEmpty(version)) {
            true
        } else (!TextUtils.isEmpty(storedReferrer) &&
                storedReferrer!!.trim { it <= ' ' } == referrer!!.trim { it <= ' ' } &&
                !TextUtils.isEmpty(storedVersion) && storedVersion == version)

    }

    fun parseReferrer(referrer: String?): HashMap<String, String?>? {

        if (TextUtils.isEmpty(referrer)) {
            return null
        }

        val referrerMap = HashMap<String, String?>()

        val decodedReferrer: String
        try {
            // The whole string is decoded before splitting, so an encoded & or = inside a value
            // also acts as a separator.
            decodedReferrer = URLDecoder.decode(referrer, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            return null
        }

        val parts = decodedReferrer.split("&")
        for (part in parts) {
            val subSplit = part.split("=")
            // A part without = maps to null, text after a second = is dropped, and a repeated key
            // keeps its last value; for example, "a=1&b&a=2=x" gives a=2 and b=null.
            referrerMap[subSplit[0]] = if (subSplit.size > 1) subSplit[1] else null
        }
        return referrerMap
    }
}
