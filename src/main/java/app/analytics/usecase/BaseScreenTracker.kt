/*
 * Forwards ScreenView objects to the analytics manager as Screen records, tagging each one with
 * the optional screenName given at construction.
 */
package app.analytics.usecase

import analytics.AnalyticsComponent
import analytics2.Screen
import android.app.Activity
import java.lang.ref.WeakReference

/**
 * A base implementation for tracking screen views.
 */
open class BaseScreenTracker(
    private val analyticsComponent: AnalyticsComponent,
    private val screenName: String? = null
) : ScreenViewTracker {

    /**
     * anonymize is applied only when settings are anonymous; otherwise the view is sent unchanged.
     */
    override fun <T : ScreenView> trackScreen(
        screenView: T,
        anonymize: (T) -> T
    ) {
        sendScreenView(
            if (analyticsComponent.settings.isAnonymous) {
                anonymize(screenView)
            } else {
                screenView
            }
        )
    }

    /**
     * A null view is ignored, and a missing activity reference becomes an empty WeakReference. The
     * properties map is passed on without checking its values for null.
     */
    @Suppress("UNCHECKED_CAST")
    fun sendScreenView(screenView: ScreenView?) {
        screenView?.let {
            analyticsComponent.manager.screen(
                Screen(
                    screenView.getName(),
                    screenView.getTitle(),
                    screenView.getCategory(),
                    screenView.getProperties() as Map<String, Any>,
                    screenName,
                    (screenView.getActivity() ?: WeakReference(null)) as WeakReference<Activity>
                )
            )
        }
    }

}
