// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): what triggered a communication.
package com.qsl.faar.protocol;

public enum UserContextEventType { PLACE, PUSH, TIME }
