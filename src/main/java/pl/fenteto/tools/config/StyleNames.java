/*
 * Names the classpath stylesheets that App adds to the main scene, comma-separated.
 */
package pl.fenteto.tools.config;

public final class StyleNames {

    public static final String CSS_FILE_PATHS = "css/style.css";

    private StyleNames() {
    }
}
