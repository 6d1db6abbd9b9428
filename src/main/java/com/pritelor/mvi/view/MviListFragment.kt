/*
 * Base fragment that draws a list screen from an MVI view model's state stream. While started it
 * subscribes to viewModel.state, and renderState shows one of loading, error, empty or content.
 * Content hands the items to the ItemAdapter, whose diff completes asynchronously, and only then
 * is a state position, or the top, scrolled to. Subclasses provide the views, the adapter and the
 * view model, and onViewCreated wires them to the layout manager.
 */
package com.pritelor.mvi.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mvp.MvpView
import app.mvi.intent.MviIntent
import app.mvi.viewmodel.MviView
import app.mvi.viewmodel.MviViewModel
import app.mvi.viewmodel.StateReducer
import com.selbero.azimov.fragments.BaseNavigationFragment
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

abstract class MviListFragment<VM, I : MviIntent, S : MviView<VM>, PS : StateReducer<S>> : BaseNavigationFragment(),
    MvpView {

    protected open lateinit var emptyView: EmptyView
    protected open lateinit var recyclerView: RecyclerView
    protected open lateinit var layoutManager: LinearLayoutManager
    protected open lateinit var listViewAdapter: ItemAdapter<VM>
    protected open val compositeDisposable = CompositeDisposable()

    abstract fun createEmptyView(view: View): EmptyView
    abstract fun createRecyclerView(view: View): RecyclerView
    abstract fun scrollToPosition(position: Int)

    abstract fun onScrollRestored()

    abstract val viewModel: MviViewModel<I, S, PS>

    /**
     * Rendering runs only between onStart and onStop, and state is observed on the main thread
     * because renderState touches views.
     */
    override fun onStart() {
        super.onStart()

        compositeDisposable += viewModel.state.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { viewState -> renderState(viewState) }
    }

    override fun onStop() {
        super.onStop()

        // clear, unlike dispose, leaves the composite usable for the next onStart; it also drops
        // the completion callbacks of pending list updates.
        compositeDisposable.clear()
    }

    protected open fun showContent(viewState: S) {
        emptyView.setState(0)
        emptyView.setState(8)
        recyclerView.visibility = View.VISIBLE

        // Read before the update so the completion callback knows whether the list was at the top.
        val index = layoutManager.findFirstVisibleItemPosition()

        compositeDisposable += listViewAdapter.updateItems(viewState.items)
            .subscribeBy(
                onError = { showError() },
                onComplete = {
                    if (viewState.position != null) {
                        // A position in the state wins over the top check, and onScrollRestored is
                        // called right after this scroll.
                        layoutManager.scrollToPosition(viewState.position!!)
                        onScrollRestored()
                    }

                    if (viewState.position == null && index == 0) {
                        // With no saved position and index 0 before the update, the list is
                        // scrolled back to row 0 so rows inserted above stay in view.
                        layoutManager.scrollToPosition(0)
                    }
                }
            )

    }

    protected open fun showLoading() {
        emptyView.setState(1)
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    protected open fun showError() {
        emptyView.setState(-1)
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    protected open fun showEmpty() {
        emptyView.setState(0)
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    protected open fun renderState(viewState: S) {
        // Order sets priority: loading hides an error, and an error hides both empty and filled
        // lists.
        when {
            viewState.isLoading -> showLoading()
            viewState.error != null -> showError()
            viewState.items.isEmpty() -> showEmpty()
            viewState.items.isNotEmpty() -> showContent(viewState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutManager = object : LinearLayoutManager(context) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        layoutManager.isItemPrefetchEnabled = true

        recyclerView = createRecyclerView(view)
        recyclerView.layoutManager = layoutManager
        // listViewAdapter must already be assigned here, or reading the lateinit property throws.
        recyclerView.adapter = listViewAdapter
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.setPreserveFocusAfterLayout(true)
        val divider = DividerItemDecoration(recyclerView.context, layoutManager.orientation)
        recyclerView.addItemDecoration(divider)

        emptyView = createEmptyView(view)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes the first visible row, or RecyclerView.NO_POSITION (-1) when none is shown, to
        // the subclass's scrollToPosition.
        scrollToPosition(layoutManager.findFirstVisibleItemPosition())
    }
}
