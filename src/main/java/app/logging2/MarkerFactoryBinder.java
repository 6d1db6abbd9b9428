/*
 * Supplies SLF4J's marker factory; each getMarkerFactory call returns a new BasicMarkerFactory.
 */
package app.logging2;

public class MarkerFactoryBinder {
    public static final MarkerFactoryBinder INSTANCE = new MarkerFactoryBinder();

    private MarkerFactoryBinder() {
    }

    public org.slf4j.IMarkerFactory getMarkerFactory() {
        return new org.slf4j.helpers.BasicMarkerFactory();
    }
}
