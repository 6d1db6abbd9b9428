/*
 * Tracks running subsystems in an EnumSet; both methods lock the instance because EnumSet itself
 * is not thread-safe.
 */
package app.location.status;

import app.location.place.SubsystemType;

import java.util.EnumSet;
import java.util.Set;

/**
 * Which location subsystems are running.
 */
public class ServiceStatus {
    private final Set<SubsystemType> running = EnumSet.noneOf(SubsystemType.class);

    public synchronized void setRunning(SubsystemType type, boolean isRunning) {
        // Setting the same state again changes nothing, since the set holds each type at most
        // once.
        if (isRunning) {
            running.add(type);
        } else {
            running.remove(type);
        }
    }

    public synchronized boolean isRunning(SubsystemType type) {
        return running.contains(type);
    }
}
