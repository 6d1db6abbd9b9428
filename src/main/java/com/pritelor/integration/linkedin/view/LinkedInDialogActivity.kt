/*
 * Has no layout of its own: it asks the LinkedIn component's attendee API to report when a session
 * is ready, passes that outcome to the component's login manager, then finishes.
 */
package com.pritelor.integration.linkedin.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.info.ProductBase
import com.pritelor.integration.linkedin.LinkedInComponent
import com.selbero.azimov.preferences.BooleanCallback

class LinkedInDialogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ProductBase.getInstance()
            .getComponent(LinkedInComponent::class.java)
            .createAttendeeApi()
            .onSessionReady(this, object: BooleanCallback {
                override fun onResult(result: Boolean?) {
                    // A null result is reported to the login manager as false.
                    ProductBase.getInstance()
                        .getComponent(LinkedInComponent::class.java)
                        .loginManager
                        .onLoginResult(result ?: false)

                    finish()
                }
            })
    }
}
