/*
 * Shows web surveys as tabbed pages, driven by a presenter that reports back through the
 * WebSurveysView callbacks. onViewCreated finds the views and attaches the pager adapter, and this
 * happens before onResume asks the presenter to refresh. Loaded view models go to the adapter,
 * which builds one list fragment per entry and passes it the view model as a serialized argument.
 * The empty view serves as the loading display and as the login or retry prompt, and both of its
 * buttons end in another refresh.
 */
package app.web.surveys

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.emptyview.bind
import app.info.ProductBase as Product
import com.selbero.azimov.R
import app.res.drawable.BraroRaScreen
import com.pritelor.core.fragment.PresenterFragment
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.TabStripStyler
import com.astuetz.PagerSlidingTabStrip
import com.selbero.azimov.view.emptyview.EmptyView

open class BraroRaFragment : PresenterFragment<WebSurveysView,WebSurveysPresenter>(), WebSurveysView {

    private lateinit var emptyView: EmptyView
    private lateinit var viewPager: ViewPager
    private lateinit var tabStrip: PagerSlidingTabStrip
    private lateinit var pagerAdapter: WebSurveysPagerAdapter
    private lateinit var contentView: View

    // The login dialog leaves the screen resumed, so the screen refreshes once the login ends.
    private val loginClickListener = View.OnClickListener { AttendeeApi.getInstance().checkLogin(requireActivity(), AttendeeApi.LoginCallback { presenter.refresh() }) }

    /**
     * Used by the empty-state button so that a failed or empty load can be retried.
     */
    private val retryClickListener = View.OnClickListener { presenter.refresh() }

    /**
     * Refreshes on every resume, so returning to the screen reloads the surveys.
     */
    override fun onResume() {
        super.onResume()
        presenter.refresh()
    }

    override fun showLoading() {
        // INVISIBLE hides the content but keeps its layout space while the loading view shows.
        contentView.visibility  = View.INVISIBLE
        showLoadingView()
    }

    override fun hideLoading() {
        // Hides the whole empty view, which also holds the login and empty-state prompts.
        hideEmptyView()
        contentView.visibility = View.VISIBLE
    }

    override fun showLoginRequired(imageDrawable: Drawable?, title: String?, description: String?, buttonText: String?) {
        emptyView.bind(imageDrawable, title, description, buttonText, loginClickListener)
    }

    override fun showEmptyState(imageDrawable: Drawable?, title: String?, description: String?, buttonText: String?) {
        emptyView.bind(imageDrawable, title, description, buttonText, retryClickListener)
    }

    override fun showSurveys(viewModels: List<WebSurveysState>) {
        pagerAdapter.setViewModels(viewModels)
        // A single category needs no tabs, so one model hides the strip and two or more show it.
        if (viewModels.size == 1) {
            tabStrip.visibility = View.GONE
        }
        else {
            tabStrip.visibility = View.VISIBLE
            // Binding runs after the adapter has the new models, so the tabs read the current
            // titles from getPageTitle.
            tabStrip.setViewPager(viewPager)
        }
    }

    private fun showLoadingView() {
        // Reuses the empty view as the loading display instead of keeping a separate progress
        // view.
        emptyView.setState(1)
        emptyView.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        emptyView.visibility = View.GONE
    }

    override fun createView(): WebSurveysView?  = this

    override fun createPresenter(): WebSurveysPresenter {
        // The presenter gets the survey screen service and the login API it checks.
        return WebSurveysPresenter(Product.getInstance().getService(BraroRaScreen::class.java), AttendeeApi.getInstance())
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_web_surveys, viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout lacks any of these ids.
        emptyView = view.findViewById<EmptyView>(R.id.layout_empty)!!
        contentView = view.findViewById<View>(R.id.rl_content)!!
        viewPager = view.findViewById<ViewPager>(R.id.view_pager)!!
        tabStrip = view.findViewById<PagerSlidingTabStrip>(R.id.tabs)!!
        EmptyView.Builder.of(emptyView).build()
        // childFragmentManager is used because the page fragments are nested inside this fragment.
        pagerAdapter = WebSurveysPagerAdapter(childFragmentManager)
        viewPager.adapter = pagerAdapter
        TabStripStyler.styleTabStrip(tabStrip)
    }

    class WebSurveysPagerAdapter(fragmentManager: FragmentManager): FragmentStatePagerAdapter(fragmentManager) {

        /**
         * Starts empty, so getCount is 0 and no pages exist until showSurveys runs.
         */
        private var _viewModels: List<WebSurveysState> = listOf()

        fun setViewModels(viewModels: List<WebSurveysState>) {
            _viewModels = viewModels
            // Together with POSITION_NONE in getItemPosition, this rebuilds every page from the
            // new list.
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return _viewModels.size
        }

        override fun getItem(position: Int): Fragment {
            // Throws if position is outside the list set by setViewModels.
            val viewModel = _viewModels[position]
            val fragment = WebSurveysListFragment()
            val bundle = Bundle().apply {
                // putSerializable requires WebSurveysState to be Serializable.
                putSerializable("WebSurveysListFragment.viewModel", viewModel)
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Each tab is titled with its view model's category.
         */
        override fun getPageTitle(position: Int): CharSequence? = _viewModels[position].category

        override fun getItemPosition(obj: Any): Int {
            // Reporting every page as gone makes ViewPager drop its old fragments on
            // notifyDataSetChanged instead of showing stale models.
            return PagerAdapter.POSITION_NONE
        }
    }
}
