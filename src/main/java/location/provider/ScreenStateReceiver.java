/*
 * Tracks whether the screen is on from screen on and off broadcasts, and tells registered
 * ScreenListeners on each one. The flag starts from PowerManager.isScreenOn at construction, so it
 * is right before the first broadcast arrives. It is updated before listeners are notified, so
 * they can read the new value from screenOn.
 */
package location.provider;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.common.ClassLoaderInit;
import app.location.util.WeakReferenceRegistry;
import app.receiver.ManagedReceiver;
import com.gimbal.internal.persistance.Preferences;
import system.services.SystemServices;

import java.util.Iterator;

public class ScreenStateReceiver extends ManagedReceiver
{
    public boolean screenOn = false;
    public ScreenListenerList listeners;
    private SystemServices screenProvider;
    
    public ScreenStateReceiver(Context context, Preferences preferences, SystemServices screenProvider)
    {
        super(preferences, context, new IntentFilter(Intent.ACTION_SCREEN_OFF), new IntentFilter(Intent.ACTION_SCREEN_ON));
        this.screenProvider = screenProvider;
        this.listeners = new ScreenListenerList();
        this.screenOn = this.screenProvider.getPowerManager().isScreenOn();
    }
    
    public void onReceive(Context context, Intent intent)
    {
        // Each broadcast sets the flag and notifies listeners even when the screen state did not
        // change.
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
        {
            this.screenOn = false;
            this.listeners.notifyListeners();
        }
        if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
        {
            this.screenOn = true;
            this.listeners.notifyListeners();
        }
    }
    
    public interface ScreenListener
    {
        public void onScreenStateChanged();
    }
    
    /**
     * notifyListeners calls onScreenStateChanged on each registered listener in turn, with no
     * arguments, so listeners read screenOn themselves.
     */
    public final class ScreenListenerList
        extends WeakReferenceRegistry<ScreenListener>
    {
        protected ScreenListenerList() {}
        
        public final void notifyListeners()
        {
            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                ((ScreenStateReceiver.ScreenListener)iterator.next()).onScreenStateChanged();
            }
        }
    }

    static
    {
        ClassLoaderInit.init(ScreenStateReceiver.class.getName());
    }
}
