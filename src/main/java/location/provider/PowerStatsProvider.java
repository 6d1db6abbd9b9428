/*
 * Supplies a list of CachedPlace samples.
 */
package location.provider;

import location.fix.CachedPlace;

import java.util.List;

public abstract interface PowerStatsProvider
{
    public abstract List<CachedPlace> getSamples();
}
