package pl.fenteto.tools.view.util;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;

public class PathsUtil {

    private static final String PROPERTY_USER_HOME = "user.home";
    private static final String PROPERTY_OS_NAME = "os.name";
    private static final String WINDOWS_OS_PREFIX = "Windows";
    private static final String WINDOWS_DESKTOP_PATH_SUFFIX = "\\Desktop";

    private static Path latestPath;

    private PathsUtil() {
    }

    /**
     * Method returns default path or latest path adopted in resource chooser.
     *
     * @return path.
     */
    public static Path getPath() {
        if (latestPath == null) {
            return getDefaultPath();
        }
        return getLatestPath();
    }

    /**
     * Method returns user home path, extended with Desktop on Windows.
     *
     * @return default path.
     */
    public static Path getDefaultPath() {
        String defaultPath = System.getProperty(PROPERTY_USER_HOME);
        String osName = System.getProperty(PROPERTY_OS_NAME);

        if (StringUtils.isNotBlank(osName)) {
            if (osName.startsWith(WINDOWS_OS_PREFIX)) {
                defaultPath += WINDOWS_DESKTOP_PATH_SUFFIX;
            }
        }
        return Paths.get(defaultPath);
    }

    /**
     * Method stores the parent of the selected resource as latest fileChooser path.
     *
     * @param latestPath latest resource path.
     */
    public static void setLatestPath(Path latestPath) {
        PathsUtil.latestPath = latestPath.getParent();
    }

    /**
     * Method returns fileChooser path adopted as latest selected (if was adopted).
     *
     * @return fileChooser path.
     */
    public static Path getLatestPath() {
        return PathsUtil.latestPath;
    }
}
