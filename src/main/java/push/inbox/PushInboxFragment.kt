/*
 * Hosts the push message inbox list. It builds the adapter on attach, takes its view model from
 * the activity scope and forwards scroll positions to it as intents. A broadcast receiver,
 * registered in onStart and unregistered in onStop, rebinds every row on each clock tick or clock
 * change so the relative sent times stay current.
 */
package push.inbox

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import app.info.ProductBase
import com.pritelor.push.PushAppComponent
import com.pritelor.push.messages.MessagesScreenComponent
import app.push.richpush.InboxScreenInfo
import app.inbox.intent.InboxIntent
import app.inbox.state.InboxResult
import app.inbox.state.InboxViewState
import app.inbox.viewmodel.InboxViewModelBase
import app.inbox.viewmodel.MessageViewModel
import app.push.style.ThemeIndicatorColor
import com.pritelor.mvi.view.MviListFragment
import com.selbero.azimov.R
import com.selbero.azimov.screens.ScreenViewTracker
import com.selbero.azimov.view.emptyview.EmptyView

open class PushInboxFragment : MviListFragment<MessageViewModel, InboxIntent, InboxViewState, InboxResult>(), PushInboxView {
    protected open val appComponent: PushAppComponent = ProductBase.getInstance()
            .getComponent(PushAppComponent::class.java)
    protected open val screenComponent: MessagesScreenComponent = ProductBase.getInstance()
            .getService(MessagesScreenComponent::class.java)

    /**
     * The data is unchanged here, but each rebind recomputes every row's sent time against the
     * current clock.
     */
    protected open val timeTickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            listViewAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()

        // Rebinds rows when the fragment resumes so labels that went stale in the meantime are
        // refreshed without waiting for the next tick.
        listViewAdapter.notifyDataSetChanged()

        attachNavigation()
    }

    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_TIME_CHANGED)
        }
        // Paired with unregisterReceiver in onStop; both go through the activity, so ticks arrive
        // only while the fragment is started.
        activity?.registerReceiver(timeTickReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        activity?.unregisterReceiver(timeTickReceiver)
    }

    override fun createEmptyView(view: View): EmptyView {
        val emptyView = view.findViewById<View>(R.id.ev_push_inbox) as EmptyView

        val texts = appComponent.texts

        // The same view is configured twice through the builder: state 0 gets the empty title and
        // state -1 the error title, both taken from appComponent texts.
        EmptyView.Builder.of(emptyView).apply {
            setState2(0)
            setTitle(texts.getEmptyTitle())
            build()
        }
        EmptyView.Builder.of(emptyView).apply {
            setState2(-1)
            setTitle(texts.getErrorTitle())
            build()
        }

        return emptyView
    }

    override fun createRecyclerView(view: View): RecyclerView {
        // !! throws if the layout has no rv_push_inbox view.
        return view.findViewById<RecyclerView>(R.id.rv_push_inbox)!!
    }

    override fun scrollToPosition(position: Int) {
        // The position goes into view-model state as an intent; onScrollRestored later sends null
        // to clear it.
        viewModel.sendIntent(InboxIntent.UpdateListPosition(position))
    }

    override fun onScrollRestored() {
        viewModel.sendIntent(InboxIntent.UpdateListPosition(null))
    }

    override val viewModel: InboxViewModelBase by lazy {
        // Scoped to the activity, so fragments in the same activity share one instance; the
        // factory comes from screenComponent.getPushView().
        ViewModelProviders.of(requireActivity(), screenComponent.getPushView())
                .get(InboxViewModelBase::class.java)
    }

    protected fun attachNavigation() {
        // Screen tracking happens only when content is non-null; requireActivity throws if the
        // fragment has no activity.
        content?.let { nav ->
            ScreenViewTracker.trackScreenEvent(InboxScreenInfo(nav, WeakReference(requireActivity())))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_push_inbox, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is built in onAttach, before any view exists, from the attaching context's
        // resources and theme.
        listViewAdapter = (
                PushInboxAdapter(
                        ResourceSentTimeFormatter(context.resources),
                        ThemeIndicatorColor(context)
                )
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item already in the menu passed in, leaving it empty at this point.
        menu.clear()
    }
}
