package app.logging2;

public class MarkerFactoryBinder {
    public static final MarkerFactoryBinder INSTANCE = new MarkerFactoryBinder();

    private MarkerFactoryBinder() {
    }

    /**
     * Returns a new instance on every call.
     */
    public j.c.i.b getMarkerFactory() {
        return new j.c.g.f_2();
    }
}
