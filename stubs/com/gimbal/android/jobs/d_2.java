// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a job the job queue holds.
package com.gimbal.android.jobs;

public abstract class d_2 {
    public abstract void run() throws Exception;
}
