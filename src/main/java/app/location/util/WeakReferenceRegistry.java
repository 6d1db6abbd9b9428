/*
 * Makes the protected addReference public as register, and addReference skips null listeners
 * without error.
 */
package app.location.util;

public class WeakReferenceRegistry<T> extends WeakReferenceList<T>
{
    public WeakReferenceRegistry()
    {
    }

    public synchronized final void register(final T listener)
    {
        addReference(listener);
    }
}
