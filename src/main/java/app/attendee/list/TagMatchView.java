/*
 * Tile for TAG items: inflates the tag layout into itself at construction and, on each bind, hands
 * the view, item, activity and controller to an AttendeeViewHolderBinder that fills it.
 */
package app.attendee.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.selbero.azimov.LayoutIds;

public class TagMatchView extends BaseMatchView {
  /**
   * Constructor for programmatic construction.
   *
   * @param context the application context
   */
  public TagMatchView(Context context) {
    super(context);
  }

  @Override
  protected void initViews() {
    LayoutInflater.from(getContext()).inflate(LayoutIds.match_tag, this, true);
  }

  @Override
  protected void bindContent(Activity activity) {
    AttendeeViewHolderBinder binder = new AttendeeViewHolderBinder(this, match, activity, controller);
    binder.bind();
  }

}
