/*
 * Draws the theme's list divider beneath each visible child of a RecyclerView, spanning its width
 * inside the left and right padding. The drawable is resolved once at construction and reused for
 * every child on each pass.
 */
package app.survey.presenter

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class ItemDivider(context: Context) : RecyclerView.ItemDecoration() {

    private val dividerAttributes = intArrayOf(android.R.attr.listDivider)

    private val styledAttributes: TypedArray

    private val divider: Drawable

    init {
        styledAttributes = context.obtainStyledAttributes(dividerAttributes)
        // Index 0 is the only requested attribute, listDivider.
        divider = styledAttributes.getDrawable(0)!!

    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.getPaddingLeft()
        val right = parent.getWidth() - parent.getPaddingRight()

        val childCount = parent.getChildCount()
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child?.layoutParams as RecyclerView.LayoutParams
            // onDrawOver paints above item content; the line starts just below the child's bottom
            // margin and is as tall as the drawable's intrinsic height.
            val top: Int = child.getBottom() + params.bottomMargin
            val bottom = top + divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

}
