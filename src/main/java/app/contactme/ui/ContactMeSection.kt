/*
 * Renders a details-page section with a contact button. The button's label shows whether a request
 * for this data object is already recorded in synced preferences. The label and click handler are
 * set when the view is created and again each time the section is shown, so the text follows
 * requests recorded in the meantime. Tapping navigates to the contact-request screen with the
 * object's serial and name, after making sure an attendee login exists.
 */
package app.contactme.ui

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.proxy.ViewIds
import com.selbero.azimov.LayoutIds
import app.contactme.settings.ContactMeSemantics
import app.info.PreferenceProvider
import app.info.ProductBase as Product
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.sections.BaseDetailsSection
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.ThemeManager
import com.selbero.azimov.preferences.BooleanCallback
import com.selbero.azimov.preferences.FragmentHost
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.view.AzimovTextView

class ContactMeSection(
    sectionInfo: Cursor,
    view: FragmentHost,
    dataObject: DataObject
) : BaseDetailsSection(sectionInfo, view, dataObject) {

    private val strings = ContactMeSemantics()
    private lateinit var layout: View
    private lateinit var textView: AzimovTextView

    /**
     * The button text is set before the icon is handled. updateButton needs layout and textView
     * assigned first, which the two preceding lines ensure.
     */
    override fun createView2(parent: ViewGroup): View {
        layout = LayoutInflater.from(this.context).inflate(LayoutIds.section_contact_me, parent, false)
        textView = layout.findViewById<AzimovTextView>(ViewIds.btn_contact_me)!!
        updateButton()

        val icon = layout.findViewById<ImageView>(ViewIds.icon_contact_me)!!
        // styleOptions is read once here; with no style options the icon keeps its layout
        // defaults.
        val optionsJson = styleOptions
        if (optionsJson != null) {
            val imagePath = optionsJson.optString("thumb-android")
            if (imagePath != null)
            {
                icon.setImageDrawable(ThemeManager.getDrawable(imagePath, true))
                icon.visibility = View.VISIBLE;
            }
        }

        return layout
    }

    /**
     * Refreshes the label before the base show, so a request recorded since the view was made is
     * reflected.
     */
    override fun show3() {
        updateButton()
        super.show3()
    }

    private fun isContactRequested(): Boolean {
        // Entries are the object's name followed directly by its original serial, with no
        // separator; for example, name "Booth" and serial "12" give "Booth12". A missing set
        // counts as not requested.
        val contactRequested = PreferenceProvider().syncPreferences.getStringSet("contactRequests", emptySet())
        return contactRequested?.contains(dataSource.name() + dataSource.originalSerial) ?: false
    }

    private fun sendContactRequest() {
        // The cast throws at runtime if the registered service is not a ContactMeScreenComponent.
        val gotoScreen = Product.getInstance().getService(
            ContactMeScreenComponent::class.java) as ContactMeScreenComponent
        // The screen's title string is used as the navigation target.
        val contactMeView = gotoScreen.title
        val nav = Nav(contactMeView)
        nav.originalSerial = dataSource.originalSerial
        nav.title = strings.viewTitle
        // category carries the object's name, the same value that forms the first half of the
        // preference key.
        nav.category = dataSource.name()
        ReplaceInfoUtil.dispatch(nav)
    }

    private fun updateButton() {
        if (isContactRequested()) {
            // The style options text wins over the default; with no style options the default is
            // used.
            textView.text = styleOptions?.optString("submitted_button_text",
                strings.submittedDetailsText) ?: strings.submittedDetailsText
        } else {
            // Same precedence as the submitted branch, using the unsubmitted key and default text.
            textView.text = styleOptions?.optString("button_text",
                strings.unsubmittedDetailsButtonText) ?: strings.unsubmittedDetailsButtonText
        }

        // Each call sets a new listener object, which replaces the previous one, so repeated shows
        // do not stack handlers.
        layout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // With a login, the request is sent at once. Otherwise the wait for a session is
                // registered on the main thread, and the request is sent only if the session
                // reports true. False or null drops the tap.
                if (AttendeeApi.getInstance().hasAttendeeLogin()) {
                    sendContactRequest()
                } else {
                    // send the request once the attendee session is ready
                    AppUtils.runOnMainThread(Runnable {
                        AttendeeApi.getInstance().onSessionReady(fragmentHost,
                            object : BooleanCallback {
                                override fun onResult(ready: Boolean?) {
                                    if (ready == true) {
                                        sendContactRequest()
                                    }
                                }
                            })
                    })
                }
            }
        })
    }

    companion object
}
