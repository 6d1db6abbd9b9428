/*
 * Each page gets its state through its fragment arguments and builds its view in code: either a
 * single text view for the empty case or a plain list of titles. A tap resolves the survey by its
 * position and asks the service settings, at tap time, where to open it.
 */
package app.web.surveys

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.info.ProductBase
import app.res.drawable.BraroRaScreen
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.util.ReplaceInfoUtil

/**
 * One page of the web surveys screen: the titles of its surveys, or its empty texts. A tap opens
 * the survey in the app, or in the browser when the settings say so.
 */
class WebSurveysListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The state must be there under this key; the cast fails when it is missing or of another
        // type.
        val state = requireArguments().getSerializable("WebSurveysListFragment.viewModel") as WebSurveysState
        // An empty page shows its empty title and subtitle on two lines instead of a list.
        if (state.surveys.isEmpty()) {
            return TextView(requireContext()).apply {
                text = state.emptyTitle + "\n" + state.emptySubtitle
            }
        }
        val list = ListView(requireContext())
        // The adapter lists the titles in the order of state.surveys, so a tapped position is also
        // the index of that survey.
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, state.surveys.map { it.title })
        list.setOnItemClickListener { _, _, position, _ ->
            val survey = state.surveys[position]
            // The settings are read on each tap, so a change to them after the page was built
            // still applies.
            val settings = ProductBase.getInstance().getService(BraroRaScreen::class.java).braroRaSettings
            if (settings.isOpenExternally) {
                // The survey URL is handed to whichever app handles a view intent for it.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(survey.url)))
            } else {
                // In the app, a nav to /web carries the survey URL and title.
                ReplaceInfoUtil.dispatch(Nav("/web").apply { targetUrl = survey.url; title = survey.title })
            }
        }
        return list
    }
}
