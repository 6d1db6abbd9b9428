package app.beacon.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.fragment.PresenterFragment;
import com.selbero.azimov.util.AppUtils;

import mvp.Callback;
import mvp.MvpView;

import java.util.List;

/**
 * Beacon status fragment displays the beacon setup status
 */
public class BeaconStatusFragment extends PresenterFragment implements Callback<List<Object>> {

    private RecyclerView recyclerView;
    private BeaconStatusAdapter adapter;

    /**
     * Loading starts once the presenter exists; results come back through onSuccess on the main
     * thread.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // load the status items
        ((BeaconStatusPresenter) presenter).loadStatusItems();
    }

    @Override
    protected MvpView createView() {
        // The returned callback is discarded; the fragment itself is the view handed to the
        // presenter.
        getListCallback();
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout file; getActivity() supplies the context.
        recyclerView = new RecyclerView(getActivity());
        adapter = new BeaconStatusAdapter();
        // 8 dp of side padding only, no top or bottom.
        int padding = AppUtils.dpToPixels(8);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return recyclerView;
    }

    @Override
    protected BeaconStatusPresenter createPresenter() {
        return new BeaconStatusPresenter();
    }

    /**
     * Set items on the adapter
     */
    @Override
    public void onSuccess(List<Object> objects) {
        // The adapter is created in onCreateView, so this relies on results arriving after the
        // view exists.
        adapter.setItems(objects);
    }

    /**
     * The list stays as the last results left it.
     */
    @Override
    public void onFinish() {
    }

    protected Callback<List<Object>> getListCallback() {
        return this;
    }

}
