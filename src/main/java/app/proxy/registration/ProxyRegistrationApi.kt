/*
 * Registers or cancels the current event through the proxy server as a RegistrationTask. buildUrl
 * picks the operation from the registered flag, and applyHeaders and getBody supply the proxy
 * headers and a JSON body. getResponseState passes the connection to readState, which parses a
 * ProxyResponse, turns it into a RegistrationState and shows a feedback message. applyState maps a
 * waitlisted (PENDING) result to REGISTERED and stores favourite status 2, which currentState
 * reads back as PENDING.
 */
package app.proxy.registration

import app.extensions.component
import app.favorites.FavoriteStore
import app.info.AppInfoProvider
import app.info.ProductBase as Product
import app.config.proxy.ProxyConfig
import app.proxy.registration.request.ProxyRegistrationRequest
import app.proxy.registration.response.ProxyResponse
import app.sync.types.ProxyHeaderInterceptor
import app.sync.types.ProxyUrlBuilder
import app.sync.types.SyncType
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.selbero.azimov.database.TimedItem
import com.selbero.azimov.model.eventbus.EventBus
import com.selbero.azimov.services.HttpRequest
import com.selbero.azimov.services.RegistrationHolder
import com.selbero.azimov.services.RegistrationStatus
import com.selbero.azimov.services.RegistrationTask
import com.selbero.azimov.services.SyncPreferences
import com.selbero.azimov.util.LogUtils
import com.selbero.azimov.feedback.Feedback
import com.selbero.azimov.feedback.FeedbackBuilder
import java.io.IOException
import java.net.HttpURLConnection

/**
 * ProxyRegistrationApi performs event registration requests via a proxy server.
 */
