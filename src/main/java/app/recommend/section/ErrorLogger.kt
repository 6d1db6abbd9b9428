/*
 * Logs any recommendation-stream error verbosely under the section's tag and then drops it.
 */
package app.recommend.section

import com.selbero.azimov.util.LogUtils
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        LogUtils.logVerbose(RecommendedSection.TAG, "loadRecommendations exception: $throwable")
    }
}
