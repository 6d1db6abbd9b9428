/*
 * Declares the surveys product: its name, a version read from a string resource, one app component
 * bundle and one screen component bundle, and a "survey" query handler.
 */
package app.survey.presenter

import android.content.Context
import app.core.ComponentBundle
import app.core.ProductDefinition
import app.core.ResultCallback
import app.info.ProductBase
import app.res.dimen.DefaultSurveysComponent
import app.res.dimen.DefaultSurveysFeature
import com.selbero.azimov.StringResourceIds2
import app.res.dimen.SurveysComponent
import app.res.dimen.SurveysComponentRegistry
import app.res.dimen.SurveysFeature as SurveysScreenComponent
import app.screen.Screen
import survey.presentation.SurveyRowItem

class SurveysFeature(context: Context, product: ProductBase) : ProductDefinition {
    override val name: String = "surveys"
    override val version: String = context.getString(StringResourceIds2.surveys_version)

    /**
     * lazy builds DefaultSurveysComponent once, on the first read of appComponents, and returns
     * the same array after that.
     */
    private val _appComponents: Array<ComponentBundle<out ResultCallback>> by lazy {
        arrayOf(
                ComponentBundle<SurveysComponent>(
                        SurveysComponent::class, DefaultSurveysComponent(context, product),
                        SurveysComponentRegistry()
                )
        )
    }

    /**
     * This bundle is built lazily and reused in the same way, with no registry argument.
     */
    private val _screenComponents: Array<ComponentBundle<out Screen>> by lazy {
        arrayOf(ComponentBundle<SurveysScreenComponent>(SurveysScreenComponent::class, DefaultSurveysFeature(product)))
    }

    override val appComponents: Array<ComponentBundle<out ResultCallback>>
        get() = _appComponents

    override val screenComponents: Array<ComponentBundle<out Screen>>
        get() = _screenComponents

    /**
     * The getter makes a new map on each read, mapping "survey" to the SurveyRowItem constructor
     * reference.
     */
    override val queryHandlers
        get() = mapOf("survey" to ::SurveyRowItem)
}
