package com.pritelor.push.config

/** The settings and texts of the push provider. */
typealias PushConfig = app.push.text.RichPushTexts
