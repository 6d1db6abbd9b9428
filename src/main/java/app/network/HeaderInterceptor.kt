/*
 * Adds a fixed set of X-EB headers describing the device, app and event to each OkHttp request.
 * App info is read from the provider on every call.
 */
package app.network

import app.info.AppInfoProvider
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(private val appInfoProvider: AppInfoProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val newRequestBuilder = request.newBuilder()

        val appInfo = appInfoProvider.info

        // addHeader appends, so a header of the same name already on the request is kept and a
        // second one is added.
        newRequestBuilder.addHeader("X-EB-DeviceID", appInfo.deviceId)
        newRequestBuilder.addHeader("X-EB-Platform", "Android")
        newRequestBuilder.addHeader("X-EB-PlatformVersion", appInfo.osVersion)
        newRequestBuilder.addHeader("X-EB-Device", appInfo.device)
        newRequestBuilder.addHeader("X-EB-AppID", appInfo.packageId)
        newRequestBuilder.addHeader("X-EB-ProductVersion", appInfo.productVersion)
        newRequestBuilder.addHeader("X-EB-Build", appInfo.appVersionCode.toString())
        // When no cluster group is set, a placeholder value is sent.
        newRequestBuilder.addHeader("X-EB-cluster-group", appInfo.clusterGroupOrDefault)
        newRequestBuilder.addHeader("X-EB-CID", appInfo.appCode)
        // A null event code or attendee version is sent as an empty value. The event code is sent
        // under two header names.
        newRequestBuilder.addHeader("X-EB-event-code", appInfo.eventCode ?: "")
        newRequestBuilder.addHeader("X-EB-PID", appInfo.eventCode ?: "")
        newRequestBuilder.addHeader("X-EB-Schedule", appInfo.scheduleDbVersion.toString())
        newRequestBuilder.addHeader("X-EB-Attendees", appInfo.attendeeDbVersion ?: "")
        
        return chain.proceed(newRequestBuilder.build())
    }
}
