package app.attendee.list;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.info.ProductBase;
import recommendation.ui.RecommendationsComponent;
import app.recommend.nav.NavRecommendationTarget;
import com.selbero.azimov.favorite2.ScreenQualifiers;
import com.selbero.azimov.fragments.TagMatchesFragment;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.preferences.BottomBarFragment;
import com.selbero.azimov.enums.SyncRole;

import java.lang.ref.WeakReference;

/**
 *  Fragment that lists the attendee matches
 */
public class MatchListFragment extends TagMatchesFragment {

    private RecommendationsComponent matchProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may call createAdapter and needs the provider.
        matchProvider = ProductBase.getInstance().getService(RecommendationsComponent.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BottomBarFragment createAdapter() {
        return matchProvider.createRecommendationsPresenter(this);
    }

    @Override
    protected void attachHeader(View view) {
        // The header bar is handed to the adapter, which fills it as its container.
        RelativeLayout bar = new RelativeLayout(getActivity());
        adapter.setContainer(bar);
        listView.addHeader(bar);
    }

    /**
     * View setup
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Banners of the matches ad page; the data set is refreshed in onResume, once the empty
        // view that the refresh shows exists (onActivityCreated)
        listView.setAdTag(ScreenQualifiers.getQualifier());

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the content
        ((MatchListContract) adapter).refresh();

        // Log an impression for the current content
        logImpression();
    }

    /**
     * Detail mode update
     * @param mode the sync role
     */
    @Override
    public void setDetailMode(SyncRole mode) {
        super.setDetailMode(mode);
        if (adapter != null) {
            // Detaching the adapter first makes the list rebuild all rows after the refresh once
            // it is set again.
            listView.setAdapter(null);
            ((MatchListContract)adapter).refresh();
            listView.setAdapter(adapter.getAdapter());
        }
    }

    /*
     * Tracks a screen impression for the current content
     */
    private void logImpression() {
        // Only logged when both the content and a screen name are present.
        if (getContent() != null && getContent().getTitleOrDefault() != null) {
            ScreenViewTracker.trackScreenEvent(new NavRecommendationTarget(getContent(), new WeakReference<>(getActivity())));
        }
    }

}
