package com.obsalio

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obsalio.events.tracking.ShowViewEvent
import com.obsalio.events.tracking.ShowViewTestEvent
import com.obsalio.events.tracking.ViewActionEvent
import com.obsalio.events.tracking.ViewActionTestEvent
import com.obsalio.events.tracking.ViewActionType

/**
 * This class helps AutoTracking services to find view paths depending on the view id and fragment/activity names.
 * Then, created paths are compared with the paths in appConfig object to sync with the view paths in server side.
 * If path is not found in appConfig, then action will be ignored. To create an action event, existence of the path is required.
 * If a valid path is registered, data will be sent to Obsalio to create the event on server-side.
 *
 * Test devices send test events with the path itself, other devices send events with the short code of the registered path.
 *
 */
internal class AutoTracking {
    private val requestSender: RequestSender = NMSDKModule.getRequestSender()
    private val stateManager: StateManager = NMSDKModule.getStateManager()

    /**
     * Returns null when the view belongs to no fragment, because findFragment throws in that case.
     */
    private fun getFragmentName(view: View): String? {
        try {

            return FragmentManager.findFragment<Fragment>(view).javaClass.name
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * Returns null for views without a resource entry, such as View.NO_ID, because the lookup
     * throws.
     */
    private fun getViewResourceName(view: View): String? {
        try {
            return view.resources.getResourceEntryName(view.id)
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * Creates and sends event from path of the view.
     *
     * @param viewPath Path of the view to create an event
     */
    fun trackView(viewPath: String) {
        val appConfig = stateManager.getAppConfig()
        if (appConfig.isTestDevice()) {
            val showViewTestEvent = ShowViewTestEvent()
            showViewTestEvent.setPath(viewPath)

            requestSender.sendEvent(showViewTestEvent)
        } else {
            val showViewEvent = ShowViewEvent()
            // Without a tracked view list nothing is sent. Non-test devices only report views
            // whose path is registered.
            val viewsList: Iterable<TrackedView> = appConfig.getTrackedViews() ?: return
            val trackedView = viewsList.firstOrNull { trackedView -> trackedView.path == viewPath }
            if (trackedView != null) {
                // A registered path without a short code is sent with an empty code.
                showViewEvent.setCode(trackedView.shortCode ?: "")
                requestSender.sendEvent(showViewEvent)
            }
        }
    }

    /**
     * Composes path of the view from its activity, fragment and id and creates an event.
     *
     * @param view View that action received
     * @param actionType Action that performed on the view
     */
    fun trackViewAction(view: View, actionType: ViewActionType) {
        // A view with no resource name cannot form a path, so the action is dropped.
        var viewName = getViewResourceName(view) ?: return

        // The path is built outward, with missing parts left out. For activity A, fragment F and
        // view id btn it is "A|F|btn".
        val fragment = getFragmentName(view)
        if (!fragment.isNullOrEmpty())
            viewName = "$fragment|$viewName"

        // A view whose context is not an Activity gets no activity prefix.
        val activityClassName = if (view.context is Activity) (view.context as Activity).javaClass.name else ""

        if (activityClassName.isNotEmpty())
            viewName = "$activityClassName|$viewName"

        val appConfig = stateManager.getAppConfig()

        if (appConfig.isTestDevice()) {
            val viewActionTestEvent = ViewActionTestEvent()
            viewActionTestEvent.setActionType(actionType)
            viewActionTestEvent.setPath(viewName)

            requestSender.sendEvent(viewActionTestEvent)
        } else {
            val viewActionEvent = ViewActionEvent()
            viewActionEvent.setActionType(actionType)
            val actionList: Iterable<TrackedAction> = appConfig.getTrackedActions()
                    ?: return
            // Matching is exact string equality, so the composed path must equal the registered
            // path character for character.
            val trackedAction = actionList.firstOrNull { trackedAction -> trackedAction.path == viewName }
            if (trackedAction != null) {
                viewActionEvent.setCode(trackedAction.shortCode ?: "")

                requestSender.sendEvent(viewActionEvent)
            }
        }
    }
}
