package app.network

import app.info.AppInfoProvider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the same identifying headers to every request passing through this interceptor.
 */
class HeaderInterceptor(private val appInfoProvider: AppInfoProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val newRequestBuilder = request.newBuilder()

        val appInfo = appInfoProvider.appInfo

        newRequestBuilder.a("X-EB-DeviceID", appInfo.deviceId)
        newRequestBuilder.a("X-EB-Platform", "Android")
        newRequestBuilder.a("X-EB-PlatformVersion", appInfo.osVersion)
        newRequestBuilder.a("X-EB-Device", appInfo.device)
        newRequestBuilder.a("X-EB-AppID", appInfo.packageId)
        newRequestBuilder.a("X-EB-ProductVersion", appInfo.productVersion)
        newRequestBuilder.a("X-EB-Build", appInfo.appVersionCode.toString())
        // Sends a placeholder rather than an empty value when no cluster group is set.
        newRequestBuilder.a("X-EB-cluster-group", appInfo.clusterGroupOrDefault)
        newRequestBuilder.a("X-EB-CID", appInfo.appCode)
        // Missing event code or attendee version is sent as an empty string, so these headers are
        // always present.
        newRequestBuilder.a("X-EB-event-code", appInfo.eventCode ?: "")
        // The PID header carries the event code, the same value as the event-code header.
        newRequestBuilder.a("X-EB-PID", appInfo.eventCode ?: "")
        newRequestBuilder.a("X-EB-Schedule", appInfo.scheduleDbVersion.toString())
        newRequestBuilder.a("X-EB-Attendees", appInfo.attendeeDbVersion ?: "")
        
        return chain.proceed(newRequestBuilder.build())
    }
}
