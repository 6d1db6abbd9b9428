// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the job context handed to jobs.
package com.gimbal.android.util;

public class JobContext extends Scheduler {
}
