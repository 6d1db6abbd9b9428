/*
 * Keeps a running total over the last 60 minutes in per-minute buckets, with bucket 0 as the
 * current minute. Each add or total call first shifts the buckets by the minutes passed since the
 * last call, so old counts age out without a timer.
 */
package app.location.util;

public final class MinuteBucketCounter
{
    final int bucketCount = 60;
    double[] buckets;
    int lastMinute;

    private final com.gimbal.android.util.d_2 clock;


    public MinuteBucketCounter(final com.gimbal.android.util.d_2 clock)
    {
        super();
        this.clock = clock;
        buckets = new double[bucketCount];
    }


    private void advanceTo()
    {
        final int currentMinute = (int) (clock.a() / 1000 / 60);
        final int delta = currentMinute - lastMinute;
        // If the minute index has gone backwards, every bucket is cleared.
        if (delta < 0)
        {
            for (int i = 0; i < bucketCount; i++)
            {
                buckets[i] = 0;
            }
        }
        else if (delta != 0)
        {
            // Example: a delta of 2 copies buckets 0..57 into 2..59 and then clears 0 and 1. A
            // delta of 60 or more skips the copy and clears everything.
            for (int i = bucketCount - 1; i >= delta; i--)
            {
                buckets[i] = buckets[i - delta];
            }

            final int clear = Math.min(delta - 1, bucketCount - 1);
            // Positions 0 .. clear belong to the minutes that passed without any data.
            for (int i = clear; i >= 0; i--)
            {
                buckets[i] = 0;
            }
        }
        lastMinute = currentMinute;
    }

    public synchronized void add(final double count)
    {
        advanceTo();
        buckets[0] += count;
    }

    public synchronized double total()
    {
        advanceTo();

        double total = 0;
        for (int i = 0; i < bucketCount; i++)
        {
            total += buckets[i];
        }
        return total;
    }

}
