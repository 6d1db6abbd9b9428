package app.eventsort;

import f.a.i0.g_2;

/**
 * Maps every item to the one section key it was built with, whatever the input.
 */
public final class SectionAppender implements g_2 {
    private final SectionKey section;

    public SectionAppender(SectionKey section) {
        this.section = section;
    }

    @Override // f.a.i0.g_2
    public final Object apply(Object obj) throws Exception {
        return this.section;
    }
}
