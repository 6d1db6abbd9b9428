/*
 * Registers each surveys component that also listens for app storage changes, both on the event
 * bus and as a storage listener, and posts both steps to the main thread.
 */
package app.res.dimen

import app.core.ValueTask
import com.selbero.azimov.model.AppStorage
import com.selbero.azimov.model.eventbus.EventBus
import com.selbero.azimov.util.AppUtils

class SurveysComponentRegistry : ValueTask<SurveysComponent>() {

    override fun process(component: SurveysComponent) {
        if (component is AppStorage.Listener) {
            AppUtils.runOnMainThread(RegisterComponentTask(component))
        }
    }

    private class RegisterComponentTask(val component: SurveysComponent) : Runnable {
        override fun run() {
            EventBus.register(component)
            // The cast holds because process posts this task only after the is-check.
            AppStorage.addListener(component as AppStorage.Listener)
        }
    }
}
