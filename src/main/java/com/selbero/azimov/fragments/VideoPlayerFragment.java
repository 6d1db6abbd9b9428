/*
 * Plays a video from the app's raw resources, named by the content's target URL, in a VideoView
 * with media controls. onViewCreated builds the resource URI and calls startPlayback, which shows
 * a loading indicator until the player is prepared. Playback then starts and pauses with onResume
 * and onPause.
 */
package com.selbero.azimov.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
/**
 * This class displays the video player content fragment
 */
public class VideoPlayerFragment extends BaseNavigationFragment {
    private VideoView videoView;

    private String videoPath;

    @Override
    protected boolean shouldSubscribeEvents() {
        return false;
    }

    private void setLoadingVisible(boolean visible) {
        final View v = this.getView();
        if (v != null) {
            // GONE hides the indicator without keeping layout space; when the fragment has no view
            // the call does nothing.
            int loadingVisible = visible ? View.VISIBLE : View.GONE;
            v.findViewById(ViewIds.loading).setVisibility(loadingVisible);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoView != null) {
            videoView.start();
        }
    }

    protected void startPlayback() {
        // No start call here; playback begins when onResume starts the view.
        final Uri vidUri = Uri.parse(this.videoPath);

        MediaController mc = new MediaController(videoView.getContext());
        mc.setAnchorView(this.videoView);
        videoView.setMediaController(mc);
        videoView.setVideoURI(vidUri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setLoadingVisible(false);
            }
        });

        videoView.requestFocus();

        // An activity that implements OnCompletionListener takes precedence over the
        // completionListener field.
        if (getActivity() instanceof MediaPlayer.OnCompletionListener) {
            videoView.setOnCompletionListener((MediaPlayer.OnCompletionListener) getActivity());
        } else if (this.completionListener != null) {
            videoView.setOnCompletionListener(this.completionListener);
        }

        // Shown last; the prepared listener hides it once the media is ready.
        setLoadingVisible(true);
    }


    /**
     * An optional completion listener
     */
    private MediaPlayer.OnCompletionListener completionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.videoplayer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = (VideoView) view.findViewById(ViewIds.surface_view);
        // the video is played from the app's raw resources
        if (!TextUtils.isEmpty(
                this.getContent().getTargetUrl()
        )) {
            videoPath = "android.resource://" + Controller.getAppContext().getPackageName() + "/raw/" + this.getContent().getTargetUrl();
        }

        // An empty target leaves videoPath null, so no controller or URI is set and onResume calls
        // start on a view with no video.
        if (videoPath != null) {
            startPlayback();
        }
    }

}
