/*
 * Exercises BeaconStatusAdapter outside a RecyclerView. Each position is turned into a holder by
 * asking the adapter for that position's view type, creating a holder under a throwaway
 * FrameLayout parent and binding it. One header and two status rows cover both view types. The
 * assertions find the bound views by id and check the title, the subtitle's text and colour, and
 * the check box.
 */
package app.beacon.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.proxy.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class BeaconStatusAdapterTest {

    /**
     * Uses createViewHolder and bindViewHolder, the public wrappers, so the adapter's own
     * view-type choice decides which holder class comes back; the parent only supplies a context
     * and is never shown.
     */
    private static RecyclerView.ViewHolder bind(BeaconStatusAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void headersAndStatusRowsBindTheirOwnViewsAndAFailedCheckShowsRed() {
        BeaconStatusAdapter adapter = new BeaconStatusAdapter();
        adapter.setItems(Arrays.asList(new SectionHeaderItem("Global Settings"),
                new StatusItem("Device Bluetooth", "Disabled", false),
                new StatusItem("Beacon config", "CONFIG_beacon_all_enable", true)));

        RecyclerView.ViewHolder header = bind(adapter, 0);
        assertTrue(header instanceof SectionHeaderViewHolder);
        assertEquals("Global Settings", ((TextView) header.itemView.findViewById(ViewIds.tv_title)).getText().toString());

        // The third StatusItem argument is the pass flag: false at position 1 must give a red
        // subtitle and an unchecked box, while true at position 2 gives black text and a checked
        // box.
        RecyclerView.ViewHolder failed = bind(adapter, 1);
        TextView subtitle = failed.itemView.findViewById(ViewIds.tv_subtitle);
        assertEquals("Disabled", subtitle.getText().toString());
        assertEquals(Color.RED, subtitle.getCurrentTextColor());
        assertFalse(((CheckBox) failed.itemView.findViewById(ViewIds.cb_status)).isChecked());

        RecyclerView.ViewHolder passed = bind(adapter, 2);
        assertEquals(Color.BLACK, ((TextView) passed.itemView.findViewById(ViewIds.tv_subtitle)).getCurrentTextColor());
        assertTrue(((CheckBox) passed.itemView.findViewById(ViewIds.cb_status)).isChecked());
    }
}
