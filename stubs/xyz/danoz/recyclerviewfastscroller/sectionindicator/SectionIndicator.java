// Stand-in for recyclerview-fastscroller (xyz.danoz): the indicator beside the handle that shows the current section.
package xyz.danoz.recyclerviewfastscroller.sectionindicator;

public interface SectionIndicator<T> {

    void setProgress(float progress);

    void setSection(T section);

    void animateAlpha(float targetAlpha);
}
