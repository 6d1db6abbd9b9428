/*
 * Row view for an empty state: neither clickable nor focusable, it ignores clicks and drops any
 * click listener whenever content is bound.
 */
package app.attendee.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class EmptyStateView extends BaseMatchView {
  public EmptyStateView(Context context) {
    super(context);
  }

  @Override
  protected void initViews() {
    setClickable(false);
    setFocusable(false);
  }

  @Override
  public void onClick(View view) {

  }

  @Override
  protected void bindContent(Activity activity) {
    setOnClickListener(null);
  }
}
