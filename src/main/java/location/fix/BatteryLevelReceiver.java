/*
 * Listens for battery broadcasts and keeps the latest charge fraction and charging flag, which it
 * serves through the BatteryStatus getters.
 */
package location.fix;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.common.ClassLoaderInit;
import app.receiver.ManagedReceiver;
import com.gimbal.internal.persistance.Preferences;
import location.provider.BatteryStatus;

public class BatteryLevelReceiver
        extends ManagedReceiver
        implements BatteryStatus
{
    /**
     * Fraction of full charge: level divided by scale, or 0.1 after a low-battery broadcast. It is
     * 0 until the first broadcast arrives.
     */
    private float batteryLevel;
    private boolean charging;
    
    public BatteryLevelReceiver(Context context, Preferences preferences)
    {
        // Both filters handed to ManagedReceiver match ACTION_BATTERY_CHANGED.
        super(preferences, context,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
    
    public final float getBatteryLevel()
    {
        return batteryLevel;
    }
    
    public final boolean isCharging()
    {
        // True whenever the last broadcast reported the charging status.
        return charging;
    }
    
    public void onReceive(Context context, Intent intent)
    {
        String intentAction = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(intentAction))
        {
            // Reset first, so only a status extra of exactly 2 marks charging. A missing status
            // defaults to 1 and leaves the flag false.
            charging = false;
            float level = intent.getIntExtra("level", 0);
            float scale = intent.getIntExtra("scale", 100);
            int status = intent.getIntExtra("status", 1);
            if (status == 2) {
                charging = true;
            }
            // Float division: level 45 over scale 100 gives 0.45. Missing extras give 0 over 100,
            // which is 0.
            this.batteryLevel = (level / scale);
        }
        else if (Intent.ACTION_BATTERY_LOW.equals(intentAction))
        {
            this.batteryLevel = 0.1F;
        }
    }

	static {
		ClassLoaderInit.init(BatteryLevelReceiver.class.getName());
	}

}
