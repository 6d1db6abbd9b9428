/*
 * Runs a register or unregister request for an Event2 and records its status in the shared
 * SyncStateCache. register stores the requested action and the item, marks the item PENDING, and
 * hands the task to RequestDispatcher. When the request ends, onSuccess asks the subclass's
 * readState for the outcome, while onHttpError uses getResponseState. Both pass the result to
 * applyState, which writes the status to the cache and notifies the listener.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.cache.SyncStateCache;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.cache2.PidCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * Base class for event registration calls. Handles state interpretation, cache
 * synchronisation and optional callback dispatch.
 */
public abstract class RegistrationTask extends HttpRequest {

    private SyncStateCache statusStore = SyncStateCache.getInstance();

    protected Event2 currentItem;

    private RegistrationListener listener;

    protected Context appContext;

    /**
     * Holds the requested action (true to register), not whether the server accepted it.
     */
    protected boolean registered;

    protected String itemId;

    /**
     * Subclasses describe how to interpret the final HTTP connection; the base
     * class then pushes the status into the shared cache.
     *
     * @param connection - http url connection
     * @return - registration state
     */
    protected abstract RegistrationState readState(HttpURLConnection connection);

    public RegistrationTask() {
        super();
        appContext = Controller.getAppContext();
        PidCache.getInstance(appContext)
                .getCurrentOriginalCode(appContext);
    }

    private RegistrationState currentState() {
        // Echoes the requested action: true gives (true, REGISTERED) and false gives (false,
        // UNREGISTERED).
        return new RegistrationState(registered, registered ? RegistrationStatus.REGISTERED : RegistrationStatus.UNREGISTERED);
    }

    /**
     * Used to register the registration/unregistration process. RegistrationTask provides the callback,
     * successful or not
     **/
    public final void register(WeakReference<Activity> activityWeakRef, DataObject item,
                               boolean register, RegistrationListener listener) {

        // Items that are not Event2, including null, get the requested status reported at once,
        // with no request sent and no cache entry written.
        if (item == null || !(item instanceof Event2)) {
            if (listener != null) {
                listener.onRegistrationResult(register, register ? RegistrationStatus.REGISTERED :
                        RegistrationStatus.UNREGISTERED);
            }
            return;
        }

        // Set values
        this.registered = register;
        item.name();
        this.itemId = item.getOriginalSerial();
        item.getSerial();
        this.listener = listener;
        this.currentItem = (Event2) item;

        // post to queue
        statusStore.put(currentItem, RegistrationStatus.PENDING);
        // The task is enqueued only after the PENDING entry is stored, so the finished request's
        // status overwrites PENDING and not the reverse.
        enqueue();
    }

    @Override
    protected final void onHttpError(HttpURLConnection urlConnection) {
        super.onHttpError(urlConnection);
        // By default an HTTP error reports the requested state as its result, unless a subclass
        // overrides getResponseState.
        RegistrationState registrationState = getResponseState(urlConnection);
        applyState(registrationState);
    }

    @Override
    protected final void onSuccess(HttpURLConnection urlConnection) throws IOException {
        super.onSuccess(urlConnection);
        RegistrationState registrationState = readState(urlConnection);
        applyState(registrationState);
    }


    protected RegistrationState getResponseState(HttpURLConnection urlConnection) {
        return currentState();
    }

    public void enqueue() {
        RequestDispatcher.enqueue(this);
    }

    protected void applyState(RegistrationState state) {
        statusStore.put(currentItem, state.status);
        if (null != listener) {
            // The listener's first argument receives state.registered, the registration flag, not
            // whether the HTTP call succeeded.
            listener.onRegistrationResult(state.registered, state.status);
        }
    }

    public interface RegistrationListener {
        public void onRegistrationResult(boolean success, RegistrationStatus status);
    }

    /**
     * Registration state object
     */
    public static class RegistrationState {
        public final boolean registered;
        public final RegistrationStatus status;

        public RegistrationState(boolean registered, RegistrationStatus status) {
            this.registered = registered;
            this.status = status;
        }
    }
}
