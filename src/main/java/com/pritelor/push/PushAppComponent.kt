package com.pritelor.push

/** The push provider component, as the push screens ask for it. */
typealias PushAppComponent = app.push.PushComponents
