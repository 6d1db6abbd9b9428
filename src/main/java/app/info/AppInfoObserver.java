/*
 * Empty marker interface that declares no methods.
 */
package app.info;

public interface AppInfoObserver {
}
