/*
 * Runs the Play in-app review flow for an activity in two asynchronous steps: requestReviewFlow
 * obtains a ReviewInfo, and onReviewInfoReceived passes it to launchReviewFlow if the activity is
 * still alive. Each outcome is logged, and the two failure paths also send an ObsalioLogEvent
 * tagged "inAppReview".
 */
package app.engagement

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.obsalio.Obsalio
import com.obsalio.ObsalioLogEvent
import com.obsalio.ObsalioLogger

object InAppReviewHelper {

    private fun onReviewInfoReceived(currentActivity: Activity, review: ReviewManager, logger: ObsalioLogger, task: Task<ReviewInfo>) {
        // A failed request reaches this else branch and also onReviewRequestFailed, since both the
        // complete and failure listeners fire. A finishing activity skips the launch.
        if (task.isSuccessful && !currentActivity.isFinishing) {
            review.launchReviewFlow(currentActivity, task.result)
                .addOnCompleteListener { onReviewFlowLaunched(logger, it) }
                .addOnFailureListener { onReviewFlowFailed(logger, it) }
                .addOnSuccessListener { onReviewRequested(logger, it) }
        } else {
            logger.e("In App Review request was failed.")
        }
    }

    private fun onReviewFlowLaunched(logger: ObsalioLogger, task: Task<Void>) {
        logger.i("In App review flow was launched.")
    }

    private fun onReviewFlowFailed(logger: ObsalioLogger, error: Exception) {
        val message = "In App Review failed. Reason :: ${error.message}"
        logger.e(message)
        // A successful launch only means the flow ended, not that the user left a review.
        Obsalio.sendEvent(ObsalioLogEvent("inAppReview", message));
    }

    private fun onReviewRequested(logger: ObsalioLogger, task: Void?) {
        logger.i("In App review was successfully requested.")
    }

    fun onReviewRequestFailed(logger: ObsalioLogger, error: Exception) {
        val message = "Review request was failed. Reason :: ${error.message}"
        logger.e(message)
        Obsalio.sendEvent(ObsalioLogEvent("inAppReview", message));
    }

    /**
     * A new ReviewManager is created on each call, and the same instance must launch the flow with
     * the ReviewInfo it produced.
     */
    fun requestReview(currentActivity: Activity, logger: ObsalioLogger) {
        val review = ReviewManagerFactory.create(currentActivity)
        review.requestReviewFlow()
            .addOnCompleteListener { onReviewInfoReceived(currentActivity, review, logger, it) }
            .addOnFailureListener { onReviewRequestFailed(logger, it) }
    }
}
