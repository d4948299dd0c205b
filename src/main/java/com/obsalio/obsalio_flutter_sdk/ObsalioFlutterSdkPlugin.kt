package com.obsalio.obsalio_flutter_sdk

import android.os.Handler
import android.os.Looper
import com.obsalio.Obsalio
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The SDK's Flutter plugin: its method channel fetches the inbox, the inbox categories and the
 * category preferences, and answers with channel-ready maps.
 */
class ObsalioFlutterSdkPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, "obsalio_flutter_sdk").setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "fetchInbox" -> Obsalio.fetchInbox(InboxFilterParser.buildInboxFilter(call),
                    reply(result) { PushObjectMapper.pushObjectsToMaps(it) })
            "fetchInboxCategories" -> Obsalio.fetchInboxCategories(CategoryFilterParser.buildCategoryFilter(call),
                    reply(result) { CategoryMapper.categoriesToMaps(it) })
            "fetchCategoryPreferences" -> Obsalio.fetchCategoryPreferences(
                    reply(result) { CategoryPreferenceMapper.toPreferenceMaps(it) })
            else -> result.notImplemented()
        }
    }

    // Answers on the main thread, as Flutter requires: the mapped reply, or the failure as an error.
    private fun <T> reply(result: MethodChannel.Result, map: (T) -> Any) = Continuation<T>(EmptyCoroutineContext) { outcome ->
        Handler(Looper.getMainLooper()).post {
            outcome.fold({ result.success(map(it)) }, { result.error("obsalio", it.message, null) })
        }
    }
}
