/*
 * Shows private social-network posts in a staggered grid filled by a SearchResultsController, or a
 * full-screen empty view that explains why the stream is unavailable. updateScreenState chooses
 * the state: login, opt-in, no-permission or error text when isPrivateChannelReady fails, a
 * loading view until the first result, and the grid, post buttons and pull-to-refresh once the
 * attendee API is attached. Setup follows the lifecycle: onCreate builds the controller and
 * registers for events, onViewCreated binds views, onActivityCreated sets the grid and the first
 * state, and onStart syncs and searches. Search results arrive in dataListener, which fills the
 * adapter and hides the loading view, while login and database events re-run the state choice and
 * refresh.
 */
package com.selbero.azimov.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.ConfigValues;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.SocialMessageAdapter;
import com.selbero.azimov.analytics.SearchResultsController;
import com.selbero.azimov.favorite.NoArgCallback;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.schedule.Adapter2;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.view.emptyview.EmptyView;

import com.squareup.otto.Subscribe;

public class PrivateSocialFragment extends BaseNavigationFragment {

    private RecyclerView recyclerView;
    private SocialMessageAdapter messageAdapter;
    
    /**
     * Created in onCreate with the content's filters as its query and dataListener as its
     * callback; cleared in onDestroy, so the refresh and sync methods check it for null.
     */
    private SearchResultsController messageService;
    private FloatingActionButton createFab;
    private Button createPostButton;
    private EmptyView emptyView;

    /**
     * False until the first search completes; showLoginState resets it, so a return to the ready
     * state shows the loading view again.
     */
    private boolean dataLoaded;
    private View emptyMessagesView;

    private SwipeRefreshLayout refreshLayout;
    

    private NoArgCallback dataListener = new NoArgCallback() {

        @Override
        public void onDone() {
            // Runs after each search started by refreshMessages; when there is no adapter, as in
            // the login state, only the flag, the spinner and the loading view change.
            dataLoaded = true;

            setRefreshing(false);
            // update the adapter
            if (messageAdapter != null) {
                messageAdapter.setMessages(messageService.getTags());
                // The no-messages view, which holds the create-post button, shows only when the
                // search returned nothing.
                if (messageService.hasTags()) {
                    emptyMessagesView.setVisibility(View.GONE);
                } else {
                    emptyMessagesView.setVisibility(View.VISIBLE);
                }
            }
            hideLoadingView();
        }
    };
    

    private void openCreatePost() {
        ReplaceInfoUtil.dispatch(new Nav("/psn_post"));
    }
 
    private void updateScreenState() {
        // Both states can apply: before the first result the grid is set up behind the loading
        // view, which dataListener hides later; a ready channel whose API is not attached stays on
        // the loading view.
        if (isPrivateChannelReady()) {
            if (!dataLoaded) {
                showLoadingState();
            }
            if (isMessagingEnabled()) {
                showContentState();
            }
        } else {
            showLoginState();
        }
    }

    private boolean isMessagingEnabled() {
        return AttendeeApi.getInstance().isAttached();
    }

