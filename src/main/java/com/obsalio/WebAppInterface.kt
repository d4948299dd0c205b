/*
 * Bridges JavaScript in a web widget to native actions: the page calls executeNativeByEvent with a
 * JSON string, whose eventType is routed to one of four private handlers, and failures are
 * reported through requestSender. For URL and deeplink events, the app_manage flag plus a
 * registered Obsalio.nmWebWidgetCallbacks hands the target to the host app; otherwise the SDK
 * fires an ACTION_VIEW intent itself. Closing clears the widget origin's storage and cookies, then
 * notifies listener with "close". Force update opens the store page for this package. Every intent
 * carries FLAG_ACTIVITY_NEW_TASK because it starts from mContext, a plain Context.
 */
package com.obsalio

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebStorage
import org.json.JSONObject

class WebAppInterface(
    var mContext: Context,
    var requestSender: RequestSender,
    var listener: WebActionListener?,
    var logger: ObsalioLogger,
    var widgetUrl: String?
) {

    @JavascriptInterface
    fun executeNativeByEvent(jsonData: String) {
        // Branches overwrite this message, so the catch reports whichever message was set last.
        var error = "Invalid json received from template. (executeNativeByEvent)"

        try {
            val json = JSONObject(jsonData)

            // JSONObject.getBoolean also accepts the strings "true" and "false"; any other value
            // throws, so app_manage stays false and the SDK handles the action.
            var appManage = false
            if (json.has(KEY_APP_MANAGE)) {
                try {
                    appManage = json.getBoolean(KEY_APP_MANAGE)
                } catch (e: Exception) {
                    appManage = false // Not a boolean value, so the default is used and the SDK handles the actions
                }
            }

            // A payload without eventType sends the generic invalid-json message.
            if (json.has(KEY_EVENT_TYPE)) {
                when (json.getString(KEY_EVENT_TYPE)) {
                    EVENT_OPEN_URL -> {
                        if (!json.has(KEY_URL)) {
                            error = "Missing url key! (executeNativeByEvent)"
                            requestSender.sendLog("webWidget", error)
                            return
                        }
                        val url = json.getString(KEY_URL)

                        // The app gets the URL only when both hold: a callback is registered and
                        // the page asked for app handling. A registered callback alone still lets
                        // the SDK open it.
                        if(Obsalio.nmWebWidgetCallbacks != null && appManage) {
                            logger.i("Url was handled by the app!")
                            Obsalio.nmWebWidgetCallbacks?.onOpenUrlTriggered(url)
                        }
                        else {
                            openWebUrl(url)
                        }
                    }

                    EVENT_OPEN_DEEPLINK -> {
                        if (!json.has(KEY_DEEPLINK)) {
                            error = "Missing deeplink key! (executeNativeByEvent)"
                            requestSender.sendLog("webWidget", error)
                            return
                        }
                        val deeplink = json.getString(KEY_DEEPLINK)

                        // Same rule as for URLs: callback registered and app_manage true.
                        if(Obsalio.nmWebWidgetCallbacks != null && appManage) {
                            logger.i("Deeplink was handled by the app!")
                            Obsalio.nmWebWidgetCallbacks?.onDeeplinkTriggered(deeplink)
                        }
                        else {
                            openDeeplink(deeplink)
                        }
                    }

                    EVENT_CLOSE_WEB_VIEW -> {
                        closeWebview()
                    }

                    EVENT_FORCE_UPDATE -> {
                        executeForceUpdate()
                    }

                    else -> {
                        error = "Invalid key received from template. (executeNativeByEvent)"
                        requestSender.sendLog("webWidget", error)
                    }
                }
            } else {
                requestSender.sendLog("webWidget", error)
            }
        } catch (e: Exception) {
            logger.e(error, e)
            requestSender.sendLog("webWidget", error)
        }
    }

    private fun closeWebview() {
        // The widget's own web storage and cookies are wiped before closing so the next widget
        // starts with no state from this one; the app's other web views keep theirs.
        if (widgetUrl != null) {
            val uri = Uri.parse(widgetUrl)
            WebStorage.getInstance().deleteOrigin(uri.scheme + "://" + uri.authority)
            // getCookie returns "a=1; b=2"; each part is reduced to its name ("a", "b") and
            // rewritten with an empty value and a past expiry, so the cookie manager drops it.
            CookieManager.getInstance().getCookie(widgetUrl)?.split(";")?.forEach {
                CookieManager.getInstance().setCookie(widgetUrl,
                    it.substringBefore("=").trim() + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT")
            }
        }
        // flush persists the cleared cookies.
        CookieManager.getInstance().flush()
        // With no listener, storage is still cleared but no close signal is sent.
        if (listener != null) {
            listener!!.onActionTriggered("close")
        }
    }

    private fun executeForceUpdate() {
        // This check runs before the Play attempt, so a missing provider blocks the update even
        // though only the fallback uses marketUrl.
        if (Obsalio.nmProviderComponent == null) {
            logger.e("Obsalio Provider component not found!! Force update will failed. Reason :: unable to find provider")
            return
        }

        val packName = mContext.packageName
        if (packName.isNullOrEmpty()) return

        try {
            val playIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packName)
            ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            mContext.startActivity(playIntent)
        } catch (ex: ActivityNotFoundException) {
            // The package name is appended directly, so marketUrl must end where the id belongs.
            val appStoreUrl = Obsalio.nmProviderComponent.marketUrl
            val webIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl + packName)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            mContext.startActivity(webIntent)
        }
    }

    private fun openDeeplink(deepLink: String) {
        try {
            val deepLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // CLEAR_TOP finishes activities above the target if it is already in the task.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            mContext.startActivity(deepLinkIntent)
        } catch (se: Exception) {
            val logEvent = ObsalioLogEvent(
                "webWidget",
                "Deeplink could not be opened because there is no matching scheme or application. (executeNativeByEvent)"
            )
            requestSender.sendEvent(logEvent)
        }
    }

    private fun openWebUrl(weblink: String) {
        try {
            val webpage: Uri = Uri.parse(weblink)
            val webIntent = Intent(Intent.ACTION_VIEW, webpage).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            mContext.startActivity(webIntent)
        } catch (ex: Exception) {
            val logEvent = ObsalioLogEvent(
                "webWidget",
                "There is no browser app found to open url. (executeNativeByEvent)"
            )

            requestSender.sendEvent(logEvent)
        }
    }

    /**
     * These strings form the JSON contract with the widget page.
     */
    companion object {
        const val EVENT_OPEN_URL = "open_url"
        const val EVENT_OPEN_DEEPLINK = "open_deeplink"
        const val EVENT_CLOSE_WEB_VIEW = "close_webview"
        const val EVENT_FORCE_UPDATE = "force_update"

        const val KEY_EVENT_TYPE = "eventType"
        const val KEY_URL = "url"
        const val KEY_DEEPLINK = "deeplink"
        const val KEY_APP_MANAGE = "app_manage"
    }
}
