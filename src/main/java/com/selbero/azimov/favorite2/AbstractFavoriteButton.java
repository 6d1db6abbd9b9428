/*
 * Keeps a favorite status for one data object and turns stored integer values into that status.
 * The constructor fixes the item and seeds the state from the local user data store.
 * toggleFavorite reads the value back from the item, stores the new status, calls the click
 * listener and posts a FavoriteChange on the event bus with itself as owner. Other buttons receive
 * that change through bindFavorite, skip it if they posted it, and refresh their state when it
 * names their item. The icon and its name are derived from the current state, so they follow
 * whatever the last toggle or bind set.
 */
package com.selbero.azimov.favorite2;

import android.graphics.drawable.Drawable;

import com.selbero.azimov.Controller;
import com.selbero.azimov.cache.SyncStateCache;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.services.RegistrationStatus;
import com.selbero.azimov.view.FavoriteView;

import analytics.AnalyticsComponent;
import app.info.ProductBase;
import app.core.analytics.events.AnalyticsEvent;

import java.util.Locale;

public abstract class AbstractFavoriteButton implements FavoriteController {

    protected AbstractFavoriteButton(final DataObject item) {
        this.item = item;
        // computeInitialState runs from this constructor, before a subclass's own fields are
        // assigned, so an override must not depend on them; item is assigned first because
        // computeInitialState reads it.
        this.state = computeInitialState();
    }


    /**
     * 0 maps to UNFAVORITED and 1 to FAVORITED; every other value, such as -1 or 42, gives UNSET.
     */
    public FavoriteStatus stateFromValue(int value) {
        switch (value) {
            case 0:{
                return FavoriteStatus.UNFAVORITED;
            }
            case 1: {
                return FavoriteStatus.FAVORITED;
            }
            default:{
                return FavoriteStatus.UNSET;
            }
        }
    }

    @Override
    public DataObject getFavoriteItem() {
        return this.item;
    }

    @Override
    public boolean isFavorite() {
        return true;
    }

    @Override
    public boolean isFavoriteEnabled() {
        // Only FAVORITED counts as enabled; UNSET and UNFAVORITED both report false.
        return state == FavoriteStatus.FAVORITED;
    }

    @Override
    public boolean isPending() {
        // Only Event2 items are looked up in the sync cache; a null entry counts as not pending.
        if (item instanceof Event2) {
            final RegistrationStatus value =
                    SyncStateCache.getInstance().get((Event2) item);
            return (value != null) && (value.equals(RegistrationStatus.PENDING));
        }
        return false;
    }

    /**
     * Toggle the event favorite
     */
    public FavoriteStatus toggleFavorite() {

        // The new status is read back from the item rather than flipped locally, so the result
        // depends on getBadgeCount for the item's status code: 1 gives FAVORITED, 0 UNFAVORITED,
        // anything else UNSET.
        final int tableId = item.getStatusCode();
        final int value =
                item.getBadgeCount(Controller.getAppContext(), tableId);
        final FavoriteStatus newAction;
            newAction = stateFromValue(value);

        state = newAction;

        // The local listener is told first; the bus post then carries this instance as owner, so
        // this button's own bindFavorite ignores the echo.
        notifyListener();

        // Notify others that something changed
        EventBus.getBus().post(new FavoriteChange(newAction, item, this));

        return newAction;
    }

    /**
     * The listener to there is any
     */
    private FavoriteClickListener listener;

    @Override
    public void setClickListener(FavoriteClickListener listener) {
        this.listener = listener;
    }

    /**
     * The key for the favorite button
     */
    private String key;

    /**
     * The data object this managed
     */
    protected final DataObject item;

    /**
     * The current state of the button
     */
    protected FavoriteStatus state = FavoriteStatus.UNSET;

    @Override
    public void setFavoriteKey(String key) {
        this.key = key;
    }

    @Override
    public Drawable getIcon() {
        final int icon = getIconResource();
        ThemeManager.DrawableBuilder b =
                ThemeManager.DrawableBuilder.create(
                        Controller.getApplicationInstance());
        b.addName(getIconName());
        b.withResource(icon);

        return b.build();
    }

    public String getKey() {
        return key;
    }

    @Override
    public void bindFavorite(
            final FavoriteChange change, final FavoriteView view) {

        // If the source is us then ignore
        final Object source = change.owner.get();
        // Identity check against the weakly held owner; once the owner has been collected the
        // reference reads null and the change is handled like any other.
        if((source != null) && (source == this)) {
            return;
        }

        final FavoriteChange.FavoriteChangeItem changeItem =
                change.findItem(item);
        if(changeItem != null) {
            // The state is recomputed from the item's status code, so only codes 0 and 1 give a
            // definite state.
            state = stateFromValue(item.getStatusCode());
            if(listener != null) {
                listener.onClick();
            }
        }
    }

    /**
     * Compute the initial state of the button from the stored data
     * @return the favorite status state
     */
    protected FavoriteStatus computeInitialState() {

        // The value from resolveLocalId goes straight into stateFromValue, so only a result of 0
        // or 1 gives a definite starting state; anything else starts as UNSET.
        final int tableId = UserDataStore.resolveLocalId(
                Controller.getApplicationInstance(),
                item.getType(),
                item.getSerial());
        return stateFromValue(tableId);
    }

    // Accessors
    protected int getIconResource() {
        return ProductBase.getInstance().createTheme().compare(
                state,
                item);
    }

    protected String getIconName() {
        // Example: key star with state FAVORITED gives star_favorited; Locale.US keeps the
        // lowercasing the same on every device language. With no key set the prefix is the text
        // null.
        return key + "_" + state.toString().toLowerCase(Locale.US);
    }

    public void notifyListener() {
        if(listener != null) {
            listener.onClick();
        }
    }

    @Override
    public FavoriteStatus getFavoriteAction() {
        return state;
    }

    /**
     * Reports one toggle to three trackers: a navigation event labelled Set Favorite or Unset
     * Favorite with the item name, then two typed events sent to different consumers. A null item
     * returns before anything is tracked.
     */
    protected void updateFavoriteEvents(
            final DataObject item,
            final FavoriteStatus newAction) {

        if (item == null) {
            return;
        }
        final String name = item.name();
        final boolean set = newAction == FavoriteStatus.FAVORITED;

        final ProductBase app = ProductBase.getInstance();
        app.getNavigation().track(
                new AnalyticsEvent(
                        "Favorite Star",
                        (set ? "Set Favorite" : "Unset Favorite"),
                        name));

        app.getComponent(AnalyticsComponent.class).getEventTracker().track(
                new FavoriteToggleEvent(item, set),
                RecordConsumer.INSTANCE);

        app.getComponent(AnalyticsComponent.class).getEventTracker().track(
                new FavoriteToggleV2Event(item, set),
                SectionConsumer.INSTANCE);
    }

}
