/*
 * Supplies the sync with a GET request to the proxy meetings endpoint, the parser for its reply,
 * and OBJECT as callback type, matching parsers that implement only parseObject.
 */
package app.meetings.proxy

import app.config.proxy.ProxyConfig
import app.sync.types.ProxyUrlBuilder
import app.sync.types.SyncType
import com.selbero.azimov.preferences.ItemParser
import com.selbero.azimov.preferences.ServiceProvider
import com.selbero.azimov.services.ApiRequest
import com.selbero.azimov.services.SyncPreferences
import com.selbero.azimov.services.TagSyncer

/**
 * Loads meetings from the proxy content interface, authenticated with the
 * SSO user id and token of the current user.
 */
open class MeetingSyncSource : ServiceProvider {

    override fun getDataService(): ApiRequest {
        val config = ProxyConfig()
        val factory = ProxyUrlBuilder(config)
        val parameters = hashMapOf<String, Any?>()
        // Credentials are read afresh on every call, and subclasses can override both getters to
        // send others.
        parameters["sso_id"] = getSsoUserId()
        parameters["sso_token"] = getSsoToken()
        // The request comes from ProxyUrlBuilder for SyncType.MEETINGS, with GET and the
        // parameters applied before it is returned.
        return factory.createInterceptor(SyncType.MEETINGS).apply {
            get()
            withParams(parameters)
        }
    }

    override fun getParser(): ItemParser {
        return ProxyMeetingParser()
    }

    override fun getCallback(): TagSyncer.SyncType {
        return TagSyncer.SyncType.OBJECT
    }

    open fun getSsoUserId(): String {
        return SyncPreferences.getExternalUserId()
    }

    open fun getSsoToken(): String {
        return SyncPreferences.getExternalToken()
    }


}
