/*
 * Carries out a push notification intent. It reads the intent's extras bundle and branches on the
 * action string. The push manager handles opens, button clicks and carousel opens, and the same
 * data then goes to the optional callbacks set on Obsalio. Register intents only reach the
 * callbacks. The push manager and logger come from the SDK module when the object is first used.
 * Intents with no extras, a null action or an unknown action are only logged.
 */
package com.obsalio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obsalio.callbacks.NMPushActionCallbacks

object NMPushActionUtil {
    private val pushManager: PushManager = NMSDKModule.getPushManager()
    private val logger: ObsalioLogger = NMSDKModule.getLogger()

    /**
     * Executes the push action in the intent through the push manager and notifies the push action callbacks.
     *
     * @param context Context used to execute the push
     * @param intent Intent with a [Bundle] that holds all push information.
     */
    fun executePush(context: Context, intent: Intent) {
        logger.i("Push message will be prepared for execution!")
        // Read on each call; when null, every callback is skipped but push manager handling still
        // runs.
        val nmPushActionCallbacks: NMPushActionCallbacks? = Obsalio.nmPushActionCallbacks

        val action = intent.action
        val bundle = intent.extras
        if (bundle == null) {
            logger.e("Push couldn't be executed because of the empty bundle - OnReceive!! :: $action")
            return
        }
        // Read before the action check; getInt gives 0 when the key is absent, and only the button
        // and carousel branches use it.
        val notId = bundle.getInt("key.notification.id")
        if (action != null) {
            when (action) {
                "com.obsalio.push.intent.OPEN" -> {
                    val push = PushBundleParser.parse(bundle)
                    pushManager.handlePushOpen(context, push)

                    nmPushActionCallbacks?.onPushOpen(context, bundle, push)
                    return
                }
                "com.obsalio.push.intent.REGISTER" -> {
                    nmPushActionCallbacks?.onPushRegister(context, bundle.getString("key.sender.id"), bundle.getString("key.token"))
                    return
                }
                "com.obsalio.push.intent.BUTTON" -> {
                    var button: ObsalioInteractiveAction? = null
                    val push = PushBundleParser.parse(bundle)

                    val position = bundle.getInt("key.clicked.button.index")

                    // When parsing gives null, button stays null and the push manager receives
                    // null for both.
                    if(push != null) {
                        // The tapped button's custom JSON and id overwrite the push's own, so the
                        // manager and the callback see the button's values.
                        button = push.interactiveActions[position]

                        push.customJson = button.customJson
                        push.actionId = button.id
                    }

                    pushManager.handlePushButtonClick(context, push, button, notId)

                    nmPushActionCallbacks?.onPushButtonClicked(context, bundle, push)
                    return
                }
                "com.obsalio.push.intent.carousel.OPEN" -> {
                    val push = PushBundleParser.parse(bundle)
                    // Carousel item index, 0 when absent; passed to the manager and to the
                    // item-selected callback.
                    val position = bundle.getInt(CarouselPushManager.KEY_CAROUSEL_PUSH_START_INDEX)
                    pushManager.handleCarouselPushOpen(context, push, notId, position)

                    nmPushActionCallbacks?.onPushOpen(context, bundle, push)
                    val carouselObjects = push!!.pushStyle!!.carouselObjects
                    if (carouselObjects != null && nmPushActionCallbacks != null) {
                        // position must also be a valid index into carouselObjects.
                        nmPushActionCallbacks.onCarouselObjectSelected(context, bundle, push, position, carouselObjects[position])
                    }
                    return
                }
            }
        }
        // Reached for a null action or any action not matched above; nothing is executed.
        logger.d("Unknown action has been received!")
    }
}
