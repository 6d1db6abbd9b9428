/*
 * Checks that a row holder reused for a second position shows that position's tag name and reports
 * that tag's id on click, not the first tag's id. The view's other callbacks are empty because
 * only clicks are observed.
 */
package com.pritelor.core.fragment.attendeetag;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import app.proxy.ViewIds;
import com.pritelor.core.fragment.attendeetags.AttendeeTagsView;
import com.pritelor.core.fragment.attendeetags.TagItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttendeeTagAdapterTest {

    @Test
    public void aRecycledRowShowsAndReportsItsNewTag() {
        final List<String> clicked = new ArrayList<>();
        AttendeeTagAdapter adapter = new AttendeeTagAdapter(new AttendeeTagsView() {
            @Override
            public void onTagClicked(String tag) {
                // Records the id the adapter passes, which the test expects to be the tag's first
                // constructor value.
                clicked.add(tag);
            }

            @Override
            public void onSuccess(Collection<TagItem> model) {
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onStart3() {
            }

            @Override
            public void onFinish() {
            }
        });
        // Each tag has an id and a display name: "speaker" and "press" are ids, "Speakers" and
        // "Press" are names.
        adapter.setTags(Arrays.asList(new TagItem("speaker", "Speakers"), new TagItem("press", "Press")));

        // One holder is created with view type 0 and then bound to both positions, as a recycled
        // row would be.
        AttendeeTagViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        TextView name = holder.itemView.findViewById(ViewIds.txt_tag_name);
        // A click after the rebind must report "press"; a listener left over from the first bind
        // would report "speaker".
        name.performClick();

        // The count follows the list given to setTags.
        assertEquals(2, adapter.getItemCount());
        assertEquals("Press", name.getText().toString());
        assertEquals(Collections.singletonList("press"), clicked);
    }
}
