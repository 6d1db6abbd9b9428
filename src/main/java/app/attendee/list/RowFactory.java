/*
 * Hands out MatchRow views to the adapter. A recycled view that is already a MatchRow is reused,
 * and reconfigured only when its wide mode differs from showTags; any other view is replaced by a
 * new row.
 */
package app.attendee.list;

import android.content.Context;
import android.view.View;

public class RowFactory {
  private final MatchViewFactory rowSource;
  private boolean showTags;

  public RowFactory(
    MatchViewFactory rowSource,
    boolean showTags) {
    this.rowSource = rowSource;
    this.showTags = showTags;
  }


  public MatchRow getRow(Context context, View recycledView) {
    MatchRow result;

    if (recycledView instanceof MatchRow) {
      result = (MatchRow) recycledView;
      if (showTags != result.isWide()) {
        result.configure(showTags);
      }
    } else {
      result = new MatchRow(context, rowSource, showTags);
    }

    return result;
  }

  /**
   * Applies only to rows obtained afterwards; existing rows change when getRow reuses them.
   */
  public void setShowTags(boolean loggedIn) {
    this.showTags = loggedIn;
  }
}
