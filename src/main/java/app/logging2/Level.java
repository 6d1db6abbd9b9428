/*
 * Levels ranked 2 to 6; valueOf() returns the rank LogLevelConfig compares.
 */
package app.logging2;

public enum Level {
    TRACE(2),

    DEBUG(3),

    INFO(4),

    WARN(5),

    ERROR(6);

    private int level;

    Level(int level) {
        this.level = level;
    }

    public int valueOf() {
        return level;
    }
}
