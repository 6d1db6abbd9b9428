/*
 * Declares the recommendations feature to the product: its name, a version read from string
 * resources, one app component, one list query handler and one screen component. The app component
 * bundle pairs the RecommendationsAppComponent interface with the default implementation and the
 * registrar that adds the match loader. The query handler turns rows for the "recommendation"
 * query into a RecommendedSection.
 */
package app.resources2

import android.content.Context
import android.database.Cursor
import app.core.ComponentBundle
import app.core.ProductDefinition
import app.core.ResultCallback
import app.info.ProductBase
import app.recommendations.core.DefaultRecommendationsAppComponent
import app.recommendations.core.RecommendationsAppComponent
import app.recommendations.core.RecommendationsComponentRegistrar
import recommendation.ui.RecommendationsComponent
import recommendation.ui.RecommendationsModule
import app.recommend.section.RecommendedSection
import app.screen.Screen
import com.selbero.azimov.preferences.FragmentHost as DetailsView
import com.selbero.azimov.R
import com.selbero.azimov.preferences.ListSection
import com.selbero.azimov.model.DataObject

class RecommendationsFeature(context: Context, product: ProductBase) : ProductDefinition {

    override val name = "recommendations"

    override val version = context.getString(R.string.recommendations_version)

    /**
     * Lazy, so the default component is built once on first access, with the same product passed
     * to the constructor.
     */
    override val appComponents: Array<ComponentBundle<out ResultCallback>> by lazy {
        arrayOf(
            ComponentBundle(
                RecommendationsAppComponent::class,
                DefaultRecommendationsAppComponent(product),
                RecommendationsComponentRegistrar()
            )
        )
    }

    /**
     * A getter, so a new map and handler lambda are built on each access.
     */
    override val queryHandlers: Map<String, (Cursor, DetailsView, DataObject) -> ListSection>
        get() = mapOf(
            "recommendation" to { cursor, fragment, dataObject ->
                RecommendedSection(cursor, fragment, dataObject)
            }
        )

    /**
     * Lazy, so the screen module is built once on first access.
     */
    override val screenComponents: Array<ComponentBundle<out Screen>> by lazy {
        arrayOf(ComponentBundle(RecommendationsComponent::class, RecommendationsModule(product)))
    }

}
