/*
 * Fills the first state view of an EmptyView with an optional picture, title, subtitle and button,
 * hiding each part whose input is null or empty, then switches the EmptyView to that state and
 * makes it visible.
 */
package app.emptyview

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.proxy.ViewIds
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * id and id2 fill the title and subtitle views, title labels the button, and listener is attached
 * only when the button is shown.
 */
fun EmptyView.bind(drawable: Drawable?,
                   id: String?,
                   id2: String?,
                   title: String?,
                   listener: View.OnClickListener?) {
    val stateView = getStateView(0)
    // With no state view at index 0, nothing is changed, not even the EmptyView's visibility.
    if (stateView != null) {
        val picture = stateView.findViewById<View>(ViewIds.empty_picture) as ImageView
        val idView = stateView.findViewById<View>(ViewIds.empty_title) as TextView
        val id2View = stateView.findViewById<View>(ViewIds.empty_subtitle) as TextView
        val button = stateView.findViewById<View>(ViewIds.btn_utility) as Button

        // Show or hide the picture
        if (drawable == null) {
            picture.visibility = View.GONE
        } else {
            picture.setImageDrawable(drawable)
            picture.visibility = View.VISIBLE
        }

        // Show or hide id
        if (TextUtils.isEmpty(id)) {
            idView.visibility = View.GONE
        } else {
            idView.text = id
            idView.visibility = View.VISIBLE
        }

        // Show or hide id2
        if (TextUtils.isEmpty(id2)) {
            id2View.visibility = View.GONE
        } else {
            id2View.text = id2
            id2View.visibility = View.VISIBLE
        }

        // Show or hide the button
        if (TextUtils.isEmpty(title)) {
            button.visibility = View.GONE
        } else {
            button.text = title
            button.visibility = View.VISIBLE
            button.setOnClickListener(listener)
        }

        // Make it visible
        this.setState(0)
        this.visibility = View.VISIBLE
    }
}
