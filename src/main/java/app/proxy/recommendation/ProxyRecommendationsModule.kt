/*
 * Registers a new ProxyRecommendationsApi under the key "proxy" in the component's storage, after
 * the base registrar has processed the component.
 */
package app.proxy.recommendation

import app.recommendations.core.RecommendationsAppComponent
import app.recommendations.core.RecommendationsComponentRegistrar

class ProxyRecommendationsModule : RecommendationsComponentRegistrar() {
    override fun process(component: RecommendationsAppComponent) {
        super.process(component)
        component.storage.registerApi("proxy",
                ProxyRecommendationsApi())
    }
}
