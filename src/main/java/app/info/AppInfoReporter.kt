/*
 * Subscribes to the provider's stream of app info on the computation scheduler. On each emitted
 * value it copies selected fields into the crash handler as custom keys. Errors from the stream go
 * to a consumer that discards them, so an error ends the subscription without reaching the caller.
 */
package app.info

import android.annotation.SuppressLint
import app.core.ValueTask
import app.crash2.CrashHandler
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AppInfoReporter constructor(private val crashReportManager: CrashHandler) : ValueTask<AppInfoProvider>() {

    @SuppressLint("CheckResult")
    override fun process(appInfoProvider: AppInfoProvider) {
        appInfoProvider.infoStream
            .subscribeOn(Schedulers.computation())
            .subscribe(
                { reportInfo(it) },
                IgnoreErrorConsumer
            )
    }

    private fun reportInfo(info: AppInfo) {
        with(crashReportManager) {
            setCustomKey("app_code", info.appCode)
            // When the value is null, the key name goes to logMessage instead of setCustomKey, so
            // no value is set for it.
            info.eventCode?.let { setCustomKey("event_code", it) } ?: logMessage("event_code")
            info.clusterGroup?.let { setCustomKey("cluster_group", it) } ?: logMessage("cluster_group")
            // Non-string values such as the Uri and the schedule version are passed as Any and
            // converted by the handler.
            setCustomKey("eventbase_uri", info.eventBaseUri)
            setCustomKey("schedule_database_version", info.scheduleDbVersion)
            setCustomKey("product_version", info.productVersion)
        }
    }

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // ignore
        }
    }
}
