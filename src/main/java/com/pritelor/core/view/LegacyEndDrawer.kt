/*
 * Full-size overlay that slides a 240dp panel, which hosts a fragment, in from the end edge over a
 * fading scrim. setPanelState animates open and close, and ViewDragHelper lets the user drag the
 * panel toward its hidden side and settles it open or shut on release. Both paths use offscreenX
 * and onscreenX, which updatePanelLayout recomputes on every layout and direction change. The
 * view's own visibility acts as the state: GONE when closed, VISIBLE when shown, and INVISIBLE
 * only while waiting to slide in.
 */
package com.pritelor.core.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selbero.azimov.ColorResources
import com.selbero.azimov.util.AppUtils

class LegacyEndDrawer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class PanelState {
        Open, Close, Toggle
    }

    private val panel = FrameLayout(context).apply {
        id = View.generateViewId()
        layoutParams = FrameLayout.LayoutParams(AppUtils.dpToPixels(240), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END)
    }

    init {
        addView(panel)

        // Touches outside the panel are not intercepted and reach super.onTouchEvent, so a tap on
        // the scrim fires this listener and closes the drawer.
        setOnClickListener { setPanelState(PanelState.Close) }
    }

    /**
     * These are in this view's coordinates and stay zero until the first layout.
     */
    private var panelWidth: Int = 0
    private var offscreenX: Int = 0
    private var onscreenX: Int = 0

    private val transparentColor = context.getColor(ColorResources.transparent)
    private val scrimColor = context.getColor(ColorResources.scrim)
    private val argbEvaluator = ArgbEvaluator()

    /**
     * This keeps a release settle from onViewReleased moving frame by frame until ViewDragHelper
     * reports that it has arrived.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return isTouchOnPanel(event) && dragHelper.shouldInterceptTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updatePanelLayout()
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        updatePanelLayout()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (isTouchOnPanel(event)) {
            dragHelper.processTouchEvent(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * The panel's generated id is the fragment container, and TAG lets hideContent find the
     * fragment later; commit is asynchronous, so the change lands on a later main-loop pass.
     */
    fun showContent(fragmentManager: FragmentManager, content: Fragment) {
        fragmentManager.beginTransaction().apply {
            replace(panel.id, content, TAG)
        }.commit()
    }

    fun hideContent(fragmentManager: FragmentManager) {
        fragmentManager.findFragmentByTag(TAG)?.let {
            fragmentManager.beginTransaction().apply {
                remove(it)
            }.commit()
        }
    }

    /**
     * Toggle opens from GONE or INVISIBLE and closes from VISIBLE, and any request whose target
     * equals the current visibility is ignored.
     */
    fun setPanelState(requestedState: PanelState) {
        val (animateFrom, animateTo) = when (requestedState) {
            PanelState.Toggle -> if (visibility == View.VISIBLE) View.VISIBLE to View.GONE else View.GONE to View.VISIBLE
            PanelState.Open -> View.GONE to View.VISIBLE
            PanelState.Close -> View.VISIBLE to View.GONE
        }

        if (visibility != animateTo) {
            // A GONE view is not measured, so it is made INVISIBLE first and the slide is posted,
            // which gives layout a chance to set offscreenX and onscreenX before they are read.
            if (visibility == View.GONE) {
                visibility = View.INVISIBLE
                post { slidePanel(animateTo) }
            } else {
                slidePanel(animateTo)
            }
        }
    }

    private fun updatePanelLayout() {
        // Example, left to right: a 1080 px view with a 720 px panel gives offscreenX 1080 and
        // onscreenX 360; right to left, it gives -720 and 0.
        panelWidth = panel.measuredWidth
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            offscreenX = -panelWidth
            onscreenX = 0
        } else {
            offscreenX = measuredWidth
            onscreenX = offscreenX - panelWidth
        }
    }

    private fun isTouchOnPanel(event: MotionEvent): Boolean {
        val location = IntArray(2)
        panel.getLocationOnScreen(location)
        // Raw screen x is compared against the panel's screen bounds. With the panel at 360 and
        // 720 wide, x from 361 to 1079 counts as on the panel.
        val right = location[0] + panel.measuredWidth
        val left = location[0]
        val x = event.rawX.toInt()

        return left + 1 <= x && right > x
    }

    private fun slidePanel(slideToState: Int) {
        val animateFromColor: Int
        val animateToColor: Int
        val animateFromX: Int
        val animateToX: Int

        if (slideToState == View.VISIBLE) {
            animateFromColor = transparentColor
            animateToColor = scrimColor
            animateFromX = offscreenX
            animateToX = onscreenX
        } else {
            animateFromColor = scrimColor
            animateToColor = transparentColor
            animateFromX = onscreenX
            animateToX = offscreenX
        }

        val duration = 300L

        // The start position and color are set before the view becomes VISIBLE, so its first drawn
        // frame already shows them.
        panel.x = animateFromX.toFloat()
        setBackgroundColor(animateFromColor)
        visibility = View.VISIBLE

        // The scrim fade and the panel slide share one 300 ms duration, so they end together.
        ValueAnimator.ofObject(argbEvaluator, animateFromColor, animateToColor).apply {
            this.duration = duration
            addUpdateListener { valueAnimator ->
                setBackgroundColor(valueAnimator.animatedValue as Int)
            }
            start()
        }

        // The end action applies the requested visibility, so a closed drawer ends GONE and stops
        // taking touches.
        panel.animate()
            .x(animateToX.toFloat())
            .setDuration(duration)
            .withEndAction { visibility = slideToState }
            .start()
    }

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
        private val evaluator = ArgbEvaluator()

        override fun tryCaptureView(view: View, pointerId: Int): Boolean {
            return view == panel
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return child.top
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return if (child == panel) child.measuredWidth else 0
        }

        // This keeps the panel between its open and hidden positions. Left to right, with 360 and
        // 1080, a drag to 200 clamps to 360 and a drag to 1200 clamps to 1080.
        override fun clampViewPositionHorizontal(child: View, capturedPosition: Int, dx: Int): Int {
            return if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                Math.max(Math.min(capturedPosition, onscreenX), offscreenX)
            } else {
                Math.min(Math.max(capturedPosition, onscreenX), offscreenX)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            if (releasedChild == panel) {
                val capturedPosition = panel.left
                // A release exactly at either end needs no settle. Example: the equator is (360 +
                // 1080) / 2 = 720, so a slow release at 800 closes the panel and one at 500
                // reopens it.
                if (capturedPosition != offscreenX && capturedPosition != onscreenX) {
                    val equator = (onscreenX + offscreenX) / 2
                    // A fast fling toward the hidden side (over 400 px/s) or a position past the
                    // panel midpoint toward that side closes it. Otherwise it reopens.
                    val closing = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        xvel < -400 || capturedPosition < equator
                    } else {
                        xvel > 400 || capturedPosition > equator
                    }
                    val targetPosition: Int = if (closing) {
                        offscreenX
                    } else {
                        onscreenX
                    }
                    // settleCapturedViewAt returns true while motion remains, and the invalidate
                    // hands the rest of the settle to computeScroll.
                    if (dragHelper.settleCapturedViewAt(targetPosition, releasedChild.top)) {
                        postInvalidateOnAnimation()
                    }
                }
            }
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            // do nothing
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (changedView != panel) return

            // Reaching the hidden position hides the whole overlay, which is how a drag-to-close
            // finishes.
            if (left == offscreenX) {
                panel.x = offscreenX.toFloat()
                visibility = View.GONE
            } else if (onscreenX <= left && offscreenX >= left) {
                // Left to right, with offscreenX 1080, left 720 gives a fraction of about 0.67, so
                // the color is two thirds of the way from scrim to transparent.
                val percentage = left.toFloat() / offscreenX
                val color = evaluator.evaluate(percentage, scrimColor, transparentColor) as Int
                setBackgroundColor(color)
            }
        }
    })

    companion object {
        const val TAG = "LegacyEndDrawer.TAG"
    }
}
