/*
 * Stamps each outgoing request with headers that describe the device, the app build, the event and
 * the local database versions, all read from one snapshot of the app info provider.
 */
package app.network2

import app.info.AppInfoProvider
import okhttp3.Interceptor
import okhttp3.Response

internal class AppInfoHeadersInterceptor(
    private val appInfoProvider: AppInfoProvider
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // Read once so that every header below comes from the same info object.
        val appInfo = appInfoProvider.info

        // addHeader appends, so a header of the same name already on the request is kept alongside
        // the new one.
        requestBuilder.addHeader("X-EB-DeviceID", appInfo.deviceId)
        requestBuilder.addHeader("X-EB-Platform", "Android")
        requestBuilder.addHeader("X-EB-PlatformVersion", appInfo.osVersion)
        requestBuilder.addHeader("X-EB-Device", appInfo.device)
        requestBuilder.addHeader("X-EB-AppID", appInfo.packageId)
        requestBuilder.addHeader("X-EB-ProductVersion", appInfo.productVersion)
        requestBuilder.addHeader("X-EB-Build", appInfo.appVersionCode.toString())
        // A null cluster group, event code or attendee version is sent as an empty header value,
        // not left out.
        requestBuilder.addHeader("X-EB-cluster-group", appInfo.clusterGroup ?: "")
        requestBuilder.addHeader("X-EB-CID", appInfo.appCode)
        requestBuilder.addHeader("X-EB-event-code", appInfo.eventCode ?: "")
        requestBuilder.addHeader("X-EB-PID", appInfo.eventCode ?: "")
        requestBuilder.addHeader("X-EB-Schedule", appInfo.scheduleDbVersion.toString())
        requestBuilder.addHeader("X-EB-Attendees", appInfo.attendeeDbVersion ?: "")

        return chain.proceed(requestBuilder.build())
    }
}
