/*
 * Shows, in a details screen, the first recommendation found for the current object. It displays
 * the recommendation's phrase and icon, and hides the section when there is none. The init block
 * builds a single request from the style options and the data source's link prefix and serial. It
 * also fetches the provider and string source from the recommendations service. Each load first
 * hides the section, then queries on the io scheduler and fills the views on the main thread.
 * getState reports the visibility flag set in that callback. Loads start in onStop, while onStart
 * and onRestart clear any pending subscription, so createView2 must have run before a result
 * arrives.
 */
package app.recommend.section

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.info.ProductBase
import com.selbero.azimov.LayoutIds
import app.proxy.ViewIds
import app.recommendation.FilteredRequest
import app.recommendation.ObjectTypeDTO
import app.recommendation.RecommendationDTO
import app.recommendation.Filter
import app.recommendation.RecommendationsProvider
import recommendation.ui.RecommendationDetailsStringsSource
import recommendation.ui.RecommendationsComponent
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.preferences.FragmentHost
import com.selbero.azimov.preferences.LifecycleCallbacks
import com.selbero.azimov.preferences.LifecycleDispatcher
import com.selbero.azimov.preferences.ListSection
import com.selbero.azimov.sections.BaseDetailsSection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Details section showing the first recommendation for the current object.
 */

open class RecommendedSection(
    sectionInfo: Cursor,
    view: FragmentHost,
    dataObject: DataObject
) : BaseDetailsSection(sectionInfo, view, dataObject), LifecycleCallbacks {
    /**
     * Built once in init and reused for every load.
     */
    private val viewModel: FilteredRequest

    private val recommendationsProvider: RecommendationsProvider

    private val formatter : RecommendationDetailsStringsSource

    private val disposables : CompositeDisposable

    /**
     * Backs getState; it stays false until a match has been shown.
     */
    private var visible : Boolean = false

    /**
     * Assigned in createView2; reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var tvPhrase : TextView

    protected lateinit var ivIcon : ImageView

    init {
        // Blank or missing option values become null rather than empty strings.
        val source = styleOptions.optString("source").takeIf(String::isNotBlank)
        val linkPrefix = dataSource.linkPrefix
        val subtype = styleOptions.optString("sub_type").takeIf(String::isNotBlank)

        val objectTypes = listOf(
            ObjectTypeDTO(linkPrefix, subtype)
        )

        // Narrows the query to the current data source's serial, passed as a string.
        val filter = Filter(
            null,
            listOf(dataSource.serialValue.toString())
        )

        viewModel = FilteredRequest(source, objectTypes, filter, false)

        val injector = ProductBase.getInstance().getService(RecommendationsComponent::class.java)

        recommendationsProvider = injector.appComponent.provider

        formatter = injector.detailsStrings

        disposables = CompositeDisposable()
    }

    /**
     * Hiding first means a stale match is not shown while the new request runs.
     */
    private fun loadRecommendations() {
        visible = false
        resetView()

        val dis = recommendationsProvider.getRecommendations(viewModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    val match = data.recommendations.firstOrNull()

                    // An empty result leaves the section hidden.
                    if (match != null) {
                        showMatch(match)
                    }

                }, ErrorLogger)

        // Held so the lifecycle callbacks can clear the pending load.
        disposables.add(dis)
    }

    /**
     * Notifies the list of the change, then applies the current visibility to the view.
     */
    private fun resetView() {
        notifyChanged()
        updateViewVisibility()
    }

    override fun createView2(parent: ViewGroup): View {
        val inflate = LayoutInflater.from(parent.context).inflate(LayoutIds.section_recommended, parent, false)
        // The inflated layout must contain both ids, or the !! throws.
        tvPhrase = inflate.findViewById<TextView>(ViewIds.tv_title)!!
        ivIcon = inflate.findViewById<ImageView>(ViewIds.iv_recommended)!!
        return inflate
    }

    override fun getState(): ListSection.SectionState {
        return if(visible) ListSection.SectionState.VISIBLE else ListSection.SectionState.HIDDEN
    }

    private fun showMatch(match: RecommendationDTO) {
        // Without a host the match is ignored and the section stays hidden.
        if (fragmentHost != null) {
            val recommendationPhrase = match.recommendationPhrase

            // A null or blank phrase falls back to the formatter's default phrase for this match.
            val phrase = if (recommendationPhrase.isNullOrBlank()) {
                 formatter.getDefaultPhrase(match)
            } else recommendationPhrase

            tvPhrase.text = phrase

            val ivSrc = formatter.getRecommendationIcon(match)

            ivIcon.setImageDrawable(ivSrc)

            // The flag is set before resetView so the refresh reads VISIBLE from getState.
            visible = true
            resetView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        // clear cancels a pending load but keeps the container usable for the next one.
        disposables.clear()
    }

    /**
     * Every stop starts a fresh load, which first hides the section.
     */
    override fun onStop() {
        loadRecommendations()
    }

    override fun onRestore(savedInstanceState: Bundle?) {

    }

    override fun onResume() {

    }

    override fun onSave(outState: Bundle?) {

    }

    override fun onPause() {

    }

    override fun onRestart() {
        disposables.clear()
    }

    override fun onDestroy() {
        LifecycleDispatcher.dispatchStop(this)
    }

    override fun isBackPressed(): Boolean {
        return false
    }

    companion object {
        const val TAG = "RecommendedSection"
    }
}
