/*
 * Both calls take no arguments and return nothing, so each implementation decides where it
 * registers.
 */
package app.core.context;

/**
 * A receiver that registers itself with the system and can be unregistered again.
 */
public interface MultiEventNavigator {

    void register();

    void unregister();
}
