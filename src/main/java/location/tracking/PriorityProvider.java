/*
 * A single-method contract for objects that report an integer priority.
 */
package location.tracking;

public interface PriorityProvider {
    int getPriority();
}
