/*
 * Shows a feedback question as a seek bar whose integer progress maps to a value as progress ×
 * step + minValue, with a counter text and notch marks with labels drawn once the layout has a
 * size. Options can set the range and name one choice per integer slot, which switches step and
 * resolution to 1. They can also set the resolution grid that nearestValue snaps to on release.
 * Binding restores the saved answer or, when none exists, saves the snapped minimum as a default;
 * each release snaps the value, stores it or the choice key, saves and notifies listeners. For a
 * time-range question to take its range from the event duration, setEvent must be called before
 * bindQuestion.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.FeedbackController;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.JsonArrayUtils;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The slider scale for feedback
 */
public class FeedbackSlider extends FeedbackQuestionView implements FeedbackController,
		AzimovLinearLayout.SizeChangedListener {

	private TextView counterView;
	private SeekBar seekBar;
	private double maxValue = 0;
	private double minValue = 0;
	private Event2 event;
	private boolean useChoices;
	/**
	 * The grid that released values snap to, in value units. With the defaults, a snap lands on
	 * every fifth progress unit.
	 */
	private double resolution = 0.25;
	/**
	 * The value covered by one unit of seek bar progress.
	 */
	private double step = 0.05;
	/**
	 * Both arrays are keyed by slot value, i + minValue, so with min 1 the first choice is at slot
	 * 1.
	 */
	private SparseArray<String> choiceNames = new SparseArray<String>();
	private SparseArray<String> choiceKeys = new SparseArray<String>();
	private boolean choicesHaveKeys;

	public FeedbackSlider(Context context) {
		super(context);
	}

	public void setEvent(Event2 event) {
		this.event = event;
	}

	/**
	 * Walks up from minValue in resolution steps to the first grid point at or above the proposed
	 * value. It then returns the closer of that point and the one below it, with ties going to the
	 * upper point. Example with min 0, step 0.05, resolution 0.25 and progress 7: the proposed
	 * value is about 0.35, the upper point is 0.5 and the lower is 0.25. Since 0.10 < 0.15, the
	 * result is 0.25.
	 */
	private double nearestValue(int proposed) {

		double actual = minValue;
		double proposedComp = proposed * step + minValue;

		while (actual < proposedComp) {
			actual += resolution;
		}

		// if we are over the max, do not round up
		if (actual > seekBar.getMax() * step + minValue) {
			// go back one
			return actual - resolution;
		}

		// if below, return the min
		double down = Math.max(minValue, actual - resolution);

		return ((proposedComp - down) < (actual - proposedComp)) ? down : actual;
	}

	@Override
	public boolean canSubmit() {
		return (seekBar.getProgress() > -1);
	}

	@Override
	public void bindQuestion(final FeedbackQuestion question, final FeedbackAnswer deliverable, JSONArray data) {

		super.bindQuestion(question, deliverable, data);

		LayoutInflater.from(getContext()).inflate(LayoutIds.feedback_slider, this);

		counterView = findViewById(ViewIds.tv_feedback_slider_counter);
		seekBar = findViewById(ViewIds.sb_feedback_slider);

		final JSONObject options = question.getOptions();
		// Only positive min and max values are taken; otherwise the range bound stays at 0.
		if (options.optInt("min") > 0) {
			minValue = options.optInt("min");
		}
		if (options.optInt("max") > 0) {
			maxValue = options.optInt("max");
		}

		// if this is time sensitive, set the max the length of the event
		if (Integer.valueOf(options.optInt("time_range")) == 1) {

			// The default resolution and step apply here because the options are read further
			// down. Example for a 90-minute event: resolutionMins 15 and steps 5 give max(5, (90 /
			// 15) × 5) = 30.
			if (event != null) {

				int eventMins = (int) DateUtils2.millisToMinutes(event.getDuration());

				int resolutionMins = (int) (resolution * 60);

				int steps = (int) (resolution / step);

				maxValue = (int) (Math.max((resolution * 1 / step), ((eventMins / resolutionMins) * steps)));

				minValue = 0;
			}
		}

		JSONArray choices = options.optJSONArray("choices");
		for (int i = 0; choices != null && i < choices.length(); i++) {

			JSONObject choice = choices.optJSONObject(i);
			String name = choice.optString("name");
			String key = choice.has("key") ? choice.optString("key") : null;
			// Only choices that have a key get an entry in choiceKeys, which lets the two counts
			// be compared below.
			choiceNames.put((int) (i + minValue), name);
			if (key != null) {
				choiceKeys.put((int) (i + minValue), key);
			}
		}

		if (choices != null) {
			// make sure the size is the same, otherwise the choices is not
			// useful
			if (choiceNames.size() > 0 && choiceNames.size() == choices.length()) {
				this.useChoices = true;
				this.step = 1;
				this.resolution = 1;
			}

			// if the keys count matches the choices, set true
			this.choicesHaveKeys = choiceKeys.size() > 0 && choiceKeys.size() == choices.length();
		}

		// This runs after the choice block, so a resolution option overrides the 1 set for
		// choices. optDouble gives NaN when the option is absent.
		if (!Double.isNaN(options.optDouble("resolution"))) {
			this.resolution = options.optDouble("resolution");
		}

		showValue(counterView, minValue);

		// The progress maximum is the range width, so progress 0 maps to minValue.
		seekBar.setMax((int) (maxValue - minValue));

		String saved = JsonArrayUtils.firstString(data);

		if (!TextUtils.isEmpty(saved)) {

			// if there are answer keys, find it
			if (this.choicesHaveKeys) {
				// A stored choice key is turned back into its slot number as text so
				// setProgressFromText can parse it.
				for (int i = 0; i < choiceKeys.size(); i++) {
					if (saved.equals(choiceKeys.valueAt(i))) {
						saved = Integer.toString(choiceKeys.keyAt(i));
						break;
					}
				}
			}

			setProgressFromText(seekBar, counterView, saved, this.step);

		} else {
			// default is the min
			double defaultAnswer = nearestValue(0);
			String answer = (this.choicesHaveKeys ? choiceKeys.get((int) defaultAnswer) : Double
					.toString(defaultAnswer));

			JSONArray answers = new JSONArray();
			answers.put(answer);
			// The default answer is saved without notifying listeners, either as the first slot's
			// key or as the double's text, such as "0.0".
			deliverable.setAnswer(answers);
			deliverable.save();
		}

		// register for size change, this is used top draw notches, etc..
		AzimovLinearLayout scrollView = findViewById(ViewIds.feedback_slider_layout);
		scrollView.setOnSizeChangedListener(this);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			private void updateValue(int progress) {

				double current = 0;

				if (useChoices) {
					current = nearestValue(progress);
				} else {

					// BigDecimal keeps 7 × 0.05 at exactly 0.35 rather than a binary rounding of
					// it, so the counter text matches the step.
					BigDecimal stepSize = BigDecimal.valueOf(step);
					BigDecimal progressDesc = BigDecimal.valueOf(progress);

					progressDesc = progressDesc.multiply(stepSize);

					current = progressDesc.doubleValue() + minValue;
				}

				showValue(counterView, current);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// disable the view
				setFeedbackEnabled(false);

				// get the progress you want to snap to
				int progress = seekBar.getProgress();
				// The progress is snapped to the grid and written back through
				// setProgressFromText. That call moves the bar, which in turn fires
				// onProgressChanged and refreshes the counter.
				double override = nearestValue(progress);
				String overrideText = String.valueOf(override);

				setProgressFromText(seekBar, counterView, overrideText, FeedbackSlider.this.step);

				// update the data
				String key = (FeedbackSlider.this.choicesHaveKeys ? choiceKeys.get((int) override) : overrideText);

				JSONArray answer = new JSONArray();
				answer.put(key);

				feedbackData.setAnswer(answer);
				feedbackData.save();

				notifyListeners(true, feedbackData.getAnswer());

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updateValue(progress);
			}
		});

	}

	@Override
	public void onSizeChanged2() {

		final RelativeLayout notches = findViewById(ViewIds.feedback_slider_notches);
		final RelativeLayout notchesText = findViewById(ViewIds.feedback_slider_notches_text);

		// Notches are built only while the container is empty, so later size changes do not add
		// duplicates.
		if (notches.getChildCount() == 0) {

			// Posting defers the drawing until after layout, when the seek bar's measured width is
			// available.
			notches.post(new Runnable() {

				@Override
				public void run() {

					int thumbWidth = ResourceUtils.getSeekBarThumbWidth(getContext(), seekBar);

					notches.setPadding(thumbWidth / 2, 0, thumbWidth / 2, 0);

					int totalWidth = seekBar.getMeasuredWidth() - thumbWidth;

					int max = seekBar.getMax();
					// The pixels per progress unit across the track, excluding half a thumb width
					// at each end.
					double increment = ((double) totalWidth) / (double) max;
					// Progress units per grid point: 0.25 / 0.05 gives 5, so units 0, 5, 10 and so
					// on get a tall notch and a label.
					double sec = resolution / step;

					ThemeManager.IntBuilder builder = ThemeManager.IntBuilder.create(getContext());
					builder.withResource(ColorResources.row_title_textColor);

					Integer baseColor = builder.resolve();

					// for each pt add a notch
					for (int i = 0; i <= max; i++) {

						View v = new View(getContext());

						if (baseColor != null) {
							v.setBackgroundColor(baseColor);
						}

						int height = 1;
						if ((i % sec == 0)) {
							height = AppUtils.dpToPixels(5);
						}

						RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(1, height);

						//offset the first/last by half
						int additional = ((i == 0) ? thumbWidth / 2 : ((i == max) ? -(thumbWidth / 2) : 0));

						// move it to the right place
						RelativeLayout.LayoutParams params = lParams;
						params.setMargins(additional + (int) (i * increment), 0, 0, 0);

						// add the view
						notches.addView(v, lParams);
					}

					int lastRight = -1;

					for (int i = 0; i <= max; i++) {
						if (i % sec == 0) {

							TextView tv = new AzimovTextView(getContext());

							if (baseColor != null) {
								tv.setTextColor(baseColor);
							}

							float textSize = ThemeManager.getDimension2("feedback_slider_notches_text_size",
									DimensionResourceIds.feedback_slider_notches_text_size);

							tv.setTextSize(textSize);

							String val = null;

							// figure out the label
							if (useChoices) {

								// use the nearest key
								double answer = nearestValue(i);
								val = choiceNames.get((int) answer);

							} else {
								// Without choices, each label is the raw value at that progress,
								// printed in Double's default form, such as "0.25".
								double labelValue = i * step + minValue;
								val = String.valueOf(labelValue);

							}

							if (val != null) {

								tv.setText(val);

								float textWidth = tv.getPaint().measureText(val);

								// position
								int left;
								if (i == max) {
									// The last label is right-aligned to its notch, the first
									// starts at 0, and the rest are centred.
									left = (int) ((thumbWidth / 2) + (i * increment) - textWidth);
								} else if (i <= 0) {
									// zero position
									left = 0;
								} else {
									left = (int) ((thumbWidth / 2) + (i * increment) - (textWidth / 2.0f));
								}

								// skip labels that would overlap the previous one
								if (left > lastRight) {

									RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									lParams.setMargins(left, 0, 0, 0);

									notchesText.addView(tv, lParams);

									lastRight = (int) (left + textWidth);
								}

							}
						}
					}
				}
			});
		}
	}

	/**
	 * The counter shows the parsed value as given, and only the progress is clamped to the range.
	 * Example with min 1, step 1 and text "3": the progress becomes 2. When parsing yields null,
	 * neither view changes.
	 */
	private void setProgressFromText(SeekBar seekBar, TextView counterView, String saved, double step2) {
		Double proposed = HashUtils.parseDouble(saved, (Double) null);
		if (proposed != null) {
			showValue(counterView, proposed);
			// clamp to the valid range before pushing the seekbar progress
			if (proposed > this.maxValue) {
				proposed = this.maxValue;
			} else if (proposed < this.minValue) {
				proposed = this.minValue;
			}
			int newProgress = (int) ((proposed - this.minValue) / step2);
			seekBar.setProgress(newProgress);
		}
	}

	private void showValue(TextView counterView, double valueToShow) {

		String val = null;
		if (useChoices) {
			// The value is truncated to a slot. If that slot has no name, or the name is empty,
			// the counter keeps its previous text.
			val = choiceNames.get((int) valueToShow);
		} else {
			// Other values are shown with two decimals, so 0.35 displays as "0.35".
			val = String.format("%.2f", valueToShow);
		}

		if (!TextUtils.isEmpty(val)) {
			counterView.setText(val);
		}
	}

}
