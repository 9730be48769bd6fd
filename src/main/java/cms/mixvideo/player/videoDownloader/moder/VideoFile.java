/*
 * Describes one video on disk; DownloadActivity builds one per matching file, passing the
 * extension as the type and the duration it read. Only the name and path can change after
 * construction. The other fields are fixed, and the date is formatted only when asked for.
 */
package cms.mixvideo.player.videoDownloader.moder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A downloaded video file: its name without the extension, its path, its type (the extension),
 * when it was last changed and its duration in milliseconds.
 */
public class VideoFile {
    private String name;
    private String path;
    private String type;
    private long lastModified;
    private long duration;

    public VideoFile(String name, String path, String type, long lastModified, long duration) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.lastModified = lastModified;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name cut to at most length characters, with "..." at the end when it was cut.
     */
    public String getNameByLength(int length) {
        // A length of 10 on "holiday_clip" (12 characters) gives "holiday_cl...", so the result
        // can be up to length+3 long.
        if (name.length() <= length) {
            return name;
        }
        return name.substring(0, length) + "...";
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getLastModifiedString() {
        // Builds a new formatter on every call, using the device's default locale and time zone.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(lastModified));
    }

    public long getDuration() {
        return duration;
    }
}
