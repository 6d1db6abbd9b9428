/*
 * Defines the status row of the attendee list. Each subclass fixes an icon, a subtitle taken from
 * ItemSemantics, a button text resource and an optional click listener. ItemBuilder gathers flags
 * and an AttendeeApi, then checks its conditions in a fixed order. The first condition that holds
 * picks the variant.
 */
package app.attendee.list

import android.view.View
import com.selbero.azimov.DrawableIds
import com.selbero.azimov.StringResourceIds2
import app.modules.networking.attendee.matches.ui.ItemSemantics
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.ReplaceInfoUtil

/**
 * Status item of the attendee list; [ItemBuilder] picks the variant from the login state.
 */
sealed class ListItemModel private constructor(
    val iconRes: Int = DrawableIds.attendee_list_login,
    val title: String? = null,
    val subtitle: String? = null,
    val textRes: Int = StringResourceIds2.login,
    val clickListener: View.OnClickListener? = null,
    val order: Int = 0
) {

    /*
     * Those classes represent different models for different states of the list:
     */

    class EmptyItem : ListItemModel(
        order = 1
    )

    /**
     * Uses the default order 0, like every variant except EmptyItem.
     */
    class LoginItem(
        semantics: ItemSemantics,
        clickListener: View.OnClickListener?
    ) : ListItemModel(
        DrawableIds.attendee_list_login,
        semantics.title(),
        semantics.subtitle(),
        StringResourceIds2.login,
        clickListener
    )

    class LinkBadgeItem(
        semantics: ItemSemantics,
        clickListener: View.OnClickListener?
    ) : ListItemModel(
        DrawableIds.link_badge,
        semantics.title(),
        semantics.linkText(),
        StringResourceIds2.btn_link_badge,
        clickListener
    )

    /**
     * Has no click listener and keeps the default login button text, so it shows information
     * without an action.
     */
    class InfoItem(semantics: ItemSemantics) :
        ListItemModel(DrawableIds.attendee_list_login, semantics.title(), semantics.info())

    class MyProfileItem(
        semantics: ItemSemantics,
        clickListener: View.OnClickListener?
    ) : ListItemModel(
        DrawableIds.attendee_list_login,
        semantics.title(),
        semantics.profileText(),
        StringResourceIds2.attendee_my_profile_settings,
        clickListener
    )

    class TagsItem(
        semantics: ItemSemantics,
        clickListener: View.OnClickListener?
    ) : ListItemModel(
        DrawableIds.networking_tags,
        semantics.title(),
        semantics.tags(),
        StringResourceIds2.ADD_TAGS,
        clickListener
    )

    class ItemBuilder(private val semantics: ItemSemantics) {
        /**
         * Defaults to the shared instance; calling withApi before build makes the login checks use
         * another instance.
         */
        private var api: AttendeeApi = AttendeeApi.getInstance()

        private var loggedIn: Boolean = false

        private var restricted: Boolean = false

        private var clickListener: View.OnClickListener? = null

        fun withApi(attendeeApi: AttendeeApi) = apply {
            this.api = attendeeApi
        }

        fun withLoggedIn(loggedIn: Boolean) = apply {
            this.loggedIn = loggedIn
        }

        /**
         * Returns this explicitly, which has the same chaining effect as the apply-based setters.
         */
        fun withClickListener(onClick: View.OnClickListener): ItemBuilder {
            this.clickListener = onClick
            return this
        }

        fun withRestricted(restricted: Boolean) = apply {
            this.restricted = restricted
        }

        /**
         * The first true branch wins. With a login present, no relogin needed, loggedIn true and
         * restricted false, the result is InfoItem. With loggedIn false and the same API state,
         * every loggedIn branch is skipped, so the result is a TagsItem with a null listener.
         */
        fun build(): ListItemModel =
            if (!api.hasAttendeeLogin()) {
                LoginItem(semantics, clickListener)
            } else if (api.requiresRelogin()) {
                LinkBadgeItem(semantics, clickListener)
            } else if (loggedIn && !restricted) {
                InfoItem(semantics)
            } else if (loggedIn && api.isLoginRequired()) {
                // This branch ignores the builder's listener and always uses the settings
                // navigation.
                MyProfileItem(semantics, SettingsClickListener)
            } else if (loggedIn && !api.isDbPresent()) {
                // EmptyItem carries no semantics or listener; it only marks the logged-in state
                // with no database present.
                EmptyItem()
            } else TagsItem(semantics, if (loggedIn) clickListener else null)

        private object SettingsClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                ReplaceInfoUtil.dispatch(Nav("/settings"))
            }
        }

    }
}
