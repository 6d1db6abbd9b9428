/*
 * Shows a feedback question as a spinner: a grey hint entry comes first, then one entry per
 * choice, each holding a key and a display name. Binding builds that list and preselects the entry
 * whose key matches the first saved answer string. Choosing any entry except the hint stores its
 * key as a one-element JSON array, saves it and notifies listeners. Submission is allowed only
 * once the spinner has moved off the hint position.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.util.JsonArrayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dropdown-style feedback
 */
public class FeedbackDropdown extends FeedbackQuestionView {

	private Spinner spinner;
	private JSONArray choices;
	private String hint;

	public FeedbackDropdown(Context context) {
		super(context);
	}

	@Override
	public void bindQuestion(final FeedbackQuestion question, final FeedbackAnswer deliverable, JSONArray data) {

		super.bindQuestion(question, deliverable, data);

		// The spinner is built in code on each bind and added as a child of this view.
		spinner = new Spinner(getContext());
		addView(spinner);
		spinner.setBackgroundResource(android.R.drawable.btn_dropdown);

		// load the options
		this.choices = question.getOptions().optJSONArray("choices");
		this.hint = question.getHint();

		// When the question has a null or empty hint, the hint comes from a string resource
		// instead.
		if (TextUtils.isEmpty(this.hint)) {
			this.hint = getContext().getString(StringResourceIds2.feedback_dropdown_hint);
		}

		final int count = choices.length();
		// The capacity is one more than the choice count because the hint entry comes first.
		List<Choice> values = new ArrayList<Choice>(choices.length() + 1);
		// The hint sits at position 0 and is flagged. Selecting it therefore stores nothing, and
		// canSubmit treats that position as unanswered.
		values.add(new Choice("0", this.hint, true));

		String saved = JsonArrayUtils.firstString(data);

		// This stays 0, the hint, when no key matches. Choice i sits at position i + 1, so a saved
		// key matching choice 2 selects position 3. The loop does not stop at a match, so when
		// keys repeat, the last match wins.
		int selectedIndex = 0;
		for (int i = 0; i < count; i++) {

			JSONObject choiceObj = choices.optJSONObject(i);
			String key = choiceObj.optString("key");
			String name = choiceObj.optString("name");

			if (key.equals(saved)) {
				selectedIndex = i + 1;
			}

			values.add(new Choice(key, name));
		}

		ChoiceAdapter adapter = new ChoiceAdapter(this.getContext(), values);

		// set the values
		spinner.setAdapter(adapter);

		spinner.setSelection(selectedIndex);

		// attach the selector
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// disable the view
				setFeedbackEnabled(false);

				Choice choice = (Choice) parent.getAdapter().getItem(position);

				// Selecting the hint leaves the stored answer unchanged and notifies no listeners.
				if (!choice.isHint) {
					String key = choice.key;

					JSONArray answer = new JSONArray();
					answer.put(key);

					feedbackData.setAnswer(answer);
					feedbackData.save();

					notifyListeners(true, feedbackData.getAnswer());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Position 0 is the hint, so only a real choice counts as submittable.
	 */
	@Override
	public boolean canSubmit() {
		// unselected is zero
		return (spinner.getSelectedItemPosition() > 0);
	}

	/**
	 * ArrayAdapter fills each row's text from toString, so the label is what appears on screen.
	 */
	private class Choice {
		String key;
		String label;
		boolean isHint;

		@Override
		public String toString() {
			return this.label;
		}

		private Choice(String key, String label) {
			this.key = key;
			this.label = label;
			this.isHint = false;
		}

		private Choice(String key, String label, boolean isHint) {
			this.key = key;
			this.label = label;
			this.isHint = isHint;
		}
	}

	/**
	 * Uses the platform's simple spinner layouts for rows and recolours each row: grey for the
	 * hint and black for real choices.
	 */
	private class ChoiceAdapter extends ArrayAdapter<Choice> {

		public ChoiceAdapter(Context ctx, List<Choice> values) {
			super(ctx, android.R.layout.simple_spinner_item, values);
			setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		private void styleItem(int position, View v) {

			Choice choice = getItem(position);

			// android.R.id.text1 is the text view inside the platform spinner item layouts.
			TextView tv = (TextView) v.findViewById(android.R.id.text1);
			tv.setTextColor(choice.isHint ? Color.GRAY : Color.BLACK);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// The colour is set again on every call because recycled rows may still carry the
			// colour of another entry.
			View v = super.getDropDownView(position, convertView, parent);
			styleItem(position, v);
			return v;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			styleItem(position, v);
			return v;
		}

	}
}
