// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the job queue; it holds the jobs it is given.
package com.gimbal.android.jobs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class e_2 {
    private final List<d_2> jobs = new ArrayList<>();

    public synchronized void a(d_2... added) {
        jobs.addAll(Arrays.asList(added));
    }
}
