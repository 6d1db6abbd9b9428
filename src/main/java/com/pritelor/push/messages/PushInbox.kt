package com.pritelor.push.messages

/** The inbox of the push provider. */
typealias PushInbox = app.push2.PushComponent
