package com.obsalio.nmhms

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.obsalio.Obsalio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NMHuaweiService : HmsMessageService() {

    override fun onMessageReceived(msg: RemoteMessage) {
        // The base handling runs first. The message then goes to core on an IO coroutine, so this
        // callback returns before core has handled it.
        super.onMessageReceived(msg)
        // Handle on message received callback. We pass the received message to core.
        CoroutineScope(Dispatchers.IO).launch {
            Obsalio.onObsalioPushMessageReceived(msg)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Handle on new token callback. We pass the received token to core.
        CoroutineScope(Dispatchers.IO).launch {
            Obsalio.onObsalioNewToken(token)
        }
    }

}
