package app.proxy.recommendation

import app.recommendations.core.RecommendationsAppComponent
import app.recommendations.core.RecommendationsComponentRegistrar

class ProxyRecommendationsModule : RecommendationsComponentRegistrar() {
    override fun configure(component: RecommendationsAppComponent) {
        super.configure(component)
        // Registers this fetcher under the "proxy" key after the base registrar has configured the
        // component.
        component.storage.register("proxy",
                ProxyRecommendationsApi())
    }
}
