// Stand-in for the Gimbal SDK's internals (used by app/events2): the diagnostics recorder the SDK's services share; it records nothing.
package app.core.internal.diagnostics.recording;

public class DiagnosticsRecorder {
}
