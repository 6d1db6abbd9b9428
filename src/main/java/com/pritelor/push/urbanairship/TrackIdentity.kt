/*
 * Passed to eventTracker.track in PushListener with each RichPushArrivedEvent, which goes through
 * this step unchanged.
 */
package com.pritelor.push.urbanairship

import app.push.richpush.RichPushArrivedEvent

/**
 * Returns the tracked event unchanged.
 */
object TrackIdentity : (RichPushArrivedEvent) -> RichPushArrivedEvent {

    override fun invoke(track: RichPushArrivedEvent): RichPushArrivedEvent {

        return track
    }
}
