package com.selbero.azimov.preferences;

import org.json.JSONArray;

/**
 * An extension that allows controlling and responding
 * to changes to the "feedback" button delegate.
 */
public interface FeedbackController {

	/**
	 * Called to check if this controller has any
	 * feedback to submit.
	 */
	boolean hasFeedback();

	/**
	 * Called to check whether the feedback can be submitted
	 *
	 */
	boolean canSubmit();

	/**
	 * Set a reference to an object that will get
	 * notified on changes to the feedback.
	 */
	void setFeedbackChangeListener(FeedbackListener listener);

	/**
	 * @return the current feedback listener
	 */
	FeedbackListener getFeedbackChangeListener();

	/**
	 * Set the feedback enabled/disabled
	 * @param isEnabled true if feedback should be enabled
	 */
	void setFeedbackEnabled(boolean isEnabled);

	/**
	 * A callback that control implements.
	 */
	interface FeedbackListener {

		/**
		 * Called by the "feedback controller" when the feedback has changed.
		 */
		void onFeedback(boolean hasFeedback, JSONArray feedback);

	}

}
