/*
 * Checks the two listeners of ObservableScrollView. The changed listener hears both scrollTo and
 * onScrollChanged, while the scroll view listener hears only onScrollChanged, and in that case it
 * is called before the changed listener. It also checks when the content counts as taller than the
 * area inside the padding.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

    @Test
    public void scrollsMadeByScrollToReachOnlyTheChangedListener() {
        Context context = RuntimeEnvironment.getApplication();
        ObservableScrollView view = new ObservableScrollView(context);
        View content = new View(context);
        view.addView(content);
        // A 100-high view over 1000-high content, so there is room to scroll to 20 and to 50.
        view.layout(0, 0, 100, 100);
        content.layout(0, 0, 100, 1000);

        final List<String> heard = new ArrayList<>();
        view.setScrollViewListener((v, x, y, oldX, oldY) -> heard.add("position " + y));
        view.setOnChangedListener(new ObservableScrollView.OnChangedListener() {
            @Override
            public void onScrolled(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                heard.add("changed " + y);
            }

            @Override
            public void onViewSized(int w, int h, int oldW, int oldH) {
            }
        });

        // A programmatic scrollTo reaches only the changed listener.
        view.scrollTo(0, 20);
        assertEquals("[changed 20]", heard.toString());

        // a scroll made by the user (through the scroll view's own move) reaches both
        view.onScrollChanged(0, 50, 0, 20);
        // The recorded order shows that the position listener runs before the changed listener.
        assertEquals("[changed 20, position 50, changed 50]", heard.toString());
    }

    @Test
    public void contentScrollsOnlyWhenTallerThanTheInnerArea() {
        Context context = RuntimeEnvironment.getApplication();
        ObservableScrollView view = new ObservableScrollView(context);
        // With no child there is no content, and the result is false.
        assertEquals(false, view.isContentTallerThanView());
        View content = new View(context);
        view.addView(content);
        // A padding of 10 at the top and 10 at the bottom leaves an inner area of 100 - 20 = 80.
        view.setPadding(0, 10, 0, 10);
        view.layout(0, 0, 100, 100);

        content.layout(0, 0, 100, 80);
        // Content of exactly 80 fits. The content must be at least 81 to count as taller.
        assertEquals(false, view.isContentTallerThanView());
        content.layout(0, 0, 100, 81);
        assertEquals(true, view.isContentTallerThanView());
    }
}
