package com.obsalio.callbacks

import android.content.Context
import android.os.Bundle
import com.obsalio.ObsalioCarouselObject
import com.obsalio.ObsalioPushObject

/**
 * The app's hooks, called after the SDK has handled a push open, a token registration, a button
 * click or a carousel item choice. Set through Obsalio.nmPushActionCallbacks.
 */
interface NMPushActionCallbacks {
    fun onPushOpen(context: Context, bundle: Bundle, push: ObsalioPushObject?)

    fun onPushRegister(context: Context, senderId: String?, token: String?)

    fun onPushButtonClicked(context: Context, bundle: Bundle, push: ObsalioPushObject?)

    fun onCarouselObjectSelected(context: Context, bundle: Bundle, push: ObsalioPushObject, position: Int,
                                 carouselObject: ObsalioCarouselObject?)
}
