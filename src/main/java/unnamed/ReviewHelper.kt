/*
 * Requests a Play in-app review flow and then launches it, reporting one result code to the
 * callback.
 */
package unnamed

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Google Play's in-app review.
 */
object ReviewHelper {

    interface ReviewCallback {
        fun onResult(resultCode: Int)
    }

    /** Shows the review flow; RESULT_OK once Play has run it, RESULT_CANCELED when it could not. */
    fun launchReview(activity: Activity, callback: ReviewCallback) {
        val manager = ReviewManagerFactory.create(activity)
        // If the request fails, the callback gets RESULT_CANCELED and no flow is launched.
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (!request.isSuccessful) {
                callback.onResult(Activity.RESULT_CANCELED)
                return@addOnCompleteListener
            }
            manager.launchReviewFlow(activity, request.result).addOnCompleteListener {
                // Success only means the flow finished. Play doesn't reveal whether a review was
                // shown or written.
                callback.onResult(if (it.isSuccessful) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            }
        }
    }
}
