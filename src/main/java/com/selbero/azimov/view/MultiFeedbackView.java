package com.selbero.azimov.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.util.JsonArrayUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A view that is displays a options with checkboxes for multiple
 * selection answers. The feedback answer can then accept the answer
 * by using the {@link JSONArray} returned by this view 
 * 
 */
public class MultiFeedbackView extends FeedbackQuestionView implements CompoundButton.OnCheckedChangeListener {

	private Set<String> selectedKeys;
	private JSONArray choices = new JSONArray();
	/**
	 * -1 means no limit. Both values come from the question options.
	 */
	private int minSelections, maxSelections;
	
	/**
	 * Constructor
	 * @param context the context
	 */
	public MultiFeedbackView(Context context){
		super(context);
		selectedKeys = new HashSet<String>();
	}
	
	@Override
	public void bindQuestion(FeedbackQuestion question,
			FeedbackAnswer answer, JSONArray choices) {
		super.bindQuestion(question, answer, choices);
		JSONObject options = question.getOptions();
		maxSelections = options.optInt("max", -1);
		minSelections = options.optInt("min", -1);
		// The field is the list of options to show. The choices parameter holds the saved answer
		// keys and is what line 683 checks.
		this.choices = options.optJSONArray("choices");
		selectedKeys = new HashSet<String>();
		if(this.choices != null){
			for(int i = 0, l = this.choices.length(); i < l; i++){
				JSONObject choice = this.choices.optJSONObject(i);
				String value;
				String key;
				if(choice != null){
					// An option is either an object with key and name, or a plain string used as
					// both key and label.
					key = choice.optString("key");
					value = choice.optString("name");
				}
				else{
					value = this.choices.optString(i);
					key = value;
				}
				CheckBox cb = new AzimovCheckBox(getContext());
				cb.setTag(key);
				cb.setText(value);
				// Select answer
				if(JsonArrayUtils.containsString(key, choices)){
					// Checked before the listener is attached at 687, so restoring a saved answer
					// does not save it again.
					cb.setChecked(true);
					selectedKeys.add(key);
				}
				cb.setOnCheckedChangeListener(this);
				addView(cb);
			}
		}
	}

	@Override
	public boolean canSubmit() {
		// With min -1 or 0, an empty selection can be submitted. With max -1, there is no upper
		// bound.
		return selectedKeys.size() >= minSelections && 
				(-1 == maxSelections || selectedKeys.size() <= maxSelections);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setFeedbackEnabled(false);
		// remove the key regardless, this will remove
		// deselections
		selectedKeys.remove(buttonView.getTag().toString());
		
		// check if we will be exceeding the max selection limit
		// with this selection, deny it if we do
		if(maxSelections > 0 && (selectedKeys.size() + (isChecked ? 1 : 0) > maxSelections)){
			// Unchecking calls onCheckedChanged again with isChecked false, which saves the
			// unchanged set. For example, with max 2 and two already chosen, a third check is
			// undone.
			buttonView.setChecked(false);
		}
		// otherwise, update our set of selected keys
		else{
			if(isChecked){
				selectedKeys.add(buttonView.getTag().toString());
			}
			
			// And now save the changes
			JSONArray answer = new JSONArray();
			// No selections saves an empty array, not null.
			if(!selectedKeys.isEmpty()){
				for(String key : selectedKeys){
					answer.put(key);
				}
			}
			feedbackData.setAnswer(answer);
			feedbackData.save();
			notifyListeners(true, feedbackData.getAnswer());
		}
	}

}
