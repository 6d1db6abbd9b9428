// Stand-in for the Gimbal Android SDK's internal logger (app.core.log): a named logger; writes nothing.
package app.core.log;

public class Logger {
    private final String name;

    Logger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void d(String format, Object... args) {
    }

    public void i(String format, Object... args) {
    }

    public void w(String format, Object... args) {
    }

    public void e(String format, Object... args) {
    }
}
