/*
 * Reports whether a passive location source is currently active.
 */
package location.provider;

public abstract interface PassiveStatus
{
    public abstract boolean isActive();
}
