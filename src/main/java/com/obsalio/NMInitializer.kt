package com.obsalio

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.startup.AppInitializer
import androidx.startup.Initializer
import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * This initializer sets up necessary classes for Obsalio SDK by setting up Dependency Injection of SDK Module.
 * Also, responsible for WorkManager initialization and lifecycle observer registering.
 * [Application] and context of the application must be provided to initialize internal application components.
 *
 * This class implements [Initializer] interface to create and specify dependencies to initialize during application's initialization.
 *
 * It has no dependencies, see [dependencies].
 */

internal class NMInitializer: Initializer<Unit> {
    override fun create(context: Context) {
        // getInstance throws if WorkManager has not been initialized yet. In that case it is
        // initialized here with a default configuration.
        try {
            WorkManager.getInstance(context)
        } catch (e: Exception) {
            // WorkManager was not initialized yet, initialize it with the default configuration
            val myConfiguration: Configuration = Configuration.Builder()
                    .build()

            WorkManager.initialize(context, myConfiguration)
        }
        // DI is set up first, since the lifecycle manager below is obtained from NMSDKModule.
        NMMainModule.initializeDI(context.applicationContext)
        initLifeCycleObservers(context)
    }

    private fun initLifeCycleObservers(context: Context) {
        val currentActivityLifecycleManager = NMSDKModule.getLifeCycleManager()

        // On the main thread the callbacks are registered at once. From any other thread the
        // registration is posted to the main looper, so it happens later.
        if (Looper.getMainLooper().thread == Thread.currentThread())
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(currentActivityLifecycleManager)
        else {
            Handler(context.mainLooper).post {
                (context.applicationContext as Application).registerActivityLifecycleCallbacks(currentActivityLifecycleManager)
            }
        }
        Log.i("NMInitializer", "ObsalioCore was initialized.")
    }

    /**
     * No other Initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    companion object {
        @JvmStatic
        fun initializeComponents(context: Context) {
            AppInitializer.getInstance(context).initializeComponent(NMInitializer::class.java)
        }
    }
}
