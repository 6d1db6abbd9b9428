/*
 * Listens for the airplane-mode broadcast and turns it into a call on the PlaceService passed in.
 * The superclass constructor receives the preferences, the context and a filter for that single
 * action.
 */
package airplane;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.common.ClassLoaderInit;
import app.location.place.PlaceService;
import app.receiver.ManagedReceiver;

import com.gimbal.internal.persistance.e_2;

public class AirplaneModeReceiver extends ManagedReceiver
{
    private final PlaceService listener;

    static {
        ClassLoaderInit.init(AirplaneModeReceiver.class.getName());
    }

    public AirplaneModeReceiver(final e_2 preferences, final Context context, final PlaceService placeService) {
        super(preferences, context, new IntentFilter("android.intent.action.AIRPLANE_MODE"));
        this.listener = placeService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked again even though the filter admits only this action. A broadcast
        // without extras, or a receiver built with a null service, is ignored. A "state" extra of
        // true calls onSettingsChanged, and false or missing calls refresh.
        if ("android.intent.action.AIRPLANE_MODE".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && this.listener != null) {
                if (bundle.getBoolean("state"))
                    this.listener.onSettingsChanged();
                else
                    this.listener.refresh();
            }
        }
    }
}
