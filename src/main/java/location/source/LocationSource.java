/*
 * Single-method contract for supplying a location result; the platform implementation returns null
 * when it has none.
 */
package location.source;

public interface LocationSource {
    LocationResult getLocation();
}
