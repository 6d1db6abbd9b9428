/*
 * Configures the app's product by overriding the ProxyApplication registration hooks. It binds a
 * beacon factory that uses a Gimbal delegate, puts a LinkedIn component, adds the recommendations
 * and surveys modules, and chooses the attendee data source by auth source. LinkedInFeature looks
 * up LinkedInComponent in its constructor, so the component put in registerComponents must be
 * present before createDataSource returns the proxy source.
 */
package com.pritelor.samsungdev

import android.content.Context
import app.beacon.BeaconComponent
import app.beacon.BeaconModule
import app.beacon.TriggerManager
import app.resources2.RecommendationsFeature
import app.survey.presenter.SurveysFeature
import app.proxy.ProxyApplication
import com.pritelor.gimbal.GimbalBeaconDelegate
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.login.LinkedInLoginController
import com.selbero.azimov.services.AttendeeApi

/**
 * [ProductBase] definition to describe the app.
 */
open class ProductCustom(context: Context) : ProxyApplication(context) {

    override fun registerMappings() {
        super.registerMappings()

        // The anonymous BeaconModule subclass makes a new GimbalBeaconDelegate the trigger
        // manager's service whenever beacon delegates are initialized.
        bindComponentFactory(BeaconComponent::class.java, object : BeaconModule(this) {
            override fun initBeaconDelegates(beaconDelegateManager: TriggerManager) {
                beaconDelegateManager.setService(GimbalBeaconDelegate())
            }
        })

    }

    /**
     * Readiness is fixed to true and does not depend on any registration step.
     */
    override fun isReady(): Boolean = true

    override fun registerComponents() {
        super.registerComponents()

        // Register the LinkedIn component to integrate with LinkedIn service
        val appContext = context.applicationContext
        // Built with the application context rather than the product's own context.
        putComponent(LinkedInComponent::class.java, LinkedInComponent(appContext, this))
    }

    override fun registerDefaultComponents() {
        super.registerDefaultComponents()

        registerModule(RecommendationsFeature(context, this))

        registerModule(SurveysFeature(context, this))

    }

    /**
     * Creates the [LinkedInFeature] (the proxy's SSO login) for the event's "proxy" auth source,
     * otherwise a [LinkedInLoginController].
     */
    override fun createDataSource(): AttendeeApi {
        // An auth source of "proxy" yields LinkedInFeature, and any other value, such as "sso",
        // falls back to LinkedInLoginController.
        return when (authHelper.authSource) {
            "proxy" -> LinkedInFeature(this)
            else -> LinkedInLoginController(this)
        }
    }

}
