/*
 * Remembers, for the whole process, the directory of the last file chosen, and falls back to the
 * home directory until one is set.
 */
package pl.fenteto.tools.helper;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.filechooser.FileSystemView;

public final class PathsHelper {

    private static Path latestPath;

    private PathsHelper() {

    }

    public static Path getPath() {
        if (latestPath == null) {
            return PathsHelper.getDefaultPath();
        } else {

            return PathsHelper.getLatestPath();
        }
    }

    public static Path getDefaultPath() {
        FileSystemView view = FileSystemView.getFileSystemView();
        return Paths.get(view.getHomeDirectory().getPath());
    }

    /**
     * Stores the parent directory, not the file itself. A path without a parent clears the value,
     * which restores the home-directory default.
     */
    public static void setLatestPath(Path latestPath) {
        PathsHelper.latestPath = latestPath.getParent();
    }

    public static Path getLatestPath() {
        return latestPath;
    }
}
