// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): facts about the device system (obfuscated).
package com.gimbal.internal.util;

public class e_2 extends Settings2 {
}
