/*
 * Hosts one navigation screen, named by a Uri in the launching intent, under a toolbar styled from
 * intent extras. onCreate builds the toolbar theme, inflates the views and attaches the presenter,
 * then either asks the presenter to load the Uri or restores a saved title. The presenter answers
 * through render, which swaps the fragment in, sets title and debug text, shows errors and records
 * the state that onSaveInstanceState writes back. The presenter is detached in onDestroy.
 */
package com.pritelor.core.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.pritelor.core.activity.theme.ActivityThemer
import com.selbero.azimov.ColorResources
import com.selbero.azimov.LayoutIds
import app.proxy.ViewIds
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.navigation.FragmentNavigator
import com.selbero.azimov.feedback.Feedback
import com.selbero.azimov.preferences.ScreenHost

class NavActivity: AppCompatActivity(), NavView{

    private val presenter = NavPresenter()

    private lateinit var toolbar: Toolbar
    private lateinit var themer: ActivityThemer
    private lateinit var theme: ToolbarTheme

    private lateinit var currentState: NavViewState
    private lateinit var tvDebug: TextView

    /**
     * Falls back to the same default colours as NavLauncher.Builder, with the toolbar shown, when
     * the activity is started without these extras. It must run before setupViews, which reads
     * theme and themer.
     */
    private fun initTheme(){
        val showToolbar = intent.getBooleanExtra(SHOW_TOOL_BAR, true)
        val toolbarColorRes = intent.getIntExtra(
                TOOL_BAR_COLOR_RES,
                ColorResources.actionbar_bg
        )

        val toolbarTextColorRes = intent.getIntExtra(
                TOOL_BAR_TEXT_COLOR_RES,
                ColorResources.actionbar_textColor
        )

        theme = ToolbarTheme(
                this,
                toolbarColorRes,
                toolbarTextColorRes,
                showToolbar
        )
        themer = ActivityThemer(
                this,
                theme
        )
    }

    /**
     * With the toolbar hidden it is only set GONE and is never made the support action bar.
     */
    private fun setupViews(){
        setContentView(LayoutIds.activity_nav)

        tvDebug = findViewById<TextView>(ViewIds.tv_debug)!!

        toolbar = findViewById<Toolbar>(ViewIds.tb_actionbar)!!

        if(theme.isToolbarShown){
            toolbar.title = ""
            setSupportActionBar(toolbar)
        }else {
            toolbar.visibility = View.GONE
        }
        themer.applyThemers()
    }

    /**
     * The saved Uri marks a restorable state. A null bundle on first creation, or a bundle without
     * NAV_URI, yields NavViewState(true), which makes applyViewState load from the intent.
     * Otherwise the navigator is rebuilt from the saved Uri.
     */
    private fun viewStateFrom(bundle: Bundle?): NavViewState{
        return bundle?.getParcelable<Uri>(NAV_URI)?.let {uri ->
            val isLoading = bundle.getBoolean(LOADING)

            val title = bundle.getString(NAV_SUP_TITLE) ?: ""

            val debugText = bundle.getString(NAV_DEBUG_TEXT)

            NavViewState(
                    isLoading,
                    FragmentNavigator(Nav(uri)),
                    title,
                    debugText
            )
        } ?: NavViewState(true)
    }

    /**
     * A loading state needs NAV_URI in the intent; without it the exception propagates out of
     * onCreate. A restored, non-loading state only gets its title back here and does not re-render
     * a fragment.
     */
    private fun applyViewState(viewState: NavViewState){
        if(viewState.loading) {

            val uri = intent.getParcelableExtra<Uri>(NAV_URI)
                    ?: throw IllegalArgumentException("Intent does not contain a valid uri")

            presenter.load(uri)
        }else{
            themer.setTitle(viewState.title)
        }
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(ViewIds.frame_content)
        // The current screen may consume the back press itself
        if((currentFragment as? ScreenHost)?.isActive() == true){
            return
        }
        // When exactly one entry is on the back stack it is popped, and the default back handling
        // still runs after it.
        if(supportFragmentManager.backStackEntryCount == 1){
            supportFragmentManager.popBackStack()
        }

        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme objects are built before super.onCreate and the views.
        initTheme()
        super.onCreate(savedInstanceState)
        setupViews()
        // The presenter is attached before applyViewState, so the load started there has a view to
        // render into.
        presenter.attachView(this)
        currentState = viewStateFrom(savedInstanceState)
        applyViewState(currentState)

    }

    override fun onDestroy() {
        super.onDestroy()
        // detachView also clears the pending load subscriptions, so no render reaches a destroyed
        // activity.
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(LOADING, currentState.loading)
        outState.putString(NAV_SUP_TITLE, supportActionBar?.title.toString())
        outState.putString(NAV_DEBUG_TEXT, currentState.debugText)
        // If the navigator yields no Uri, NAV_URI is left out and the next creation starts loading
        // from the intent again.
        outState.putParcelable(NAV_URI, currentState.replaceInfo.replaceInfo?.toAndroidUri())

    }

    /**
     * Error states use NavViewState defaults for everything but error. A null debugText leaves the
     * previous debug text in place. currentState is assigned last, so a later save reflects the
     * latest render.
     */
    override fun render(viewState: NavViewState) {
        showFragment(viewState.replaceInfo)
        themer.setTitle(viewState.title)
        viewState.debugText?.let { tvDebug.text = it }
        viewState.error?.let {
            Feedback.create()
                    .setMessage(it.message)
                    .show()
        }
        this.currentState = viewState
    }

    /**
     * Does nothing when the navigator has no fragment, and adds to the back stack only when
     * isReady is true. Renders arrive asynchronously, possibly after the state is saved, when a
     * plain commit would throw IllegalStateException.
     */
    private fun showFragment(navigatorInfo: FragmentNavigator){
        navigatorInfo.fragment?.let { fragment ->
            supportFragmentManager.beginTransaction().apply {
                replace(ViewIds.frame_content, fragment, "")
                if(navigatorInfo.isReady) {
                    addToBackStack(null)
                }
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * NAV_URI and the toolbar keys are public because intents set them; NAV_URI is also reused as
     * a saved-state key. The other keys appear only in the saved-state bundle.
     */
    companion object {
        private const val LOADING: String = "LOADING"
        private const val NAV_SUP_TITLE = "TITLE"
        const val NAV_URI: String = "navigation"
        private const val NAV_DEBUG_TEXT: String = "DEBUG_TEXT"
        const val SHOW_TOOL_BAR: String = "SHOW_TOOL_BAR"
        const val TOOL_BAR_COLOR_RES: String = "TOOL_BAR_COLOR_RES"
        const val TOOL_BAR_TEXT_COLOR_RES: String = "TOOL_BAR_TEXT_COLOR_RES"
    }
}
