/*
 * Drives multi-selection and rating for match cells: the exposed listeners are set on each cell,
 * and a long press opens a contextual action mode on the weakly held activity. While that mode is
 * open, taps and rating-icon taps toggle a cell's selection instead of doing their usual action.
 * Choosing delete logs one analytics event per selected match, asks the matches provider on the io
 * scheduler to hide them, and emits true on visibilityStream once that completes; ending the mode
 * clears the selection. Outside the mode, a rating-icon tap opens a dialog whose buttons submit a
 * rating and report the result through Feedback.
 */
package app.attendee.list

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import app.platform.beacon.BeaconSettings
import app.core.analytics.events.AnalyticsEvent
import com.selbero.azimov.MenuResourceIds
import app.proxy.ViewIds
import app.recommendation.RecommendationDTO
import app.match.loader.UnsupportedApiException
import recommendation.ui.RecommendationsComponent
import app.multievent.list.item.ListItem
import app.multievent.list.item.MatchViewModelMapper
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.feedback.Feedback
import com.selbero.azimov.feedback.FeedbackBuilder as FeedbackDisplay
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference

class MatchSelectionController(private val component: RecommendationsComponent,
                               private val matchViewModelFactory: MatchViewModelMapper,
                               private val analyticsManager: BeaconSettings,
                               private val sourceId: String?,
                               nav: Nav, activity: Activity?) {

    private val screenName: String = nav.lookupKey
    private val selectedMatchViews = HashSet<BaseMatchView>()
    /**
     * The weak reference keeps the controller from holding the activity alive; an activity that is
     * not an AppCompatActivity is stored as null, so no action mode or dialog can be shown.
     */
    private val activityRef: WeakReference<AppCompatActivity> = WeakReference(activity as? AppCompatActivity)

    // Emits true once the selected matches have been hidden
    private val visibilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    val visibilityStream: io.reactivex.Observable<Boolean>
        get() = visibilitySubject

    /**
     * Non-null exactly while the contextual mode is open; each listener below checks it to choose
     * between selecting and the normal action.
     */
    private var actionMode: ActionMode? = null

    private val disposables: CompositeDisposable = CompositeDisposable()

    private val actionModeCallback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Inflate a menu resource providing context menu items
            val inflater = mode.menuInflater
            inflater.inflate(MenuResourceIds.menu_delete, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // The menu does not change after it is inflated, so there is nothing to update here.
            return false // Return false if nothing is done
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Handle item selection
            if (item.itemId == ViewIds.menu_item_delete) {

                // For all of the selected views convert it to a match
                val selectedListItems = selectedMatchViews.map { it.match }

                selectedListItems.forEach {
                    // Send an analytic through to the analytic manager
                    analyticsManager.track(
                            AnalyticsEvent(
                                    lookupKey = screenName,
                                    category = "Hide Match",
                                    label = it.title
                            )
                    )
                }

                // Hide the selected listItems
                hideMatches(selectedListItems)

                // Destroy the action mode
                actionMode?.finish()

                return true
            } else {
                return false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Runs whether the mode ends through finish() or is dismissed by the system, so the
            // selection is reset either way.
            actionMode = null
            selectedMatchViews.forEach {
                it.isActivated = false
            }
            selectedMatchViews.clear()
        }
    }

    val longClickListener = object : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            // A long press while the mode is open returns false, leaving the event unconsumed; if
            // the activity is gone, actionMode stays null but the view is still toggled.
            if (actionMode == null) {
                actionMode = activityRef.get()?.startSupportActionMode(actionModeCallback)
                toggleSelection(v)
                return true
            }
            return false
        }
    }

    val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Outside selection mode the tap goes to the cell's own onClick; the cast assumes this
            // listener is set only on BaseMatchView instances.
            if (actionMode != null) {
                toggleSelection(v)
            } else {
                (v as BaseMatchView).onClick(v)
            }
        }
    }

    val matchViewListener: BaseMatchView.RatingClickListener = object : BaseMatchView.RatingClickListener {
        override fun onRatingClick(matchView: BaseMatchView) {
            if (actionMode != null) {
                toggleSelection(matchView)
            } else {
                showRatingDialog(matchView.match)
            }
        }
    }

    /**
     * dispose() leaves the composite permanently disposed, so any rating submitted afterwards is
     * cancelled as soon as it is added; release ends the mode without this.
     */
    fun clearAll() {
        activityRef.clear()
        selectedMatchViews.clear()
        disposables.dispose()
    }

    /**
     * clear() cancels pending ratings but keeps the composite usable for later submissions.
     */
    fun release() {
        actionMode?.finish()
        actionMode = null
        disposables.clear()
    }

    private fun hideMatches(matches: List<ListItem>) {
        component.appComponent.matchesProvider.hideRecommendations(matchViewModelFactory.toMatches(matches))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(Action {
                    visibilitySubject.onNext(true)
                }, Consumer<Throwable> {
                    // A failed hide leaves the matches visible; nothing is emitted.
                })
    }

    /**
     * Each dialog button gets its own listener that carries the recommendation and routes the
     * choice to submitRating with the matching flag.
     */
    private class RatingPositiveListener(private val recommendation: RecommendationDTO,
                                         private val controller: MatchSelectionController) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, i: Int) {
            controller.submitRating(recommendation, true)
        }
    }

    private class RatingNegativeListener(private val recommendation: RecommendationDTO,
                                         private val controller: MatchSelectionController) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, i: Int) {
            controller.submitRating(recommendation, false)
        }

    }

    private fun showRatingDialog(listItem: ListItem) {
        // No dialog appears if the item cannot be mapped to a recommendation or the activity has
        // been collected.
        val recommendation = matchViewModelFactory.toMatch(listItem) ?: return

        val activity = activityRef.get() ?: return

        val strings = component.matchesStrings
        AlertDialog.Builder(activity)
                .setTitle(strings.ratingAlertTitle)
                .setMessage(strings.ratingAlertMessage)
                .setPositiveButton(strings.ratingPositiveButton, RatingPositiveListener(recommendation, this))
                .setNegativeButton(strings.ratingNegativeButton, RatingNegativeListener(recommendation, this))
                .setNeutralButton(strings.ratingCancelButton, null)
                .show()
    }

    private fun submitRating(recommendation: RecommendationDTO, positive: Boolean) {
        // The call runs on the io scheduler and its result is observed on the main thread, where
        // Feedback is shown; keeping it in disposables lets release or clearAll cancel it.
        disposables.add(component.appComponent
                        .cache
                        .submitRating(sourceId, recommendation, positive)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action {
                            showRatingToast(positive)
                        }, Consumer<Throwable> {

                            // An UnsupportedApiException gets a fixed message; any other error
                            // falls back to the default ratingNotSuccessfulMessage.
                            if (it is UnsupportedApiException) {
                                showToast("The ratings feature is not supported by this source")
                            } else {
                                showToast()
                            }
                        })
        )
    }

    private fun showRatingToast(positive: Boolean) {
        val activity = activityRef.get() ?: return

        val strings = component.matchesStrings
        val msg = if (positive) strings.ratingPositiveConfirmation else strings.ratingNegativeConfirmation
        // Confirmations use the short duration and errors from showToast the long one; both are
        // skipped once the activity is gone.
        Feedback.create(activity)?.setMessage(msg)?.setDuration(FeedbackDisplay.Duration.SHORT)?.show()
    }

    private fun showToast(msg: String = component.matchesStrings.ratingNotSuccessfulMessage) {
        val activity = activityRef.get() ?: return

        Feedback.create(activity)?.setMessage(msg)?.setDuration(FeedbackDisplay.Duration.LONG)?.show()
    }

    private fun toggleSelection(v: View) {
        // Toggle the isActivated state of a view, must respond to the state to see the change
        v.isActivated = !v.isActivated
        val matchView = v as BaseMatchView
        // add returns false when the view is already selected, so it is removed: a first toggle
        // adds and activates a view, and a second removes and deactivates it.
        if (!selectedMatchViews.add(matchView)) {
            selectedMatchViews.remove(matchView)
        }
    }
}
