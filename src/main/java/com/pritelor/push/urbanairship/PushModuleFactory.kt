package com.pritelor.push.urbanairship

import app.push2.RichPushMessageBase

/**
 * Modifies messaging to use urban airship
 */
class PushModuleFactory : RichPushMessageBase() {

    /**
     * A new fragment per call, so the message screen uses the Airship-backed fragment type.
     */
    override fun createFragment(): UrbanAirshipPushMessageFragment {
        return UrbanAirshipPushMessageFragment()
    }
}
