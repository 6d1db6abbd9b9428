/*
 * A start/stop contract with no arguments or results, so implementations report nothing back.
 */
package app.core.component;

/**
 * A part of the app that is started and stopped as a whole.
 */
public interface ServiceComponent {

    void start();

    void stop();
}
