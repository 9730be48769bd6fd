/*
 * A Parcelable value object. fromMediaCursor and fromFavoriteCursor copy the columns of one row by
 * name, folder tracks are built with the setters, and writeToParcel and CREATOR carry all nine
 * fields so a Track can travel in an Intent extra. Fields a source lacks stay null, or 0 for
 * duration.
 */
package cms.mixvideo.player.videoplayer.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One video as the lists, the player and the menu pass it around. It is built from a media-store
 * row or from a favourites row (table_favorite), or by hand for a folder (id and title only).
 */
public class Track implements Parcelable {

    /**
     * The media-store _ID, the favourite's track_id, or the folder name for a folder track.
     */
    private String id;
    /**
     * Set only from media-store rows (DISPLAY_NAME); getName falls back to title.
     */
    private String name;
    private String title;
    private String path;
    /** The video size as "width_height"; the player reads it to pick the orientation. */
    private String videoSize;
    private String channelId;
    /** The folder (bucket) the video is in. */
    private String channelTitle;
    /**
     * "media" for media-store and folder tracks; a favourite keeps its stored type.
     */
    private String type;
    /**
     * Stays 0 when the source column is null.
     */
    private long duration;

    public Track() {
    }

    /** A row of MediaStore.Video.Media. */
    public static Track fromMediaCursor(Cursor c) {
        Track track = new Track();
        track.id = getString(c, MediaStore.Video.Media._ID);
        track.name = getString(c, MediaStore.Video.Media.DISPLAY_NAME);
        track.title = getString(c, MediaStore.Video.Media.TITLE);
        track.path = getString(c, MediaStore.Video.Media.DATA);
        String width = getString(c, MediaStore.Video.Media.WIDTH);
        String height = getString(c, MediaStore.Video.Media.HEIGHT);
        // Set only when both are known: a width of 1920 and a height of 1080 give "1920_1080".
        // Otherwise it stays null.
        if (width != null && height != null)
            track.videoSize = width + "_" + height;
        track.channelId = getString(c, MediaStore.Video.Media.BUCKET_ID);
        track.channelTitle = getString(c, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        track.type = "media";
        String duration = getString(c, MediaStore.Video.Media.DURATION);
        if (duration != null)
            track.duration = Long.parseLong(duration);
        return track;
    }

    /** A row of table_favorite; its shown name is track_name. */
    public static Track fromFavoriteCursor(Cursor c) {
        Track track = new Track();
        track.id = getString(c, "track_id");
        track.title = getString(c, "track_name");
        track.path = getString(c, "stream");
        track.channelId = getString(c, "channel_id");
        track.channelTitle = getString(c, "channel_title");
        track.type = getString(c, "type");
        String duration = getString(c, "track_duration");
        if (duration != null)
            track.duration = Long.parseLong(duration);
        return track;
    }

    /**
     * The column must be in the cursor's projection; getColumnIndex returns -1 for an unknown
     * name.
     */
    private static String getString(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The name to show: the file name, or the title when the track has none (a folder, a favourite). */
    public String getName() {
        return name != null ? name : title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel field for field, so a new
        // field has to be added to both.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(videoSize);
        dest.writeString(channelId);
        dest.writeString(channelTitle);
        dest.writeString(type);
        dest.writeLong(duration);
    }

    /**
     * The Parcelable creator that rebuilds a Track from an Intent extra such as EXTRA_TRACK.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            Track track = new Track();
            track.id = in.readString();
            track.name = in.readString();
            track.title = in.readString();
            track.path = in.readString();
            track.videoSize = in.readString();
            track.channelId = in.readString();
            track.channelTitle = in.readString();
            track.type = in.readString();
            track.duration = in.readLong();
            return track;
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
