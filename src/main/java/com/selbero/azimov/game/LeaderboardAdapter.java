/*
 * Supplies leaderboard rows from a list of LeaderboardEntry objects, one row per entry in list
 * order. setEntries swaps the whole list, and the caller must call notifyDataSetChanged
 * afterwards. Each row shows rank, name, pluralized points and the attendee picture, and gets its
 * background, text color and typeface from the entry's rank and whether its id equals
 * AttendeeApi's getDbVersion().
 */
package com.selbero.azimov.game;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.PluralIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

import java.util.ArrayList;

/**
 * Adapter to display leaderboard entries.
 */
public class LeaderboardAdapter extends BaseAdapter {
    private ArrayList<LeaderboardEntry> entries;

    public LeaderboardAdapter(ArrayList<LeaderboardEntry> entries) {
        this.entries = entries;
    }

    public void setEntries(ArrayList<LeaderboardEntry> entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // LeaderboardEntry does not override hashCode, so ids are identity hashes and change for
        // the same person whenever setEntries brings new objects.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = Controller.getAppContext();
        View rowView = convertView == null ? LayoutInflater.from(context).inflate(LayoutIds.game_leaderboard_row,
                parent, false) : convertView;

        LeaderboardEntry entry = (LeaderboardEntry) getItem(position);
        boolean highlightEntry = AttendeeApi.getInstance().getDbVersion() == entry.getId();

        int bgColor;

        // Ranks 1 to 3 take their rank colors even when highlighted; the highlight background
        // applies only from rank 4 on. bgColor holds a color resource id, with 0 meaning none.
        if (entry.getRank() == 1) {
            bgColor = ColorResources.game_leaderboard_first_bg;
        } else if (entry.getRank() == 2) {
            bgColor = ColorResources.game_leaderboard_second_bg;
        } else if (entry.getRank() == 3) {
            bgColor = ColorResources.game_leaderboard_third_bg;
        } else if (highlightEntry) {
            bgColor = ColorResources.game_leaderboard_me_bgColor;
        } else {
            bgColor = 0;
        }

        // 0 falls back to the row selector drawable; recycled rows always have their background
        // set, so no earlier row's color survives.
        if (bgColor > 0) {
            ThemeManager.IntBuilder builder = ThemeManager.IntBuilder.create(context);
            builder.withResource(bgColor);
            rowView.setBackgroundColor(builder.resolve());
        } else {
            rowView.setBackgroundResource(DrawableIds.row_bg_selector);
        }

        final int HIGHLIGHT_TYPEFACE = Typeface.BOLD_ITALIC;
        final int NO_SPECIAL_TYPEFACE = 0;

        // Any rank below 4 is bold italic, including 0 from an entry whose JSON had no "rank".
        int typeface = entry.getRank() < 4 ? HIGHLIGHT_TYPEFACE : NO_SPECIAL_TYPEFACE;

        int textColor;
        // Example: a highlighted rank 2 row gets the second-place background, the normal row text
        // color and bold italic; a highlighted rank 7 row gets the highlight background and text
        // color in the normal style.
        if (highlightEntry && entry.getRank() > 3) {
            textColor = ColorResources.game_leaderboard_me_textColor;
        } else {
            textColor = ColorResources.row_title_textColor;
        }

        final ThemeManager.IntBuilder builder = ThemeManager.IntBuilder.create(context);
        builder.withResource(textColor);
        final Integer themeTextColor = builder.resolve();

        TextView rankText = (TextView) rowView.findViewById(ViewIds.game_leaderboard_rank);
        rankText.setText("#" + entry.getRank());
        rankText.setTypeface(rankText.getTypeface(), typeface);
        rankText.setTextColor(themeTextColor);

        TextView nameText = (TextView) rowView.findViewById(ViewIds.game_leaderboard_name);
        nameText.setText(entry.getName());
        nameText.setTypeface(nameText.getTypeface(), typeface);
        nameText.setTextColor(themeTextColor);

        TextView pointsText = (TextView) rowView.findViewById(ViewIds.game_leaderboard_points);
        // The points value both picks the plural form and fills the placeholder, so 1 and 12 can
        // use different wordings.
        String points = context.getResources().getQuantityString(PluralIds.game_leaderboard_points,
                entry.getPoints(), entry.getPoints());
        pointsText.setText(points);
        pointsText.setTypeface(pointsText.getTypeface(), typeface);
        pointsText.setTextColor(themeTextColor);

        ImageView icon = (ImageView) rowView.findViewById(ViewIds.game_leaderboard_picture);
        Attendee attendee = new Attendee(entry.getId());
        // An empty picture URL is passed to the loader as null, with the attendee placeholder set.
        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(icon,
                !android.text.TextUtils.isEmpty(attendee.getPictureBigUrl()) ? attendee.getPictureBigUrl() : null);
        loader.setPlaceholderProvider(ViewUtil.PlaceholderType.ATTENDEE);
        loader.load();

        return rowView;
    }

    public ArrayList<LeaderboardEntry> getEntries() {
        return entries;
    }
}
