// Stand-in for the Gimbal SDK internal class set-up hook: gives the class its logger.
package sdk.core.log;

public final class ClassLoaderInit {
    private ClassLoaderInit() {
    }

    public static Logger init(String className) {
        return new Logger(className);
    }
}
