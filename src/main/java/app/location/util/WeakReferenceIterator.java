/*
 * Iterates over the live referents of a list of weak references, skipping and deleting cleared
 * ones as it goes. It walks a copy taken at construction and looks one element ahead, so hasNext
 * only checks whether a referent is held.
 */
package app.location.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class WeakReferenceIterator<T> implements Iterator<T>
{
    List<WeakReference<T>> source;
    ListIterator<WeakReference<T>> cursor;
    T current;


    public WeakReferenceIterator(final List<WeakReference<T>> ts)
    {
        super();

        this.source = ts;
        // Walking a snapshot keeps concurrent changes to source from breaking the walk; source is
        // touched only under its own lock, when a cleared entry is removed.
        cursor = new ArrayList<WeakReference<T>>(source).listIterator();
        advance();
    }


    private void advance()
    {
        while (cursor.hasNext())
        {
            final WeakReference<T> nextWeakRef = cursor.next();
            current = nextWeakRef.get();
            if (current != null)
            {
                // Found a non-null referent, nice.
                return;
            }
            else
            {
                // Missed the reference, this has been collected.
                // Remove from the iterated collection, ensuring the iterator is
                // also clean.
                cursor.remove();
                synchronized (source)
                {
                    source.remove(nextWeakRef);
                }
            }
        }

        current = null;
    }

    @Override
    public final boolean hasNext()
    {
        return current != null;
    }

    @Override
    public final T next()
    {
        // Holding the referent in current keeps it strongly reachable until it is returned. Past
        // the end, next returns null instead of throwing.
        final T retVal = current;
        advance();
        return retVal;
    }

    @Override
    public final void remove()
    {
        throw new UnsupportedOperationException();
    }
}
