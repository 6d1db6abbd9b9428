// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the job scheduler under its obfuscated name.
package com.gimbal.android.util;

public class b extends Scheduler {
}
