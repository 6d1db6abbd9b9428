/*
 * A read-only view of the last reported charge level and charging state.
 */
package location.provider;

public abstract interface BatteryStatus
{
    public abstract float getBatteryLevel();
    
    public abstract boolean isCharging();
}
