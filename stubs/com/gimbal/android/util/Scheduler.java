// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the job scheduler handed to jobs; jobs run only when a caller runs them.
package com.gimbal.android.util;

public class Scheduler {
}
