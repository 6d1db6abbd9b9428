/*
 * A callback told when location turns on or off, or given null when the state is unknown.
 */
package location.provider;

public abstract interface LocationModeListener
{
    public abstract void onLocationModeChanged(Boolean enabled);
}
