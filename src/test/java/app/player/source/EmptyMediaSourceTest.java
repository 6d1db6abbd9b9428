/*
 * Records, through a SourceListener, the callbacks EmptyMediaSource makes during prepare, in
 * order, and keeps the renderer array it hands over. The test expects state 1, then the renderers,
 * then state 2, with exactly one non-null renderer. getRenderer(0) must be null before preparing,
 * and after it getRenderer(1) must return the handed renderer.
 */
package app.player.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.exoplayer.TrackRenderer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EmptyMediaSourceTest {

    @Test
    public void prepareGoesThroughPreparingHandsOverOneRendererAndEndsReady() {
        final List<String> seen = new ArrayList<>();
        // A one-slot holder, because the anonymous listener can only capture effectively final
        // locals.
        final TrackRenderer[][] handed = new TrackRenderer[1][];
        EmptyMediaSource source = new EmptyMediaSource();
        source.setListener(new MediaSource.SourceListener() {
            @Override
            public void onRenderersReady(TrackRenderer[] renderers) {
                seen.add("renderers");
                handed[0] = renderers;
            }

            @Override
            public void onStateChanged(int state) {
                seen.add("state " + state);
            }
        });
        assertNull(source.getRenderer(0));

        source.prepare();

        // The list's string form checks both the callbacks and their order at once.
        assertEquals("[state 1, renderers, state 2]", seen.toString());
        assertEquals(2, source.getState());
        assertEquals(1, handed[0].length);
        assertNotNull(handed[0][0]);
        assertSame(handed[0][0], source.getRenderer(1));
    }
}
