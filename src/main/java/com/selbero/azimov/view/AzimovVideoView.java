/*
 * Plays one video inside a TextureView child that starts at 1x1 pixels and is resized once the
 * player is ready. setVideo has to run before the texture's surface becomes available, because
 * onSurfaceTextureAvailable reads videoUrl at that moment to build a MediaPlayer. Strings starting
 * with "http" become a network source and anything else an asset file descriptor. When preparation
 * finishes, the texture is stretched to the view's measured width at the video's aspect ratio and
 * playback starts. Destroying the surface stops and releases the player.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selbero.azimov.util.LogUtils;

import java.io.IOException;

/**
 * A view responsible for displaying and playing videos
 */
public class AzimovVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener {
    /**
     * Rendering target whose listener is this view, so its surface lifecycle creates and tears
     * down the player.
     */
    private TextureView textureView;
    /**
     * Created each time a surface becomes available and set to null on destruction, so null means
     * no player is live.
     */
    private MediaPlayer mediaPlayer;
    private String videoUrl;

    /**
     * Constructor
     * 
     * @param context the {@link Context} to use
     */
    public AzimovVideoView(Context context) {
        super(context);
        initTextureView(context);
    }

    /**
     * Sets the video to use in the view
     * 
     * @param videoUrl the path to the video, can be a local asset or an server based url
     */
    public void setVideo(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Initializes the texture view
     * 
     * @param context the {@link Context} to use
     */
    private void initTextureView(Context context) {
        this.textureView = new TextureView(context);
        // One pixel square so nothing visible takes space before the video's dimensions are known;
        // onPrepared replaces both sizes.
        this.textureView.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
        this.textureView.setSurfaceTextureListener(this);

        addView(textureView);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the texture so the player can render into it once setSurface is called below.
        Surface s = new Surface(surfaceTexture);

        try {
            mediaPlayer = new MediaPlayer();
            // Any string beginning with "http", https included, is handed to the player as a URL;
            // everything else is opened as a path inside the app's assets.
            if (videoUrl.startsWith("http")) {
                mediaPlayer.setDataSource(videoUrl);
            }
            else {
                AssetFileDescriptor afd = getContext().getAssets().openFd(videoUrl);
                // An asset descriptor points into a larger packaged file, so the start offset and
                // length select just this asset's bytes.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
            mediaPlayer.setSurface(s);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int h = mp.getVideoHeight();
                    int w = mp.getVideoWidth();

                    int viewWidth = getMeasuredWidth();

                    ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
                    layoutParams.width = viewWidth;
                    // Scales the video's aspect ratio to the view width, e.g. a 1920x1080 video in
                    // a 1080-pixel-wide view gives 1080/1920 × 1080 = 607.5, truncated to 607.
                    layoutParams.height =  (int) (((float) h / (float) w) * (float) viewWidth);

                    textureView.setLayoutParams(layoutParams);

                    mp.start();
                }
            });
        }   catch (IllegalArgumentException | IllegalStateException | SecurityException | IOException ex) {
            // A setup failure such as a missing asset is only logged; the texture then stays at
            // 1x1 and nothing plays.
            LogUtils.logWarning(AzimovVideoView.class.getName(), "Error while playing video", ex);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, after the player
        // above has been stopped and released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
