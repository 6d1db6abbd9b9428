/*
 * Login analytics event with a fixed name. Its one property, auth_source, is built once in init
 * and returned on every read.
 */
package com.selbero.azimov.services

import app.analytics.usecase.AnalyticsEvent

class LoginEvent(authSource: String) : AnalyticsEvent {

    private val eventName = "login.v1"
    private val params: Map<String, Any>

    init {
        val authSourceMap: Map<String, Any> = mapOf(
            "auth_source" to  authSource
        )
        params = authSourceMap
    }

    override val properties: Map<String, Any>
        get() = params

    override val name: String
        get() = eventName
}
