/*
 * Sends OkHttp's HTTP log lines to the SDK logger at info level and reports whether that logger
 * has logging on.
 */
package com.obsalio

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Class that wraps logging for http requests
 */

internal class NMHttpLogger: HttpLoggingInterceptor.Logger {
    private val logger: ObsalioLogger = NMSDKModule.getLogger()

    fun isLoggingEnabled(): Boolean {
        return logger.loggingEnabled()
    }

    override fun log(message: String) {
        logger.i(message)
    }
}
