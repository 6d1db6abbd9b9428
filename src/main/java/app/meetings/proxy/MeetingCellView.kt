package app.meetings.proxy

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import app.proxy.ViewIds
import app.config.proxy.ProxyConfig
import com.selbero.azimov.favorite2.EventRow
import com.selbero.azimov.model.Meeting
import com.selbero.azimov.model.ThemeManager
import com.selbero.azimov.view.AzimovImageView

/**
 * Row for one meeting in a list, built on the standard event row with the registration image
 * swapped for a top right icon.
 */
open class MeetingCellView(
    private val meeting: Meeting,
    activity: FragmentActivity
) : EventRow(meeting, activity) {

    private val config = ProxyConfig()

    /**
     * Hides the registration image and shows the meeting's top right icon,
     * falling back to the configured default icon.
     *
     * @param convertView The original view for overriding
     * @return Returns the updated view
     */
    override fun wrapView(convertView: View?): View {
        val updatedView: View = super.wrapView(convertView)

        val topRightImage: ImageView = updatedView.findViewById<AppCompatImageView>(ViewIds.img_registration)!!
        // The registration image from the parent row is always hidden for meetings, even when no
        // icon replaces it.
        topRightImage.visibility = View.GONE

        val rightIcon: AzimovImageView? = updatedView.findViewById(ViewIds.top_right_icon)

        // A meeting's own image wins; an empty string here still counts as set and leaves the icon
        // hidden.
        val imageResName = meeting.topRightImage ?: config.defaultTopRightIconName

        rightIcon?.let { img ->
            if (!imageResName.isEmpty()) {
                img.visibility = View.VISIBLE
                img.setImageDrawable(ThemeManager.getDrawable(imageResName, true))
            }
        }

        return updatedView
    }

}
