/*
 * Returns priority 1 when the PowerStatsProvider holds no samples and 0 otherwise, as this
 * PriorityProvider's single answer.
 */
package location.tracking;

import location.provider.PowerStatsProvider;

public final class EmptyPlacesCheck implements PriorityProvider {
	
    private final PowerStatsProvider placeStore;

    public EmptyPlacesCheck(final PowerStatsProvider runCounter) {
    	
        this.placeStore = runCounter;
    }

    @Override
    public final int getPriority() {
        return placeStore.getSamples().size() == 0 ? 1 : 0;
    }
}
