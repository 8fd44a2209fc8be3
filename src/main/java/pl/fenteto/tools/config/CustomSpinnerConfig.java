/*
 * Holds fixed spinner animation settings; a CYCLE_COUNT of -1 equals JavaFX Animation.INDEFINITE,
 * which repeats until stopped.
 */
package pl.fenteto.tools.config;

/**
 * Configuration of spinner animations displayed in the application.
 */
public final class CustomSpinnerConfig {

    private CustomSpinnerConfig() {
    }

    public static final int CYCLE_COUNT = -1;
    public static final int RADIUS = 15;
    public static final int START_ANGLE = 0;
    public static final int LENGTH = 40;
}
