/*
 * Declares the core product: its name, a version read from a string resource, and the app and
 * screen components it registers. Each component is wrapped in a bundle keyed by a class, and that
 * class is often an interface or base type rather than the instance's own class, as with
 * AnalyticsComponent holding an AnalyticsComponent2. Both arrays are built lazily the first time
 * their getters are read, and the same array is returned after that.
 */
package app.core

import android.content.Context
import analytics.AnalyticsComponent
import analytics.AnalyticsComponent2
import analytics.AnalyticsModule
import app.beacon.BeaconComponent
import app.beacon.BeaconModule
import app.attendee.sync.AttendeeProfileManager
import app.info.AppInfoProvider
import app.info.AppInfoReporter
import app.info.PreferenceProvider
import app.info.ProductBase
import app.links.SSLPinningRegistry
import app.navigation.NavigationComponent
import app.secure.storage.PreferenceRegistry
import app.detail.DetailFeature
import app.detail.DetailFeatureContract
import app.routing.RouterComponent
import app.screen.Screen
import app.map2.MapScreen
import app.map2.MapScreenComponent
import app.tos.TosScreen
import app.theme.MultiEventComponents
import app.theme.MultiEventFactory
import com.pritelor.ui.theming.ThemingManager
import com.selbero.azimov.R
import com.selbero.azimov.services.TagSyncer

open class CoreProduct(private val context: Context, private val product: ProductBase) : ProductDefinition {
  override val name = "Core"
  override val version: String = context.getString(R.string.product_version)

  /**
   * Holds eleven app components, and three of them also carry a third bundle value, which is a
   * reporter or a module.
   */
  private val _appComponents: Array<ComponentBundle<out ResultCallback>> by lazy {
    arrayOf<ComponentBundle<out ResultCallback>>(
      ComponentBundle(SSLPinningRegistry::class, SSLPinningRegistry()),
      ComponentBundle(PreferenceRegistry::class, PreferenceRegistry(context)),
      ComponentBundle(
        AppInfoProvider::class,
        AppInfoProvider(context),
        AppInfoReporter(product.crashHandler)
      ),
      ComponentBundle(MultiEventComponents::class, MultiEventFactory(context)),
      ComponentBundle(AnalyticsComponent::class, AnalyticsComponent2(context, product, PreferenceProvider()), AnalyticsModule(context)),
      ComponentBundle(AttendeeProfileManager::class, AttendeeProfileManager()),
      ComponentBundle(NavigationComponent::class, NavigationComponent()),
      ComponentBundle(BeaconComponent::class, BeaconComponent(product), BeaconModule(product)),
      ComponentBundle(RouterComponent::class, RouterComponent()),
      ComponentBundle(ThemingManager::class, ThemingManager(context, product)),
      ComponentBundle(TagSyncer::class, TagSyncer())
    )
  }

  /**
   * Built on the first read of screenComponents, so the TOS screen gets the analytics component
   * from the product at that moment, not when CoreProduct is constructed.
   */
  private val _screenComponents: Array<ComponentBundle<out Screen>> by lazy {
    arrayOf<ComponentBundle<out Screen>>(
      ComponentBundle(TosScreen::class, TosScreen(product.getComponent(AnalyticsComponent::class.java))),
      ComponentBundle(DetailFeatureContract::class, DetailFeature(product)),
      ComponentBundle(MapScreenComponent::class, MapScreen())
    )
  }

  /**
   * Returns the same cached array each time and never returns null, although the type allows null.
   */
  override val appComponents: Array<ComponentBundle<out ResultCallback>>?
    get() = _appComponents

  override val screenComponents: Array<ComponentBundle<out Screen>>?
    get() = _screenComponents
}
