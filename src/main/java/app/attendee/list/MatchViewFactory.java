/*
 * Creates tile views by item type and pools them for reuse, keyed by the type's ordinal. getView
 * takes a pooled view of the item's type or builds a new one, and binds it in either case. recycle
 * moves every tile of a row into the pool under the type of the item it was last bound to, then
 * empties the row.
 */
package app.attendee.list;

import android.app.Activity;

import app.recommendation.ObjectTypeDTO;
import app.multievent.list.item.ListItem;
import com.selbero.azimov.favorite2.Nav;

import java.util.List;

/**
 * Creates match views by item type and recycles them.
 */
public class MatchViewFactory {

    private final ViewRecycler<BaseMatchView> recycledViews = new ViewRecycler<>();

    protected final Activity activity;
    protected final Nav controller;
    protected final List<ObjectTypeDTO> sections;

    public MatchViewFactory(Activity activity, Nav controller, String key, List<ObjectTypeDTO> sections) {
        this.activity = activity;
        this.controller = controller;
        this.sections = sections;
    }

    protected BaseMatchView createView(ListItem item) {
        final BaseMatchView view;
        switch (item.getType()) {
            case CELL:
                // CELL views get the subtype of the first section, or null when there are no
                // sections.
                String section = null;
                if (!sections.isEmpty()) {
                    section = sections.get(0).getSubtype();
                }
                view = new MatchCellView(activity, section);
                break;
            case TILE:
                view = new TileMatchView(activity);
                break;
            case TAG:
                view = new TagMatchView(activity);
                break;
            default:
                view = new EmptyStateView(activity);
                break;
        }
        return view;
    }


    public BaseMatchView getView(ListItem item) {
        // A null here means no pooled view of this type, so a new one is built.
        BaseMatchView match = recycledViews.obtain(item.getType().ordinal());
        if (match == null) {
            match = createView(item);
        }
        match.bind(activity, controller, item);
        return match;
    }

    public void recycle(MatchRow row) {
        if (row == null) {
            return;
        }

        for (int i = 0; i < row.getChildCount(); i++) {
            BaseMatchView match = row.getChildAt(i);
            int type = match.getMatch().getType().ordinal();
            recycledViews.recycle(type, match);
        }
        // Children are removed only after the loop; removing them inside it would shift the
        // indexes being read.
        row.removeAllViews();
    }
}
