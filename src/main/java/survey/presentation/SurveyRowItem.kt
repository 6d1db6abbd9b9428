/*
 * Adds a details-section row for a data object that opens the surveys linked to it. createView2
 * inflates a two-line row, builds a navigation Uri from the object's canonical type and serial
 * value, and starts a background lookup for survey results for that object. The first successful
 * result with surveys sets attendeeLoaded, and getState reads that flag, so with an attendee login
 * the row stays hidden until surveys arrive. hide disposes of any pending lookup.
 */
package survey.presentation

import android.database.Cursor
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.info.ProductBase
import com.selbero.azimov.DrawableIds
import com.selbero.azimov.LayoutIds
import app.proxy.ViewIds
import app.res.dimen.SurveysComponent
import app.res.dimen.SurveysFeature
import app.survey.dto.LinkedObjectDto
import app.survey.dto.SurveyResult
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.ResourceUtils
import com.selbero.azimov.model.canonicalType
import com.selbero.azimov.preferences.FragmentHost
import com.selbero.azimov.preferences.ListSection
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.sections.BaseDetailsSection
import com.selbero.azimov.util.ReplaceInfoUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

class SurveyRowItem(
    sectionInfo: Cursor,
    view: FragmentHost,
    dataObject: DataObject
) : BaseDetailsSection(sectionInfo, view, dataObject) {

    /**
     * Holds the lookup subscriptions started by createView2, so that hide can dispose of them
     * before their callbacks run.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Becomes true when a non-empty survey result arrives and false when the lookup errors. It is
     * read by getState.
     */
    private val attendeeLoaded = AtomicBoolean(false)

    override fun createView2(parent: ViewGroup): View {
        val layout = LayoutInflater.from(parent.context).inflate(LayoutIds.row_2lines, parent, false)
        val thumbnail = layout.findViewById<View>(ViewIds.thumbnail) as ImageView
        val title = layout.findViewById<View>(ViewIds.title) as TextView
        val subtitle = layout.findViewById<View>(ViewIds.subtitle) as TextView

        val component = ProductBase.getInstance().getService(SurveysFeature::class.java)
        val appComponent = ProductBase.getInstance().getComponent(SurveysComponent::class.java)

        // The same type and id pair feeds both the navigation Uri and the survey lookup, so both
        // refer to the same object.
        val linkedObjectViewModel = LinkedObjectDto(
            dataSource.canonicalType(),
            dataSource.serialValue.toString()
        )
        // The path is the surveys component title, and the obj_types and id query parameters name the
        // object the surveys are linked to.
        val nav = Nav(
            Uri.Builder()
                .path(component.title)
                .appendQueryParameter("obj_types", linkedObjectViewModel.type)
                .appendQueryParameter("id", linkedObjectViewModel.id)
                .build()
        )
        thumbnail.setImageDrawable(ResourceUtils.getResourceDrawable(parent.context, DrawableIds.ic_surveys_details))
        thumbnail.visibility = View.VISIBLE
        title.text = component.semantics.detailsSectionTitle
        subtitle.text = component.semantics.detailsSectionSubtitle
        // The click dispatches the Nav built above, so nothing is resolved at click time.
        layout.setOnClickListener(OpenLinkedObjectListener(nav))

        // The lookup finishes asynchronously, so the row's visibility can change after this layout
        // is returned.
        subscribeAnswer(appComponent, linkedObjectViewModel)
        return layout
    }

    override fun hide() {
        super.hide()
        // Clearing disposes of pending lookups, but attendeeLoaded keeps its last value.
        disposables.clear()
    }

    override fun getState(): ListSection.SectionState {
        val api = AttendeeApi.getInstance()
        // with an attendee login the row stays hidden until surveys for this object are found
        if (api.hasAttendeeLogin() && !attendeeLoaded.get()) {
            return ListSection.SectionState.HIDDEN
        }
        // Without an attendee login, the flag is ignored and the row is shown.
        return ListSection.SectionState.VISIBLE
    }

    /**
     * Visibility is re-evaluated only when a view exists; the base class then reads getState.
     */
    private fun setAttendeeLoaded(loaded: Boolean) {
        attendeeLoaded.set(loaded)
        if (view != null) {
            updateViewVisibility()
        }
    }

    /**
     * The lookup runs on the io scheduler, keeps the first non-empty success and reports it on the
     * main thread. If the stream completes with no match, neither callback runs and the flag is
     * unchanged.
     */
    private fun subscribeAnswer(surveysComponent: SurveysComponent, linkedObjectDto: LinkedObjectDto) {
        disposables.add(
            surveysComponent.createSurveyEventsHandler().route(linkedObjectDto)
                .filter(NonEmptyResultPredicate)
                .firstElement().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { setAttendeeLoaded(true) },
                    { setAttendeeLoaded(false) }
                )
        )
    }

    /**
     * A Success with an empty survey list fails this test, and so does any non-Success result.
     */
    private object NonEmptyResultPredicate : Predicate<SurveyResult> {
        override fun test(value: SurveyResult): Boolean {
            return value is SurveyResult.Success && value.surveys.isNotEmpty()
        }
    }

    /**
     * Keeps the Nav built in createView2 and dispatches it on each click.
     */
    private class OpenLinkedObjectListener(private val nav: Nav) : View.OnClickListener {
        override fun onClick(v: View?) {
            ReplaceInfoUtil.dispatch(nav)
        }

    }

    companion object

}