open class ProxyRegistrationApi(
        private val config: ProxyConfig,
        private val proxyHeaderInterceptor: ProxyHeaderInterceptor
) : RegistrationTask() {
    private val requestFactory = ProxyUrlBuilder(config)
    private val gson = Gson()

    /**
     * Read from SyncPreferences on every access, together with token, and sent in the body by
     * getBody.
     */
    open val userId: String
        get() = SyncPreferences.getExternalUserId()
    open val token: String
        get() = SyncPreferences.getExternalToken()

    override fun applyState(result: RegistrationState) {
        // A pending status is applied and announced as registered
        if (result.status == RegistrationStatus.PENDING) {
            super@ProxyRegistrationApi.applyState(RegistrationState(true, RegistrationStatus.REGISTERED))
            // Status 2 is the stored value that currentState maps back to PENDING and that
            // ProxyFavoriteDataObject shows as favourited.
            FavoriteStore().saveFavorite(TimedItem(null, currentItem, 2), 2, null)
            EventBus.post(RegistrationHolder(RegistrationStatus.REGISTERED))
        } else {
            super@ProxyRegistrationApi.applyState(result)
        }
    }

    public override fun buildUrl(): String {
        // The same PUT endpoint serves both directions: registered gives "cancel", otherwise
        // "register". The tag is always the app version code, so 42 becomes "42".
        val operation = if (registered) "cancel" else "register"
        // The app's version code stands in for the event code when the config has none.
        val tagId = (Product.getInstance().component(AppInfoProvider::class) as AppInfoProvider).info.appVersionCode.toString()
        return requestFactory.buildUrl(SyncType.REGISTRATIONS, tagId, operation)
    }

    override fun getMethodName(): String = HttpRequest.HttpMethod.PUT.name


    @Throws(IOException::class)
    override fun applyHeaders(conn: HttpURLConnection): Boolean {
        proxyHeaderInterceptor.getHeaders().forEach {
            conn.setRequestProperty(it.key, it.value)
        }
        // This is set after the interceptor headers, so it replaces any Content-Type they set,
        // because setRequestProperty overwrites an existing key.
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        return super.applyHeaders(conn)
    }

    /**
     * Fill in and serialize ProxyRegistrationRequest
     * @return Serialized JSON string
     */
    @Throws(IOException::class)
    override fun getBody(): Any? {
        // The body pairs the credentials with itemId, the fixed EVENT_TYPE and the item's display
        // type.
        val serial = ProxyRegistrationRequest(userId,
                token,
                ProxyRegistrationRequest.ProxyRequestData(itemId, EVENT_TYPE, currentItem.getDetailsDisplayType()))

        // On a JsonIOException the failure is only logged and the body is null.
        return try {
            gson.toJson(serial)
        } catch (e: JsonIOException) {
            LogUtils.logVerbose("ProxyRegistrationApi", "onWrite: $e")
            null
        }
    }

    override fun readState(conn: HttpURLConnection): RegistrationState {
        val response = parseResponse(conn)
        var state: RegistrationState? = null
        var message: String? = null

        if (response != null) {
            when {
                // Handle errors
                response.errorCode != 0 -> {
                    LogUtils.logVerbose("ProxyRegistrationApi", "Registrations failed. errorCode: ${response.errorCode}, msg: ${response.msg}")
                    // The error code, used as a string key, looks up a configured message, and the
                    // server's msg is used when none is found. The state stays null, so
                    // currentState is returned.
                    message = config.getRegistrationErrorMapping()?.optString(response.errorCode.toString())
                    if (message.isNullOrEmpty()) {
                        message = response.msg
                    }
                }
                // Handle registration creation
                !registered -> {
                    // Any status other than "Registered" or "Waitlisted" leaves both state and
                    // message null, which leads to the failure message below.
                    val status = when (response.data?.status) {
                        "Registered" -> RegistrationStatus.REGISTERED
                        "Waitlisted" -> RegistrationStatus.PENDING
                        else -> null
                    }
                    if (status != null) {
                        state = RegistrationState(true, status)
                        message = when (status) {
                            RegistrationStatus.REGISTERED -> config.getRegistrationAddSuccessMessage()
                            else -> config.getRegistrationAddWaitlistMessage()
                        }
                    }
                }
                // Handle registration cancellation
                else -> {
                    // Only "Cancelled" counts as a cancellation; anything else keeps the current
                    // state.
                    if (response.data?.status == "Cancelled") {
                        state = RegistrationState(false, RegistrationStatus.UNREGISTERED)
                        message = config.getRegistrationRemoveSuccessMessage()
                    }
                }
            }
        }

        // If no message was created, then a failure occurred
        if (state == null && message.isNullOrBlank()) {
            // Also reached when parseResponse returned null, for example after an IOException or
            // malformed JSON.
            message = getFailureMessage()
        }

        // Show the message if there is one
        message?.let {
            if (it.isNotBlank()) {
                Feedback.create()
                        .setMessage(it)
                        .setDuration(FeedbackBuilder.Duration.LONG)
                        .show()
            }
        }

        // For example, registering with data.status "Waitlisted" and error code 0 returns (true,
        // PENDING) and shows the waitlist message, while an error returns currentState().
        return state ?: currentState()
    }

    protected fun currentState(): RegistrationState {
        return if (!registered) {
            RegistrationState(false, RegistrationStatus.UNREGISTERED)
        } else {
            // A stored status of 2 reads as PENDING and any other value as REGISTERED.
            val status = when (currentItem.statusCode) {
                2 -> RegistrationStatus.PENDING
                else -> RegistrationStatus.REGISTERED
            }
            RegistrationState(true, status)
        }
    }

    /**
     * Read and syntax errors are logged and yield null instead of propagating.
     */
    protected fun parseResponse(conn: HttpURLConnection): ProxyResponse? {
        var response: ProxyResponse? = null
        try {
            response = Gson().fromJson(readResponse(conn), ProxyResponse::class.java)
        } catch (ioe: IOException) {
            LogUtils.logVerbose("ProxyRegistrationApi", "handleOnRead: $ioe")
        } catch (jse: JsonSyntaxException) {
            LogUtils.logVerbose("ProxyRegistrationApi", "handleOnRead: $jse")
        }

        return response
    }

    protected open fun getFailureMessage(): String {
        return config.registrationFailureMessage()
    }

    override fun getResponseState(connection: HttpURLConnection?): RegistrationState {
        return when {
            // A null connection is left to the base implementation; otherwise the response body
            // decides the state.
            connection != null -> readState(connection)
            else -> super.getResponseState(connection)
        }
    }

    fun onWaitlistChanged(waitlisted: Boolean) {}

    /**
     * The state is applied when the response arrives (readState and getResponseState); nothing is
     * left to do at the end.
     */
    override fun onFinished(result: Boolean) {}

    private companion object {
        /**
         * Only events (Event2) are registered; "e" is their short type, as the favourites sync sends it.
         */
        const val EVENT_TYPE = "e"
    }
}
