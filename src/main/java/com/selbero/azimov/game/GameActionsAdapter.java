package com.selbero.azimov.game;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

import java.util.ArrayList;

/**
 * The grid adapter for game actions
 */
public class GameActionsAdapter extends
        RecyclerView.Adapter<GameActionsAdapter.GameActionViewHolder> {

    /**
     * The actions list
     */
    private ArrayList<GameAction> actions;

    /**
     * The listener to use
     */
    private OnGameActionClickListener listener;

    /**
     * Should we show a footer or not?
     */
    private boolean footerEnabled = false;

    /**
     * Constructor
     *
     * @param sponsors list of items
     */
    public GameActionsAdapter(ArrayList<GameAction> sponsors) {
        this.actions = sponsors;
    }

    /**
     * Get an item
     *
     * @param position the adapter position
     * @return the item
     */
    public Object getItem(int position) {
        // The footer has no backing action, so a blank action is returned for it.
        if (isFooter(position)) return new GameAction();
        return actions.get(position);
    }

    /**
     * Check if position is a footer
     *
     * @param position the adapter position
     * @return true if it's a footer
     */
    public boolean isFooter(int position) {
        // With the footer on, the last position is one past the end of the actions list.
        return footerEnabled && position == getItemCount() - 1;
    }

    /**
     * Set the actions to display
     *
     * @param actions the actions
     */
    public void setActions(ArrayList<GameAction> actions) {
        this.actions = actions;
    }

    @Override
    public void onBindViewHolder(final GameActionViewHolder holder, int position) {
        // hide empty cells
        if (isFooter(position)) {
            // The footer cell stays invisible rather than gone so it still takes up its grid
            // space.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // get action
        final GameAction action = (GameAction) getItem(position);

        // populate the icon
        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(holder.picture, action.getPictureUrl());
        loader.setPlaceholderProvider(ViewUtil.PlaceholderType.GENERIC);
        loader.load();

        // populate the label
        TextView label = holder.label;
        label.setText(action.getLabel());
        // resolve overrides
        ThemeManager.IntBuilder colorBuilder = ThemeManager.IntBuilder.create(Controller.getAppContext());
        colorBuilder.withResource(ColorResources.game_action_label_textColor);
        Integer textColor = colorBuilder.resolve();
        // Unlike the badge colours, this is applied even when unresolved, so a null here would
        // fail on unboxing.
        label.setTextColor(textColor);

        // populate the badge
        TextView countBadge = holder.countBadge;
        colorBuilder = ThemeManager.IntBuilder.create(Controller.getAppContext());
        colorBuilder.withResource(ColorResources.game_action_count_badge_bgColor);
        Integer bgColor = colorBuilder.resolve();
        if (bgColor != null) {
            countBadge.setBackgroundColor(bgColor);
        }
        colorBuilder = ThemeManager.IntBuilder.create(Controller.getAppContext());
        colorBuilder.withResource(ColorResources.game_action_count_badge_textColor);
        Integer textColorBadge = colorBuilder.resolve();
        if (textColorBadge != null) {
            countBadge.setTextColor(textColorBadge);
        }
        String subtitle = action.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            countBadge.setText(subtitle);
            countBadge.setVisibility(View.VISIBLE);
        } else {
            countBadge.setVisibility(View.GONE);
        }

        // handle clicks
        View.OnClickListener clickListener = null;
        // This is always true here, since footers returned earlier, and every bound cell gets a
        // fresh listener.
        if (!isFooter(position)) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onGameActionClick(action);
                }
            };
        }
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public GameActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.game_action, parent, false);
        return new GameActionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Adds one extra slot for the footer, e.g. seven actions give eight items.
        if (footerEnabled) return actions.size() + 1;
        else return actions.size();
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item hash, so footer ids vary with each blank action, and ids only
        // matter if stable ids are turned on.
        return getItem(position).hashCode();
    }

    /**
     * Set the on game action listener
     *
     * @param listener the listener
     */
    public void setOnActionClickListener(OnGameActionClickListener listener) {
        this.listener = listener;
    }

    /**
     * View holder for adapter items
     */
    public static class GameActionViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * The view
         */
        public View itemView;

        /**
         * The view fields
         */
        public TextView countBadge;
        public TextView label;
        public ImageView picture;

        /**
         * Constructor
         *
         * @param itemView the item view
         */
        public GameActionViewHolder(View itemView) {
            super(itemView);
            // set item view
            this.itemView = itemView;
            // populate views
            countBadge = itemView.findViewById(ViewIds.game_action_count_badge);
            label = itemView.findViewById(ViewIds.game_action_label);
            picture = itemView.findViewById(ViewIds.game_action_picture);
        }
    }

    /**
     * On action listener
     */
    public interface OnGameActionClickListener {

        /**
         * Called on action click
         *
         * @param action the action
         */
        void onGameActionClick(GameAction action);
    }
}
