/*
 * Shows the contact-request form: a details text box, terms text, an optional terms link and a
 * submit button. Pressing submit first checks connectivity, then sends a submit intent to the
 * presenter with the object's serial, category and typed text. The presenter's states come back
 * through render, which toggles the loading overlay and shows a success toast or an error dialog.
 * Back handling goes through isActive, which asks before leaving. Views are bound in
 * onViewCreated, so render and the show and hide helpers rely on it having run first.
 */
package app.contactme.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import app.resources.ContactMeComponent as ContactMeAppComponent
import app.proxy.ViewIds
import com.selbero.azimov.LayoutIds
import app.contactme.settings.ContactMeMoreDetailsSettings
import app.contactme.settings.ContactMeSemantics
import app.contactme.intent.ContactMeIntent
import app.contactme.presenter.ContactMePresenter
import app.contactme.presenter.ContactMePresenterBase
import app.contactme.state.ContactMeResult
import app.contactme.state.ContactMeState
import app.info.ProductBase as Product
import app.mvi.viewmodel.MviViewModel
import com.jakewharton.rxbinding2.view.clicks
import com.selbero.azimov.fragments.DetailsFragment
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.util.NetworkUtils
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.view.AzimovEditText
import com.selbero.azimov.view.AzimovTextView

internal open class ContactMeFragment :
    ContactMeBaseFragment<ContactMePresenterBase, ContactMeIntent, ContactMeState, ContactMeResult>(), ContactMeScreen {

    /**
     * Looked up from the product singleton when the fragment object is constructed, before any
     * lifecycle callback runs.
     */
    private val appComponent: ContactMeAppComponent =
        Product.getInstance().getComponent(ContactMeAppComponent::class.java)
    private lateinit var textBoxHeader: AzimovTextView
    private lateinit var textBox: AzimovEditText
    private lateinit var termsOfUseText: AzimovTextView
    private lateinit var termsOfUseLink: AzimovTextView
    private lateinit var submitButton: Button
    private lateinit var loadingContainer: FrameLayout

    /**
     * Decides whether the terms link is shown and which URL it opens.
     */
    private val featureFlags = ContactMeMoreDetailsSettings()
    private val strings = ContactMeSemantics()

    /**
     * Built on first access, so the component, and any subclass override of it, is read only then.
     * The presenter receives the component's provider.
     */
    override val viewModel: MviViewModel<ContactMeIntent, ContactMeState, ContactMeResult> by lazy {
        ContactMePresenter(component.provider)
    }

    /**
     * Open so a subclass can supply a different component. The default is the one fetched at
     * construction.
     */
    protected open val component: ContactMeAppComponent
        get() = appComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps this fragment object, with its lazily built view model,
        // across configuration changes, so the presenter is not rebuilt.
        setRetainInstance(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater
            .inflate(LayoutIds.fragment_contact_me, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each !! makes a layout that lacks one of these ids fail here at once, instead of later
        // when render touches a lateinit view.
        val layout = view.findViewById<RelativeLayout>(ViewIds.contact_me_fragment)!!
        textBoxHeader = view.findViewById<AzimovTextView>(ViewIds.text_box_header)!!
        textBoxHeader.text = strings.moreDetailsHeader

        textBox = view.findViewById<AzimovEditText>(ViewIds.text_box)!!
        textBox.hint = strings.moreDetailsHintText

        termsOfUseText = view.findViewById<AzimovTextView>(ViewIds.terms_of_use_text)!!
        termsOfUseText.text = strings.termsOfServiceText

        termsOfUseLink = view.findViewById<AzimovTextView>(ViewIds.terms_of_use_link)!!
        submitButton = view.findViewById<Button>(ViewIds.submit_button)!!
        submitButton.text = strings.submitButtonText

        loadingContainer = view.findViewById<FrameLayout>(ViewIds.loading_container)!!
        // With the flag off, the link is only hidden. The click subscription below is still
        // attached, but a GONE view receives no taps.
        if (featureFlags.isTermsLinkEnabled) {
            termsOfUseLink.text = strings.termsLinkButtonText
            termsOfUseLink.movementMethod = LinkMovementMethod.getInstance()
        } else {
            termsOfUseLink.visibility = View.GONE
        }

        // Each tap opens the configured terms URL as a navigation target titled with the link
        // text.
        termsOfUseLink.clicks()
            .subscribe {
                val nav = Nav(featureFlags.termsLinkUrl)
                nav.title = strings.termsLinkButtonText
                ReplaceInfoUtil.dispatch(nav)
            }

        submitButton.clicks()
            .subscribe {
                // With no connection, the no-internet dialog appears and no intent is sent, so the
                // presenter never sees the attempt.
                if (!NetworkUtils.requireInternet()) {
                    showFailure()
                } else {
                    // Both content fields may be null and are passed through unchanged. The typed
                    // text is sent as is, including when it is empty.
                    viewModel.sendIntent(
                        ContactMeIntent.SubmitContactMe(
                            content?.originalSerial,
                            content?.category,
                            textBox.text.toString()
                        ))
                }
            }
    }

    /**
     * Shows the exit dialog and returns true on every call. Finishing the activity happens only
     * through that dialog's positive button.
     */
    override fun isActive(): Boolean {
        showExitDialog()
        return true
    }

    /**
     * The viewScreen and successful fields are checked independently. Loading shows the overlay,
     * Idle hides it, and Error leaves it unchanged. For example, a state with Loading and
     * successful false first shows the overlay, then showError hides it again and opens the
     * dialog.
     */
    override fun render(viewState: ContactMeState) {
        if (viewState.viewScreen == ContactMeViewState.Loading) {
            showLoading()
        } else if (viewState.viewScreen == ContactMeViewState.Idle) {
            hideLoading()
        }

        // null means no outcome yet, so nothing beyond the overlay changes.
        when (viewState.successful) {
            true -> showSuccess()
            false -> showError()
            null -> Unit
        }
    }

    /**
     * Shows a toast to the user confirming that the details were submitted, closes the screen
     * and marks the details screen for a refresh.
     */
    protected open fun showSuccess() {
        Toast.makeText(
            getContext(),
            strings.successIndicatorText,
            Toast.LENGTH_LONG)
            .show()

        // finish is skipped when the fragment has no activity. The refresh flag is still set in
        // that case.
        getActivity()?.finish()
        DetailsFragment.refreshOnResume = true
    }

    /**
     * Hides the loading screen and shows the form.
     */
    protected open fun hideLoading() {
        loadingContainer.visibility = View.GONE
    }

    /**
     * Shows an error dialog to the user when the submission was not successful.
     */
    protected open fun showError() {
        // The overlay is hidden before the dialog opens. setCancelable(false) blocks back presses
        // and outside taps, so only the button, whose listener does nothing, dismisses the dialog
        // and returns to the form.
        loadingContainer.visibility = View.GONE
        AlertDialog.Builder(requireActivity())
            .setTitle(strings.errorAlertTitle)
            .setMessage(strings.errorAlertMessage)
            .setPositiveButton(strings.errorAlertButton, ErrorDialogListener)
            .setCancelable(false)
            .show()
    }

    /**
     * Shows the no internet dialog to the user.
     */
    protected open fun showFailure() {
        // Called directly from the submit tap, so the overlay is normally already hidden here. The
        // dialog closes only through its button.
        loadingContainer.visibility = View.GONE
        AlertDialog.Builder(requireActivity())
            .setTitle(strings.noInternetAlertTitle)
            .setMessage(strings.noInternetAlertMessage)
            .setPositiveButton(strings.noInternetAlertButton, NoInternetDialogListener)
            .setCancelable(false)
            .show()
    }

    /**
     * Shows the loading screen.
     */
    protected open fun showLoading() {
        loadingContainer.visibility = View.VISIBLE
    }

    /**
     * Shows the exit dialog. The positive button closes the screen, the negative button only
     * dismisses the dialog.
     */
    private fun showExitDialog() {
        // requireActivity throws if the fragment is detached when isActive runs. The dialog is not
        // cancellable, so one of its two buttons must be pressed.
        AlertDialog.Builder(requireActivity())
            .setTitle(strings.cancelAlertTitle)
            .setMessage(strings.cancelAlertMessage)
            .setNegativeButton(strings.cancelAlertCancelButton, ExitDialogListener)
            .setPositiveButton(
                strings.cancelAlertDeleteDraftButton,
                DialogInterface.OnClickListener { _, _ -> getActivity()?.finish() })
            .setCancelable(false)
            .show()
    }
}
