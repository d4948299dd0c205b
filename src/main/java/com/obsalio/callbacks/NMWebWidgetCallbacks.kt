package com.obsalio.callbacks

/**
 * Lets the app open a web widget's links itself (when the page sends "app_manage": true).
 * Set through Obsalio.nmWebWidgetCallbacks.
 */
interface NMWebWidgetCallbacks {
    fun onOpenUrlTriggered(url: String)

    fun onDeeplinkTriggered(deeplink: String)
}
