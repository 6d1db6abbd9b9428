/*
 * Plays an interstitial video for the current item and calls submitItem when playback finishes.
 * The player view is found in onViewCreated and started in onActivityCreated, which runs after it.
 */
package com.selbero.azimov.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ThemeManager;

public class VideoFragment extends ItemDetailFragment {
	
	private VideoView videoView;
	private String videoExtension = ".mp4";

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_interstitial_video, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		final String u = currentItem.getInterstitialFgUrl();
		Uri uri;
		// A URL ending in .mp4, in any letter case, is played as it is; any other value is
		// resolved through ThemeManager into the name of a raw resource.
		if (u.toLowerCase().endsWith(videoExtension)) {
			uri = Uri.parse(u);
		} else {
			String rs = ThemeManager.getString(u);
			// Raw resources are looked up by name without an extension, so a resolved name of
			// intro.mp4 becomes intro.
			rs = rs.replaceFirst("(?i)" + videoExtension, "");
			String packageName = getActivity().getPackageName();
			// getIdentifier returns 0 when no raw resource has that name.
			uri = Uri.parse("android.resource://" + packageName + "/" + getResources().getIdentifier(rs, "raw", packageName));
		}
		videoView.setVideoURI(uri);
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				VideoFragment.this.submitItem();
			}
		});
		
		videoView.start();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		videoView = (VideoView)view.findViewById(ViewIds.vv_video);
		
	}

}
