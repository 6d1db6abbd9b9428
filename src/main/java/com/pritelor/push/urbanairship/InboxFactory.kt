/*
 * Internal function object that returns a new InboxProvider on each call, used with lazy.
 */
package com.pritelor.push.urbanairship

import com.pritelor.push.urbanairship.inbox.InboxProvider

internal object InboxFactory : () -> InboxProvider {

    override fun invoke(): InboxProvider {
        return InboxProvider()
    }
}
