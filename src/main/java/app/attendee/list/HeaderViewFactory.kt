/*
 * Builds the header view for a list of recommended object types. It looks up a banner
 * configuration for the subtype of the first object type and inflates a banner header with a title
 * and a remote image if one is found. Otherwise it inflates an instructions header, but only when
 * the configured instructions text is non-empty. Both paths inflate into the given parent and
 * return null when nothing is shown.
 */
package app.attendee.list

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selbero.azimov.ColorResources
import com.selbero.azimov.DrawableIds
import com.selbero.azimov.LayoutIds
import app.proxy.ViewIds
import app.recommendation.ObjectTypeDTO
import recommendation.ui.HeaderConfigSource
import app.multievent.list.item.BannerHeaderViewModel
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.model.ThemeManager
import com.selbero.azimov.preferences.BooleanCallback
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.util.ImageUtil.ImageLoader

open class HeaderViewFactory(private val config: HeaderConfigSource) {
    open fun createView(key: String?, objectTypeDTO: List<ObjectTypeDTO>, parent: ViewGroup): View? {
        // Only the first entry decides the header type; an empty list yields null here, so the
        // matches header is tried instead.
        val bhvm: BannerHeaderViewModel? = objectTypeDTO.firstOrNull()?.let { config.getHeader(it.subtype) }

        return if (bhvm != null) {
            createBannerHeader(key, objectTypeDTO, parent, bhvm)
        } else {
            createMatchesHeader(key, objectTypeDTO, parent)
        }
    }

    protected open fun createMatchesHeader(
        key: String?,
        objectTypeDTO: List<ObjectTypeDTO>,
        parent: ViewGroup
    ): View? {
        val instructions = config.instructionsTitle

        // An empty instructions title means no header at all: nothing is inflated and null is
        // returned.
        val show = instructions.isNotEmpty()

        return if (show) {
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.header_matches, parent, true)?.apply {
                    setBackgroundColor(
                        ThemeManager.getColor(
                            parent.context,
                            ColorResources.colorAccent
                        )
                    )
                    (findViewById<View>(ViewIds.txt_instructions_title) as TextView).text =
                        instructions
                    // The listener is one shared object with no per-view state, so every matches
                    // header reuses it.
                    setOnClickListener(OpenProfileClickListener)
                }
        } else {
            null
        }
    }

    protected open fun createBannerHeader(
        key: String?,
        objectTypeDTO: List<ObjectTypeDTO>,
        parent: ViewGroup,
        bannerHeaderViewModel: BannerHeaderViewModel
    ): View? {
        // A hidden banner returns null outright; it does not fall back to the matches header, even
        // when instructions text exists.
        if (bannerHeaderViewModel.isHidden)
            return null

        return LayoutInflater.from(parent.context)
            .inflate(LayoutIds.header_banner, parent, true)?.apply {
                background = ThemeManager.DrawableBuilder
                    .fromResource(DrawableIds.matches_banner_header_bg)
                    .build()

                val titleView = (findViewById<View>(ViewIds.tv_title) as TextView).apply {
                    this.text = bannerHeaderViewModel.title
                }

                val imageView = findViewById<View>(ViewIds.iv_image) as ImageView

                // The image is loaded from the banner's URL into the inflated image view; the
                // title is already set, so it shows while the image loads.
                val loader = ImageLoader.intoUrl(imageView, bannerHeaderViewModel.imageUrl)
                // On a failed load the image view is hidden, and the callback below may then
                // re-centre the title.
                loader.setHideOnError(true)
                loader.setErrorCallback(TitleGravityCallback(titleView))
                loader.load()
            }
    }

    /**
     * Centres the title only when the loader reports false; true or null leave the title's gravity
     * as the layout set it.
     */
    private class TitleGravityCallback(private val view: TextView) : BooleanCallback {
        override fun onResult(data: Boolean?) {
            if (data == false)
                view.gravity = Gravity.CENTER
        }
    }

    /**
     * Reads the attendee state at click time rather than when the header is built, so a login that
     * happens after inflation is still honoured.
     */
    private object OpenProfileClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val api = AttendeeApi.getInstance()
            val attendee = api.attendee
            // Both an attendee login and a non-null attendee are needed; with either missing, the
            // click opens the profile route instead.
            val nav = if (api.hasAttendeeLogin() && attendee != null) {
                Nav("/tags_selection").also {
                    // The route carries the attendee's serial as a string so the tag selection
                    // screen knows whose tags to edit.
                    it.serial = attendee.getSerial().toString()
                }

            } else Nav("/my_profile")

            ReplaceInfoUtil.dispatch(nav)
        }
    }
}
