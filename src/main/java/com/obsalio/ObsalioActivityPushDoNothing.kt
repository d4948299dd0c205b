package com.obsalio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Activity that is started on push click operations. Executes the push with [NMPushActionUtil.executePush]
 * functionality which decides the required actions to perform depending on Push Action Type, then finishes.
 */
class ObsalioActivityPushDoNothing : Activity() {
    private val gson: Gson = GsonUtil.gson()
    private val storage: Storage = NMSDKModule.getStorage()
    
    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, ObsalioActivityPushDoNothing::class.java)
            // NEW_TASK allows starting from a non-activity context. NO_ANIMATION keeps this
            // passing activity from showing a transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (getIntent()?.getExtras() != null) {
            if (getIntent().action == "com.obsalio.push.intent.OPEN") {
                // Only open actions store the parsed push, under "wpo".
                storage.put("wpo", gson.toJson(PushBundleParser.parse(getIntent().getExtras())))
            }
            // Execution uses the application context, so it does not depend on this activity,
            // which finishes at once.
            CoroutineScope(Dispatchers.IO).launch {
                NMPushActionUtil.executePush(applicationContext, getIntent())
            }
        }
        // Finishes whether or not the intent carried extras.
        finish()
    }
}
