/*
 * Shows the picker as tiled sections: a featured section and an all-events section. Each is built
 * on a background executor by a SectionLoader from a PidCache cursor and delivered back through
 * the SectionLoader callback. buildLayout adds the two SectionAdapters to the merge adapter, and
 * onSectionsLoaded fills them. The pendingTasks list tracks which loads are still running, so the
 * picker state moves from LOADING to SUCCESS once both finish, or to FAILED as soon as one fails.
 */
package com.selbero.azimov.multievent;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.fragments.AbsMultiEventPicker;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.util.LogUtils;

import app.config.SemanticStrings;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class MultiEventTiledFragment extends MultiEventBaseFragment implements MultiEventBaseFragment.SectionLoader.Callback {

    private SectionAdapter featuredAdapter;

    private SectionAdapter allAdapter;

    // ids of the section tasks that have not finished yet
    private List<Integer> pendingTasks = Collections.synchronizedList(new ArrayList<>());

    /**
     * Adapters are created lazily, so buildLayout and onSectionsLoaded share one instance each,
     * whichever runs first.
     */
    private SectionAdapter getAllAdapter(Context context) {
        if (allAdapter == null) {
            allAdapter = new SectionAdapter(context, new ArrayList<Section>(), getColumns(), getItemWidth());
        }
        return allAdapter;
    }

    private SectionAdapter getFeaturedAdapter(Context context) {
        if (featuredAdapter == null) {
            featuredAdapter = new SectionAdapter(context, new ArrayList<Section>(), getColumns(), getItemWidth());
        }
        return featuredAdapter;
    }

    @Override
    public void buildLayout(Context context, MergeAdapter recyclerView) {
        super.buildLayout(context, recyclerView);

        allAdapter = getAllAdapter(context);
        // MergeAdapter shows its parts in the order they were added, so allAdapter's rows come
        // before featuredAdapter's.
        recyclerView.addAdapter(allAdapter);

        featuredAdapter = getFeaturedAdapter(context);
        recyclerView.addAdapter(featuredAdapter);
    }

    @Override
    public void showEvents(Context context) {
        try {
            state = AbsMultiEventPicker.PickerState.LOADING;

            // The cursor fetched with 1 feeds the loader titled with the featured header, and the
            // one fetched with 0 feeds the loader titled with the all-events header.
            Cursor rsCursor = PidCache.getInstance(context).getFeaturedEvents(context, 1);
            // Each id is added before its task is submitted, so a fast callback always finds the
            // id it removes.
            pendingTasks.add(0);
            executor.execute(new SectionLoader(0, SemanticStrings.getMultiEventFeaturedHeader(),
                    rsCursor, getOrientation(), handler, this, itemListener));

            rsCursor = PidCache.getInstance(context).getFeaturedEvents(context, 0);
            pendingTasks.add(1);
            executor.execute(new SectionLoader(1, SemanticStrings.getMultiEventAllHeader(),
                    rsCursor, getOrientation(), handler, this, itemListener));
        } catch (RejectedExecutionException ex) {
            LogUtils.logWarning("MultiEventPickerTiledAll_F", "Unable to submit tasks to executor");
        }
    }

    @Override
    public void onSectionsLoaded(int type, List<Section> sections) {
        switch (type) {
            case 0:
                getAllAdapter(getContext()).setSections(sections);
                break;
            case 1:
                getFeaturedAdapter(getContext()).setSections(sections);
                break;
        }

        // remove is given the position found by indexOf, because remove(int) on a List<Integer>
        // removes by index. With pending [0, 1] and type 1, indexOf gives 1 and the list becomes
        // [0].
        pendingTasks.remove(pendingTasks.indexOf(type));
        if (pendingTasks.isEmpty()) {
            state = AbsMultiEventPicker.PickerState.SUCCESS;
        }
        updateStatusIndicator();
    }

    @Override
    public void onLoadFailed(int pendingTaskId) {
        // One failure marks the whole picker FAILED, even if the other section is still loading.
        state = AbsMultiEventPicker.PickerState.FAILED;
        updateStatusIndicator();
    }
}
