/*
 * Decides whether the user is near exactly one beacon location and reports the outcome to an
 * AroundMeView. loadRadarState does the lookup on AsyncTask's thread pool and delivers onSuccess,
 * then onFinish, on the main thread. While a view is attached the presenter is registered on the
 * event bus. Each ActiveLocationsChanged event therefore triggers a non-forced reload, which is
 * posted only when the result type differs from the last one delivered.
 */
package com.pritelor.core.fragment.aroundme;

import android.os.AsyncTask;

import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite2.events.ActiveLocationsChanged;
import com.selbero.azimov.services.SessionSyncService;

import app.info.ProductBase;
import app.presenter.WeakViewPresenter;
import app.beacon.BeaconComponent;
import com.squareup.otto.Subscribe;

import java.util.List;

public class AroundMePresenter extends WeakViewPresenter<AroundMeView> {

    /**
     * Type of the last result handed to a view; it starts as null, so the first result is posted
     * whenever a view is attached.
     */
    private AroundMeResult.ResultType lastResultType = null;

    @Subscribe
    public void onInRangeBeaconActionsChanged(ActiveLocationsChanged changed) {
        this.loadRadarState(false);
    }

    @Override
    public void attachView(AroundMeView view) {
        super.attachView(view);
        EventBus.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.unregister(this);
    }

    public void loadRadarState(final boolean doProgress) {
        // THREAD_POOL_EXECUTOR lets several loads run at once, so a forced load and a
        // bus-triggered one may finish in either order.
        new AsyncTask<Void, Void, AroundMeResult>() {
            @Override
            protected AroundMeResult doInBackground(Void... params) {
                List<Venue> inRange = ProductBase.getInstance().getComponent(BeaconComponent.class).getBeaconHelper()
                        .getActiveLocations();
                AroundMeResult result = new AroundMeResult(AroundMeResult.ResultType.Venues);
                // Exactly one active location gives Radar; zero, or two or more, keep the Venues
                // default, e.g. two venues in range yield Venues with no session key built.
                if (inRange.size() == 1) {
                    Venue venue = inRange.get(0);
                    long beaconId = venue.getCurrentEventSerial2();
                    // A serial of -1 marks a venue without a current event, so the key is built
                    // from the venue itself.
                    if (-1 == beaconId) {
                        String sessionKey = SessionSyncService.buildSessionKey(venue);
                        result = new AroundMeResult(AroundMeResult.ResultType.Radar, sessionKey);
                    } else {
                        // the venue's current event
                        String sessionKey = SessionSyncService.buildSessionKey(new Event2(beaconId));
                        result = new AroundMeResult(AroundMeResult.ResultType.Radar, sessionKey);
                    }
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AroundMeView view = getView();
                if (doProgress && view != null) {
                    view.onStart3();
                }
            }

            @Override
            protected void onPostExecute(AroundMeResult result) {
                // only post forced refreshes or results that change the type
                if (doProgress || lastResultType != result.getType()) {
                    AroundMeView view = getView();
                    if (view != null) {
                        // Updated only when a view receives the result. Example: after Venues was
                        // delivered, a non-forced Venues is dropped but a non-forced Radar is
                        // posted.
                        lastResultType = result.getType();
                        view.onSuccess(result);
                        view.onFinish();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
