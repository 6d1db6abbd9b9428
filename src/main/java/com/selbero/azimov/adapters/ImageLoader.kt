/*
 * Decides for each image whether to load it at once or hold it until scrolling settles. Callers
 * feed onFrame for frame timing and onScrollTick for scroll timing, and scheduleLoad compares the
 * two averages to set idle. While idle, and once markAttached has seen a view, load queues one
 * request per ImageView instead of loading. The queue is flushed by a main-looper message after
 * twice the average frame interval, or at once when ticks slow down, and requests whose view was
 * collected or retagged are skipped.
 */
package com.selbero.azimov.adapters

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.selbero.azimov.util.ImageUtil
import java.lang.ref.WeakReference

class ImageLoader {

    /**
     * Runs on the main looper so the delayed flush touches views on the UI thread; clearing idle
     * before the flush makes later load calls go straight through.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            /* Handle messages */
            when (msg.what) {
                MSG_LOAD -> {
                    idle = false
                    loadPendingImages()
                }
            }
        }
    }

    // Scroll timing
    private var lastScrollTime = System.currentTimeMillis()
    private var smoothedInterval = 0L

    // Frame timing
    private var lastFrameTime = System.currentTimeMillis()
    private var totalInterval = 0L
    private var minInterval = Long.MAX_VALUE
    private var maxInterval = Long.MIN_VALUE
    private var sampleCount = 0
    private var averageInterval = 0L

    // Deferred image loading
    private var idle = false
    private val pendingRequests = HashSet<ImageRequest>()

    // Set once a view has been given; enables deferred loading
    private var attached = false

    private fun recordFrame() {
        val now = System.currentTimeMillis()
        val interval = now - lastFrameTime
        lastFrameTime = now

        sampleCount += 1
        totalInterval += interval
        minInterval = if (interval < minInterval) interval else minInterval
        maxInterval = if (interval > maxInterval) interval else maxInterval
        // After more than five samples the running minimum and maximum are left out of the mean,
        // e.g. intervals 16, 16, 17, 16, 50, 16 give (131 - 50 - 16) / 4 = 16 instead of 21.
        averageInterval = if (sampleCount > 5) {
            (totalInterval - maxInterval - minInterval) / (sampleCount - 2)
        } else {
            totalInterval / sampleCount
        }
    }

    private fun updateSmoothedInterval() {
        val now = System.currentTimeMillis()
        // Each tick averages the old value with the new gap, e.g. smoothed 20 and a 40 ms gap give
        // 30.
        smoothedInterval = (smoothedInterval + (now - lastScrollTime)) / 2
        lastScrollTime = now
    }

    private fun scheduleLoad() {
        // Ticks arriving faster than frames on average count as idle; with no frames recorded
        // averageInterval is 0, so isIdle stays false.
        val isIdle = smoothedInterval < averageInterval
        // Entering or staying idle, or staying not idle, pushes the flush back by twice
        // averageInterval (32 ms for 16); only leaving the idle state flushes at once.
        if (isIdle || !idle) {
            handler.removeMessages(MSG_LOAD)
            handler.sendEmptyMessageDelayed(MSG_LOAD, averageInterval * 2)
        } else {
            loadPendingImages()
        }
        idle = isIdle
    }

    private fun loadPendingImages() {
        val collectedRequests: HashSet<ImageRequest>
        // Snapshot and clear under the lock, so requests queued while the loop runs wait for the
        // next flush.
        synchronized(pendingRequests) {
            // Copy collected requests
            collectedRequests = HashSet(pendingRequests)
            pendingRequests.clear()
        }

        for (req in collectedRequests) {
            val imageView = req.imageViewRef.get()
            // A different tag means the view was rebound to a newer request, so this one is
            // dropped.
            if (imageView != null && imageView.tag != null && imageView.tag == req.tag) {
                loadNow(imageView, req.key, req.placeholder)
            }
        }
    }

    // Records the interval since the previous frame
    fun onFrame() {
        recordFrame()
    }

    private fun enqueueLoad(tag: Any, imageView: ImageView, key: String?, placeholder: Drawable) {
        // Mark the view with the latest tag
        imageView.tag = tag

        // Build load request
        val loadRequest = ImageRequest(tag, imageView, key, placeholder)

        // Replace any pending request for this view
        synchronized(pendingRequests) {
            // HashSet.add keeps an existing equal element, so removing first lets the newest tag,
            // key and placeholder replace the old request for the same view.
            pendingRequests.remove(loadRequest)
            pendingRequests.add(loadRequest)
        }

        // Show the placeholder until the image loads
        imageView.setImageDrawable(placeholder)
    }

    /**
     * One-way flag: a null view is ignored and nothing in this class sets it back to false.
     */
    fun markAttached(view: View?) {
        if (!attached && view != null) {
            attached = true
        }
    }

    // Updates the scroll timing and schedules pending loads
    fun onScrollTick() {
        updateSmoothedInterval()
        scheduleLoad()
    }

    fun load(tag: Any, imageView: ImageView, url: String?, placeholder: Drawable) {
        // Until markAttached has seen a view, every load goes direct regardless of scroll timing.
        if (attached && idle) {
            enqueueLoad(tag, imageView, url, placeholder)
        } else {
            loadNow(imageView, url, placeholder)
        }
    }

    private fun loadNow(imageView: ImageView, url: String?, placeholder: Drawable) {
        ImageUtil.ImageLoader.intoUrl(imageView, url).apply {
            setPlaceholder(placeholder)
        }.load()
    }

    /**
     * Holds the view weakly so queued requests do not keep views alive.
     */
    private class ImageRequest(
        val tag: Any,
        imageView: ImageView,
        val key: String?,
        val placeholder: Drawable
    ) {

        val imageViewRef = WeakReference<ImageView>(imageView)

        /**
         * Equality and hashing follow the referenced ImageView, giving one pending request per
         * view; once the view is collected a request equals only itself and hashes to 0.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageRequest) return false
            val otherView = other.imageViewRef.get()
            val currentView = imageViewRef.get()
            return currentView != null && currentView == otherView
        }

        override fun hashCode(): Int {
            val imageView = imageViewRef.get()
            return imageView?.hashCode() ?: 0
        }
    }

    companion object {
        private const val MSG_LOAD = 0
    }
}
