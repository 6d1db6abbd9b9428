/*
 * A SurfaceView that loops a video from a Uri and scales it to fill the view, cropping the
 * overflow. Setting videoSrc swaps in a nested surface callback. When the surface is created, that
 * callback builds a MediaPlayer, shows the placeholder background until preparation finishes, then
 * clears it and starts playback. Destroying the surface releases the player. The view and its
 * callback share the mediaPlayer field.
 */
package com.pritelor.ui

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.IOException

class CenterCropVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    SurfaceView(context, attrs, defStyleAttr) {
    var videoSrc: Uri? = null
        set(videoSrc) {
            // Reassigning the current Uri is ignored, and setting null removes the old callback
            // without adding a new one.
            if (videoSrc != field) {
                field = videoSrc
                attachSurfaceCallback()
            }
        }
    var videoPlaceholderBackground: Drawable? = null
    private var mediaPlayer: MediaPlayer? = null
    private var surfaceCallback: SurfaceHolder.Callback? = null
    /**
     * Each distinct source replaces the earlier callback, so only one stays attached to the holder.
     */
    private fun attachSurfaceCallback() {
        holder.setFormat(PixelFormat.TRANSPARENT)
        surfaceCallback?.let { holder.removeCallback(it) }
        surfaceCallback = null
        videoSrc?.also { uri ->
            surfaceCallback = SurfaceCallback(uri, this).also { holder.addCallback(it) }
        }
    }

    /**
     * Setting the field to null makes repeated calls do nothing until a new surface creates
     * another player.
     */
    fun releasePlayer() {
        mediaPlayer?.let { mediaPlayer ->
            mediaPlayer.stop()
            mediaPlayer.release()
            this.mediaPlayer = null
        }
    }

    private class SurfaceCallback(val uri: Uri, val player: CenterCropVideoPlayer) :
        SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            try {
                // The field is assigned only after the whole apply block succeeds, so a throwing
                // setup step leaves the catch blocks to set it to null.
                player.mediaPlayer = MediaPlayer().apply {
                    setDataSource(player.context, uri)
                    // The placeholder covers the view while preparation runs, and the prepared
                    // listener clears it.
                    player.background = player.videoPlaceholderBackground
                    setDisplay(holder)
                    // Scale-to-fit-with-cropping fills the surface while keeping the aspect ratio,
                    // which produces the center crop.
                    setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                    setOnPreparedListener {
                        player.background = null
                        it.start()
                    }
                    isLooping = true
                    // Preparation is asynchronous and returns at once, so playback starts only in
                    // the prepared listener.
                    prepareAsync()
                }
            } catch (e: IllegalStateException) {
                player.mediaPlayer = null
            } catch (e: IOException) {
                // A source that cannot be opened leaves no player either.
                player.mediaPlayer = null
            }

        }

        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int,
        ) {
            // no-op
        }

        /**
         * Playback is tied to the surface's lifetime, so the player is stopped and released when
         * the surface goes away.
         */
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            player.releasePlayer()
        }
    }

}
