/*
 * Abstract tile for one list item. Construction calls the subclass's initViews and registers the
 * view as its own click listener. bind stores the navigation controller and the item, tags the
 * view with the item type, then calls bindContent. A click sends an analytics event built from the
 * controller path, the fixed label "Recommendation" and the source's name, then dispatches the
 * source, so bind must run before any click.
 */
package app.attendee.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;
import app.multievent.list.item.ListItem;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;

/**
 * Base Attendee match view.
 */
public abstract class BaseMatchView extends RelativeLayout implements View.OnClickListener {


    public interface RatingClickListener {
        void onRatingClick(BaseMatchView match);
    }

    protected ListItem match;

    protected Nav controller;

    /**
     * Constructor for programmatic construction.
     * @param context the application context
     */
    public BaseMatchView(Context context) {
        super(context);
        // initViews runs inside this constructor, before any subclass constructor body or field
        // initializer, so subclasses must not rely on their own initialized fields there.
        init();
    }

    /*
     * Constructs the view
     */
    private void init() {
        initViews();
        setOnClickListener(this);
    }

    protected abstract void initViews();

    /**
     * Bind the views with data
     */
    public void bind(Activity activity, Nav nav, ListItem match) {
        this.controller = nav;
        this.match = match;
        setTag(this.match.getType());
        bindContent(activity);
    }

    protected abstract void bindContent(Activity activity);

    public void setOnRatingClickListener(RatingClickListener ratingClickListener) {
        
    }

    public ListItem getMatch() {
        return match;
    }

    @Override
    public void onClick(View v) {
        // Track the click
        ProductBase
                .getInstance()
                .getNavigation()
                .track(new AnalyticsEvent(controller.getPath(), "Recommendation", match.getSource().name()));

        // Dispatch the content
        ReplaceInfoUtil.dispatch(match.getSource());
    }
}
