/*
 * Deletes a file by path and reports whether this call removed something.
 */
package cms.mixvideo.player.videoDownloader.cont.util;

import java.io.File;

public class FileUtils {
    /**
     * Deletes the file at path. True only when a file was there and is now gone.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing path gives false without calling delete.
        return file.exists() && file.delete();
    }
}
