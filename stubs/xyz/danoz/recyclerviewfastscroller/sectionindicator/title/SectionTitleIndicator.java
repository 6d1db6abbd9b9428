// Stand-in for recyclerview-fastscroller (xyz.danoz): a section indicator that shows a title text.
package xyz.danoz.recyclerviewfastscroller.sectionindicator.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;

public abstract class SectionTitleIndicator<T> extends FrameLayout implements SectionIndicator<T> {

    private final TextView titleView;

    public SectionTitleIndicator(Context context) {
        this(context, null);
    }

    public SectionTitleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes reach only FrameLayout and the title is a plain centred TextView. The library
     * instead styles the indicator from rfs_backgroundColor and rfs_textColor.
     */
    public SectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.INVISIBLE);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /** Moves the indicator along the parent's height: 0 top, 1 bottom. */
    @Override
    public void setProgress(float progress) {
        View parent = (View) getParent();
        if (parent != null) {
            setY(progress * Math.max(0, parent.getHeight() - getHeight()));
        }
    }

    @Override
    public void animateAlpha(float targetAlpha) {
        setVisibility(targetAlpha > 0 ? View.VISIBLE : View.INVISIBLE);
        setAlpha(targetAlpha);
    }
}
