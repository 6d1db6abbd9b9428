/*
 * Sends contact-me requests to the configured proxy host through a lazily built Retrofit client
 * that uses Gson and RxJava2. Each call ends up as a ContactMeResult, from the success mapper for
 * a response or from the error mapper for any failure.
 */
package app.proxy.contact

import app.resources.ContactMeResult
import app.contactme.service.ContactMeService
import app.info.AppInfoProvider
import app.attendee.sync.AttendeeProfileManager
import app.config.proxy.ProxyConfig
import proxy.contactme.ContactMeInterestData
import proxy.contactme.ProxyContactMeData
import proxy.contactme.ProxySubmitContactMeRequest
import app.sync.types.ProxyClientBuilder
import app.theme.MultiEventComponents
import com.selbero.azimov.services.SyncPreferences
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ContactMeRepository(private val appInfoProvider: AppInfoProvider,
                          private val userManager: AttendeeProfileManager,
                          private val megComponent: MultiEventComponents,
                          private val config: ProxyConfig = ProxyConfig()) : ContactMeService {

    /**
     * Built on the first contactMe call, so config.host and the client dependencies are read at
     * that moment rather than at construction.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .client(ProxyClientBuilder(appInfoProvider = appInfoProvider, userManager = userManager, megComponent = megComponent).build())
                .baseUrl(config.host)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * Null SSO ids, tokens, object ids, subtypes and event codes become empty strings before
     * sending. onErrorReturn makes network or parse failures emit a false result instead of an
     * error.
     */
    override fun contactMe(objectId: String?, subtype: String?, contactMeReason: String?): Observable<ContactMeResult> {
        return retrofit.create(ContactMeApi::class.java)
                .postContactMe(ProxySubmitContactMeRequest(
                        ssoId = SyncPreferences.getExternalUserId() ?: "",
                        ssoToken = SyncPreferences.getExternalToken() ?: "",
                        data = ProxyContactMeData(objectId ?: "", subtype ?: "", ContactMeInterestData(contactMeReason))
                ), eventCode = appInfoProvider.getInfo().eventCode ?: "")
                .map(ContactMeSuccessMapper)
                .onErrorReturn(ContactMeErrorMapper)
    }
}
