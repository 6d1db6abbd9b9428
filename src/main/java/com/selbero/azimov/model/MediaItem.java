/*
 * Holds a media entry's url, title and type, and lists entries as one-line rows in which the type
 * picks a music or a video play icon.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import java.util.List;

public class MediaItem {
	private String url;
	private String title;
	private String type;

	public MediaItem(String url, String title, String type, long id) {
		this.url = url;
		this.title = title;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public static class MediaItemAdapter extends ArrayAdapter<MediaItem> {

		public MediaItemAdapter(Context context, List<MediaItem> data) {
			super(context, LayoutIds.row_1line, ViewIds.title, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ArrayAdapter inflates or reuses the row and writes the item's toString into
			// ViewIds.title; the title is set again below so the row shows getTitle instead.
			View row = super.getView(position, convertView, parent);

			MediaItem item = getItem(position);
			// Only an exact "music" type gets the music icon; every other type, such as "audio",
			// falls back to the video icon.
			int drawable = item.getType().equals("music") ? DrawableIds.play_music : DrawableIds.play_video;

			ImageView thumbnail = (ImageView) row.findViewById(ViewIds.thumbnail);
			thumbnail.setImageResource(drawable);
			thumbnail.setVisibility(View.VISIBLE);

			TextView title = (TextView) row.findViewById(ViewIds.title);
			title.setText(item.getTitle());

			return row;
		}

	}
}
