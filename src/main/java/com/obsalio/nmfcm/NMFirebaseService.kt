/*
 * Hands each received message and each new token to Obsalio on a new coroutine on the IO
 * dispatcher, so the SDK's handling runs off the thread that called these methods; each scope is
 * created per call and is neither kept nor cancelled here.
 */
package com.obsalio.nmfcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obsalio.Obsalio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * FCM's messages and new tokens, passed to core (the twin of NMHuaweiService).
 */
class NMFirebaseService : FirebaseMessagingService() {

    override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)
        CoroutineScope(Dispatchers.IO).launch {
            Obsalio.onObsalioPushMessageReceived(msg)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        CoroutineScope(Dispatchers.IO).launch {
            Obsalio.onObsalioNewToken(token)
        }
    }
}
