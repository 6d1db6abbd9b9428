package app.beacon;

import app.trigger.Trigger;

/**
 * Listener notified when a trigger occurs
 */
public interface ActionListener {

    /**
     * Called when a trigger occurs
     *
     * @param trigger The trigger that occurred
     */
    void notifyEvent(Trigger trigger);

}
