/*
 * Maps every input to the one SectionKey given at construction. Used as a groupBy key selector, it
 * puts all items into a single group.
 */
package app.eventsort;

import io.reactivex.functions.Function;

public final class SectionAppender implements Function {
    private final SectionKey section;

    public SectionAppender(SectionKey section) {
        this.section = section;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        return this.section;
    }
}
