/*
 * init returns at once whatever name it gets, and the private constructor leaves the class with no
 * instances.
 */
package app.common;

/**
 * Called from the static initialisers of the place engine's classes with the class name. There is
 * nothing to set up per class, so it does nothing.
 */
public final class ClassLoaderInit {
    private ClassLoaderInit() {
    }

    public static void init(String className) {
    }
}
