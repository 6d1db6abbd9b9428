/*
 * Horizontal rating scale of max radio buttons, numbered 1 to max and joined by stretching stroke
 * images, with three grey labels below for the low, middle and high ends. Each button's id equals
 * its rating, so the group's checked id is the rating itself. getRating and setRating pass that id
 * straight through, and a RatingChangeListener receives the same id.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.SemanticStrings;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.util.AppUtils;

/**
 * A rating scale question
 */
public class RatingScaleView extends RelativeLayout {

    /**
     * Called with the value of the new rating
     */
    public interface RatingChangeListener {
        public abstract void onRatingSelected(int rating);
    }

    /**
     * The only child that the three labels are positioned against.
     */
    private final RadioGroup radioGroup;

    public RatingScaleView(Context context, int max ) {
        super(context, null);

        radioGroup = new RadioGroup( context);
        // The three labels refer to this id in their BELOW rules, so it must match those addRule
        // calls.
        radioGroup.setId(6326732);
        
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setGravity(Gravity.CENTER_VERTICAL);
        
        final int padding = AppUtils.dpToPixels(12);
        radioGroup.setPadding(padding, 0, padding, 0);

        // For max = 5 the group gets buttons 1 to 5 with four strokes between them, nine children
        // in all. A max below 1 gives no buttons.
        for (int i = 1 ; i <= max ; i++ ) {
            RadioButton button = new RadioButton( context );
            // The background is looked up by name, e.g. "rating_scale_3" for the third button.
            ResourceUtils.setBackgroundSafe(button, ResourceUtils.getResourceDrawable( context, "rating_scale_" + i ) );
            // The transparent button drawable hides the usual radio circle, so only the background
            // shows.
            button.setButtonDrawable(DrawableIds.transparent_button);
            button.setId(i);
            radioGroup.addView( button, new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            
            if (i != max){
                ImageView stroke = new ImageView(context);
                stroke.setBackgroundResource(DrawableIds.rating_scale_stroke);
                // Zero width with weight 1 makes the strokes share all the width the buttons
                // leave, which spreads the buttons across the row.
                radioGroup.addView(stroke, new RadioGroup.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));    
            }
        }
        addView( radioGroup, new RelativeLayout.LayoutParams(  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) );
        
        // 3 text views showing range

        TextView minScale = new AzimovTextView(context);
        minScale.setText(SemanticStrings.ratingScaleMinLabel());
        minScale.setTextColor(Color.GRAY);
        minScale.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams minScaleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed under the radio group by its id; left, centre and right alignment keep the three
        // labels apart.
        minScaleParams.addRule(RelativeLayout.BELOW, 6326732);
        minScaleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(minScale, minScaleParams);
        
        TextView mediumScale = new AzimovTextView(context);
        mediumScale.setText(SemanticStrings.ratingScaleMidLabel());
        mediumScale.setTextColor(Color.GRAY);
        mediumScale.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams mediumScaleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mediumScaleParams.addRule(RelativeLayout.BELOW, 6326732);
        mediumScaleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mediumScale, mediumScaleParams);
        
        TextView maxScale = new AzimovTextView(context);
        maxScale.setText(SemanticStrings.ratingScaleMaxLabel());
        maxScale.setTextColor(Color.GRAY);
        maxScale.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams maxScaleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        maxScaleParams.addRule(RelativeLayout.BELOW, 6326732);
        maxScaleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(maxScale, maxScaleParams);
    }

    /**
     * @return the value of the current rating.
     * -1 = no rating set
     */
    public int getRating() {
        // Gives 1 to max for a checked button and -1 when none is checked, as RadioGroup reports.
        return radioGroup.getCheckedRadioButtonId();
    }

    /**
     * Sets a listener to be notified when the rating changes
     *
     * @param listener to notify
     */
    public void setOnRatingChangeListener( final RatingChangeListener listener) {
        // Replaces any earlier listener, since the group holds a single checked-change listener.
        // Clearing the check passes -1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                listener.onRatingSelected(checkedId);
            }

        });
    }

    /**
     * Sets to the rating to the set value.
     *
     * @param rating to set to
     */
    public void setRating( final int rating ) {
        // Passing -1 clears the selection, as RadioGroup.check does.
        radioGroup.check( rating );
    }
}
