package com.selbero.azimov.game

import android.text.TextUtils
import app.config.SemanticStrings
import com.selbero.azimov.R
import com.selbero.azimov.preferences.TypedCallback
import com.selbero.azimov.util.NetworkUtils
import com.selbero.azimov.feedback.Feedback

/** * Helper class to submit a code and handle the result.
 *   */
class CodeSubmitter() {

    fun submitCode(code: String) {
        val data: MutableMap<String, Any> = HashMap()
        data["code"] = code

        // If offline, show the offline message to the user
        if (!NetworkUtils.isNetworkAvailable()) {
            Feedback.create()
                .setMessage(SemanticStrings.getGameScannerOfflineMessage())
                .show()
        }

        // submit the code and handle the result
        GameApi.getInstance().track(EventType.CODE, data, CodeResultHandler)
    }

    // A callback to handle the result of the code submission. On success the game sections are refreshed; a message is shown to the user when there is one, or on failure.
    private object CodeResultHandler : TypedCallback<String> {
        /**
         * Called when the code submission request completes.
         * @param success true if the code submission was successful
         * @param userMessage a message to show to the user, may be empty
         */
        override fun onResult(success: Boolean?, userMessage: String?) {

            // The sections are refreshed only on success, and this happens whether or not a
            // message is shown.
            if (success == true) {
                // Refresh the game sections
                val gameApi: GameApi = GameApi.getInstance()
                gameApi.getSections()
            }

            // Show the message provided for the result, if any
            if (!TextUtils.isEmpty(userMessage)) {
                Feedback.create()
                    .setMessage(userMessage)
                    .show()
            } else if (success != true) {
                // Show the below message if the server didn't provide a message for the failure
                Feedback.create()
                    .setMessageRes(R.string.generic_error_msg)
                    .show() // Show a generic error message
            }

        }
    }
}
