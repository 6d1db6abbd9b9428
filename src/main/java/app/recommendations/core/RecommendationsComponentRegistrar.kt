/*
 * Registers a MatchLoader built from the component's settings in its ApiRegistry under the key
 * "eventbase".
 */
package app.recommendations.core

import app.core.ValueTask
import app.match.loader.MatchLoader

open class RecommendationsComponentRegistrar : ValueTask<RecommendationsAppComponent>() {

    override fun process(component: RecommendationsAppComponent) {
        val loader = MatchLoader(component.settings)
        component.storage.registerApi("eventbase", loader)
    }

}
