/*
 * Function object that returns a new GeoPushSettings on each call, used with lazy.
 */
package com.pritelor.push.urbanairship

import com.pritelor.push.urbanairship.geo.GeoPushSettings

object ConfigFactory : () -> GeoPushSettings {

    override fun invoke(): GeoPushSettings {
        return GeoPushSettings()
    }
}
