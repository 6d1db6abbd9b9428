package app.location.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Maintains a weak-reference list of items.
 * Provides a {@link #iterator()} method to iterate on them.
 * Provides thread safe, concurrency protection.
 */
public class WeakReferenceList<T> implements Iterable<T>
{
    /**
     * Holds only weak references, so registering an item does not keep it alive.
     */
    protected List<WeakReference<T>> listeners;

    public WeakReferenceList()
    {
        listeners = Collections.synchronizedList(new ArrayList<WeakReference<T>>());
    }

    protected synchronized final void addReference(final T listener)
    {
        // Null items are ignored.
        if (listener != null)
        {
            listeners.add(new WeakReference<T>(listener));
            final int size = listeners.size();
        }
    }

    @Override
    public synchronized Iterator<T> iterator()
    {
        // The iterator walks a copy, so later additions do not disturb it; it removes cleared
        // entries from this list under the list's own lock.
        return new WeakReferenceIterator<T>(listeners);
    }

}
