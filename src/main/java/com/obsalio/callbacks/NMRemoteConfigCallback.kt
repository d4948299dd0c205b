package com.obsalio.callbacks

import com.obsalio.RemoteConfigEntry
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Adapts a coroutine Continuation into two plain callbacks so callers not using coroutines can
 * receive remote config.
 */
abstract class NMRemoteConfigCallback : Continuation<HashMap<String, RemoteConfigEntry>>{

    /**
     * Context the continuation is resumed in.
     */
    override val context: CoroutineContext
        get() = Dispatchers.Unconfined

    /**
     * Resume the execution of the corresponding coroutine passing a value as the return value of the last suspension point.
     * Any developer needs to do is override these two methods onRemoteConfigFetched and
     * onRemoteConfigError.
     *
     * @param result contains either Hash Map of remote configs or exception caused by while waiting for a value to be resumed.
     */
    override fun resumeWith(result: Result<HashMap<String, RemoteConfigEntry>>) {
        if (result.isSuccess) {
            onRemoteConfigFetched(result.getOrNull())
        } else {
            // The Throwable is flattened to its toString(), so callers receive class name and
            // message but not the stack trace.
            onRemoteConfigError(result.exceptionOrNull().toString())
        }
    }

    /**
     * Called when the remote config was fetched and can now be used to work
     *
     * @param configs Hash Map of remote configs' changes
     */
    abstract fun onRemoteConfigFetched(configs: HashMap<String, RemoteConfigEntry>?)

    /**
     * Called when an error occurs while fetching remote config
     * @param error caused to fetch remote configs
     */
    abstract fun onRemoteConfigError(error: String)
}
