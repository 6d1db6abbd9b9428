/*
 * Keeps spare views in one stack per item view type. recycle pushes a view onto its type's stack,
 * creating the stack on first use, and obtain pops the most recently recycled view or returns null
 * when that type has none.
 */
package app.attendee.list;

import android.util.SparseArray;
import android.view.View;

import com.selbero.azimov.preferences.TypedViewItem;

import java.util.Stack;

public class ViewRecycler<T extends View> implements TypedViewItem<T> {

  SparseArray<Stack<T>> viewsByType = new SparseArray<>();

  public void recycle(int itemViewType, T nonNullView) {
    Stack<T> views = viewsByType.get(itemViewType);
    if (views == null) {
      views = new Stack<>();
      viewsByType.put(itemViewType, views);
    }

    views.add(nonNullView);
  }

  public T obtain(int itemViewType) {
    Stack<T> views = viewsByType.get(itemViewType);

    if (views == null || views.isEmpty()) {
      return null;
    }

    return views.pop();
  }
}