    private void hideLoadingView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);

        }
    }
    
    private void showLoginState() {
        dataLoaded = false;
        // Dropping the adapter makes showMessages build a fresh one on the next ready transition.
        messageAdapter = null;

        createFab.setVisibility(View.GONE);

        final EmptyView.Builder builder = EmptyView.Builder.of(emptyView);

        final int titleRes;

        final int subtitleRes;

        int state = 0;

        // The first failing check chooses the text, in the same order as isPrivateChannelReady.
        if (!AttendeeApi.getInstance().hasAttendeeLogin()) {

            // not logged in to the event
            titleRes = StringResourceIds2.psn_login_title;
            subtitleRes = StringResourceIds2.psn_login_subtitle;
            builder.setLoginAction(getActivity());
            // State 2 goes with the login action; the other branches keep state 0.
            state = 2;

        } else if (AttendeeApi.getInstance().isLoginRequired()) {

            // opt-in to the private stream
            titleRes = StringResourceIds2.psn_title_opt_in;
            subtitleRes = StringResourceIds2.psn_subtitle_opt_in;
            builder.setButtonLabelRes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opting in clears the opt-out preference and asks for a visible profile; the
                    // loading state (1) shows at once, and the callback re-runs updateScreenState
                    // on the main thread whatever the result.
                    SyncPreferences.setAttendeeListOptOut(false);
                    AttendeeApi.getInstance().setProfileVisible(new BooleanCallback() {
                        @Override
                        public void onResult(Boolean result) {
                            AppUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateScreenState();
                                }
                            });
                        }
                    });
                    emptyView.setState(1);
                }
            }, StringResourceIds2.psn_button_opt_in);

        } else if (!AttendeeApi.getInstance().canSyncAttendees() || !FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.attendee_stream)) {

            // the private social network feature is not permitted
            titleRes = StringResourceIds2.psn_title_no_permission;
            subtitleRes = StringResourceIds2.psn_subtitle_no_permission;

        } else {

            // some other error
            subtitleRes = -1;
            // This branch passes -1 instead of a subtitle resource id.
            titleRes = StringResourceIds2.psn_error_unknown;

        }
        builder.setTitleRes(titleRes);
        builder.setSubtitleRes(subtitleRes);
        builder.build();

        emptyView.setState(state);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showMessages() {
        // The adapter is created once and reused, tied to the content's filters and to the search
        // controller as its message listener.
        if (messageAdapter == null) {
            messageAdapter = new SocialMessageAdapter();
            messageAdapter.setSocialId(getContent().getSomeFilters());
            messageAdapter.setMessageListener(messageService);
        }
        recyclerView.setAdapter(messageAdapter);
    }

    private void showLoadingState() {
        emptyView.setState(1);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showContentState() {

        // Listeners are set again on each call and replace the earlier ones; both the floating
        // button and the button in the no-messages view open the post screen.
        createFab.setVisibility(View.VISIBLE);

        createPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreatePost();
            }
        });

        showMessages();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner at once; dataListener stops it when the search finishes.
                setRefreshing(true);
                refreshMessages();
            }
        });

        createFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreatePost();
            }
        });
    }

    /**
     * The same checks as the branches of showLoginState, so the two methods must stay in
     * step.
     */
    private boolean isPrivateChannelReady() {
        if (!AttendeeApi.getInstance().hasAttendeeLogin()) {
            return false;
        }

        if (AttendeeApi.getInstance().isLoginRequired()) {
            return false;
        }

        if (!AttendeeApi.getInstance().canSyncAttendees()) {
            return false;
        }

        return FeatureRestrictions.getInstance().isFeatureAllowed(FeatureRestrictions.Feature.attendee_stream);
    }

    @Override
    public SyncRole getDetailMode() {
        return SyncRole.MASTER;
    }

    // Lifecycle
    @Override
    public void onDestroy() {
        // Released before super.onDestroy, so later events or callbacks find nulls and the refresh
        // and sync methods do nothing.
        messageService = null;
        messageAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Syncs and searches only when the channel passes every check and the attendee API is
        // attached.
        if (isPrivateChannelReady() && isMessagingEnabled()) {
            syncMessages();
            refreshMessages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public int getColumnCount() {
        // Requires the host activity to be a DualPanelActivity.
        DualPanelActivity activity = (DualPanelActivity) getActivity();

        int portraitColumnCount = ConfigValues.psnMessageCollectionColumnsCount();
        int landscapeColumnCount = ConfigValues.psnMessageCollectionColumnsCountLandscape();

        // With active navigation the portrait count is used; otherwise a single pane for the
        // MASTER role uses the landscape count, e.g. configured counts 2 and 3 in a single pane
        // give 3 columns.
        if (activity.hasActiveNavigation()) {
            return portraitColumnCount;
        } else {
            // landscape column count when in single pane
            return (AppUtils.isSinglePane(activity, getDetailMode())) ? landscapeColumnCount : portraitColumnCount;
        }
    }

    public void refreshMessages() {
        if (messageService != null) {
            // Results come back through dataListener.onDone.
            messageService.startSearch();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    public void syncMessages() {
        if (messageService != null) {
            messageService.reloadIfChanged();
        }
    }

    // Handle Events
    @Subscribe
    public void onLogin(AttendeeApi.LoginSuccessEvent event) {
        updateScreenState();
    }

    @Subscribe
    public void onMessageUpdate(Adapter2 adapter) {
        syncMessages();
    }

    @Subscribe
    public void onOnAttendeeDbReady(AttendeeApi.ChangelistAppliedEvent event) {
        // After the attendee database changes, the state is chosen again before messages are
        // synced and searched.
        updateScreenState(); // <== reset the empty state
        syncMessages();
        refreshMessages();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The column count is read once, when the grid's layout manager is created.
        int columnCount = getColumnCount();
        StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mStaggeredLayoutManager);
        // Relies on the views bound in onViewCreated, which runs before onActivityCreated.
        updateScreenState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageService = new SearchResultsController(dataListener);
        // getContent() must be non-null here; its filters become the search query.
        messageService.setQuery(getContent().getSomeFilters());
        setHasOptionsMenu(true);
        registerForEvents();

        // Asks the message service to upload messages each time the fragment is created.
        MessageService.getInstance().uploadMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragment_private_social_network, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(ViewIds.rv_social_messages);
        createFab = (FloatingActionButton) view.findViewById(ViewIds.fab_create);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.srl_refresh);
        emptyMessagesView = view.findViewById(ViewIds.ll_no_messages);
        createPostButton = (Button) view.findViewById(ViewIds.create_post_btn);
        emptyView = (EmptyView) view.findViewById(ViewIds.ev_empty);

        // bind the colors
        ThemeManager.IntBuilder builder = ThemeManager.IntBuilder.create(getContext());
        builder.withResource(ColorResources.psn_fab_create);
        Integer createColor = builder.resolve();

        builder = ThemeManager.IntBuilder.create(getContext());
        builder.withResource(ColorResources.psn_fab_create_pressed);
        Integer createPressedColor = builder.resolve();
        
        // The button keeps its layout colors unless both theme colors resolve.
        if (createColor != null && createPressedColor != null) {
            createFab.setBackgroundTintList(ColorStateList.valueOf(createColor));
            createFab.setRippleColor(createPressedColor);
        }
        
    }

}
