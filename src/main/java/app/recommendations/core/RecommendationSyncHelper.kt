/*
 * Fetches the registered RecommendationsAppComponent and runs its attendee-status sync with an
 * AttendeeStatusSource on the io scheduler. The outcome is only logged at verbose level, and the
 * subscription is not kept, so a started sync cannot be cancelled.
 */
package app.recommendations.core

import android.annotation.SuppressLint
import app.info.ProductBase
import app.recommendation.AttendeeStatusSource
import com.selbero.azimov.util.LogUtils
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class RecommendationSyncHelper {

    @SuppressLint("CheckResult")
    fun syncRecommendations() {

        val registry = ProductBase.getInstance().getComponent(RecommendationsAppComponent::class.java)

        registry.syncSource.syncAttendeeStatus(AttendeeStatusSource())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(SyncSuccessLogger, SyncErrorLogger)
    }

    private object SyncErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            LogUtils.logVerbose(TAG, "syncRecommendations: ERROR: " + e)
            // A CompositeException holds several errors, so each one is logged on its own line
            // together with its index.
            if (e is CompositeException) {
                for (index in e.exceptions.indices)
                    LogUtils.logVerbose(TAG, "    exception $index: " + e.exceptions[index])
            }
        }
    }

    private object SyncSuccessLogger : Action {
        override fun run() {
            LogUtils.logVerbose(TAG, "syncRecommendations: SUCCESS")
        }
    }

    companion object {
        private const val TAG = "RecommendationSyncHelper"
    }
}
