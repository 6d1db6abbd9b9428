/*
 * Supplies the texts, images and flags for the web surveys screen's error, login, empty-list and
 * tab states. Each string getter looks up a Settings key and pairs it with the R.string id of the
 * same name, while images are built by name through ThemeManager.DrawableBuilder. Every property
 * is a getter, so values are looked up again on each read and never cached here. All members are
 * open, so a subclass can replace any single value and keep the rest.
 */
package app.res.drawable

import android.graphics.drawable.Drawable
import com.selbero.azimov.R
import com.selbero.azimov.Settings
import com.selbero.azimov.model.ThemeManager

open class BraroRaSettings {
    /**
     * DrawableBuilder is invoked anew on every read of this property.
     */
    open val errorImage: Drawable
        get() = ThemeManager.DrawableBuilder.fromName("websurveys_error_image").build()

    /**
     * The error, login, pending and completed groups each pair an image, title and subtitle; only
     * error and login also have a button title.
     */
    open val errorTitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_error_title",
                R.string.SEMANTICS_websurveys_error_title
        )

    open val errorSubtitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_error_subtitle",
                R.string.SEMANTICS_websurveys_error_subtitle)

    open val errorButtonTitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_error_button_title",
                R.string.SEMANTICS_websurveys_error_button_title)

    open val loginImage: Drawable
        get() = ThemeManager.DrawableBuilder.fromName("websurveys_login_image").build()

    open val loginTitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_login_title",
                R.string.SEMANTICS_websurveys_login_title)

    open val loginSubtitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_login_subtitle",
                R.string.SEMANTICS_websurveys_login_subtitle)

    open val loginButtonTitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_login_button_title",
                R.string.SEMANTICS_websurveys_login_button_title)

    open val pendingEmptyImage: Drawable
        get() = ThemeManager.DrawableBuilder.fromName("websurveys_pending_empty_image").build()

    open val pendingEmptyTitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_pending_empty_title",
                R.string.SEMANTICS_websurveys_pending_empty_title)

    open val pendingEmptySubtitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_pending_empty_subtitle",
                R.string.SEMANTICS_websurveys_pending_empty_subtitle)

    open val completedEmptyImage: Drawable
        get() = ThemeManager.DrawableBuilder.fromName("websurveys_completed_empty_image").build()

    open val completedEmptyTitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_completed_empty_title",
                R.string.SEMANTICS_websurveys_completed_empty_title)

    open val completedEmptySubtitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_completed_empty_subtitle",
                R.string.SEMANTICS_websurveys_completed_empty_subtitle)

    /**
     * Labels for the pending and completed tabs.
     */
    open val pendingTabTitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_pending_tab_title",
                R.string.SEMANTICS_websurveys_pending_tab_title)

    open val completedTabTitle: String
        get() = Settings.getString(
                "SEMANTICS_websurveys_completed_tab_title",
                R.string.SEMANTICS_websurveys_completed_tab_title)

    /**
     * The default false means surveys are not opened externally unless the key is set to true.
     */
    open val isOpenExternally: Boolean
        get() = Settings.getBoolean("CONFIG_android_websurveys_open_externally", false)

    /**
     * The default true keeps the completed tab shown unless the key turns it off.
     */
    open val isShowCompletedTab: Boolean
        get() = Settings.getBoolean("CONFIG_websurveys_show_completed_tab", true)
}
