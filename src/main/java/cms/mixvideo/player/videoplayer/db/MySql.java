/*
 * Static helpers over MyProvider's two tables: playlists (playlist_name) and favourites. Each
 * favourite row holds the track's data, its playlist_name and two orders: position_video across
 * all favourites and position_playlist within its playlist. New rows go one past the largest
 * position through nextPosition. Playlist renames and removals touch both tables, and
 * setNewPosition rewrites one order from a dragged list. Adding, removing and renaming a favourite
 * broadcast Constant.ACTION_UPDATE_MAIN_FAVORITE after the write.
 */
package cms.mixvideo.player.videoplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cms.mixvideo.player.Constant;
import cms.mixvideo.player.videoplayer.model.Track;

/**
 * The favourites and playlists of MyProvider, and the media-store row of a deleted file. A video
 * is in one playlist at a time: the menu offers Add only for a video that is no favourite yet.
 */
public class MySql {

    /** The name the Favorite page gives its "All videos" list, whose order is position_video. */
    public static final String ALL_VIDEOS = "---art---";

    /** Deletes the file and then its media-store row; true when the file is gone. */
    public static boolean removeMedia(Context context, String idMedia, String filePath) {
        // The store row is deleted only when the file was. A failed file delete leaves both in
        // place and returns false.
        boolean isDeleted = new File(filePath).delete();
        if (isDeleted) {
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media._ID + " = ?", new String[]{idMedia});
        }
        return isDeleted;
    }

    /** True when the video has a favourite row in any playlist. */
    public static boolean isFavorite(Context context, Track track) {
        Cursor cursor = context.getContentResolver().query(MyProvider.FAVORITE_URI, new String[]{"_id"},
                "track_id = ?", new String[]{track.getId()}, null);
        boolean isFavorite = cursor.getCount() > 0;
        cursor.close();
        return isFavorite;
    }

    /** The playlists' names, in the order they were made. */
    public static List<String> getPlaylists(Context context) {
        List<String> list = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(MyProvider.PLAYLIST_URI, new String[]{"playlist_name"},
                null, null, "_id");
        while (cursor.moveToNext()) list.add(cursor.getString(0));
        cursor.close();
        return list;
    }

    /** The playlist that holds the video, or null. */
    public static String getPlaylistOf(Context context, Track track) {
        String name = null;
        Cursor cursor = context.getContentResolver().query(MyProvider.FAVORITE_URI, new String[]{"playlist_name"},
                "track_id = ?", new String[]{track.getId()}, null);
        // With several rows for the track, the first row returned wins; with no row the result
        // stays null.
        if (cursor.moveToFirst()) name = cursor.getString(0);
        cursor.close();
        return name;
    }

    /** Makes a playlist; a name that is taken makes none (playlist_name is UNIQUE). */
    public static void addPlaylist(Context context, String playlistName) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        context.getContentResolver().insert(MyProvider.PLAYLIST_URI, values);
    }

    /** Adds the video to the playlist as the last favourite of both orders. */
    public static void addFavorite(Context context, Track track, String playlistName) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        values.put("type", track.getType());
        values.put("channel_id", track.getChannelId());
        values.put("channel_title", track.getChannelTitle());
        values.put("track_id", track.getId());
        values.put("track_name", track.getTitle());
        values.put("track_duration", String.valueOf(track.getDuration()));
        values.put("stream", track.getPath());
        // Global order: one past the largest position_video among all favourites.
        values.put("position_video", nextPosition(context, "position_video", null, null));
        // Per-playlist order: only this playlist's rows count, so the first video of a new
        // playlist gets 0.
        values.put("position_playlist", nextPosition(context, "position_playlist",
                "playlist_name = ?", new String[]{playlistName}));
        context.getContentResolver().insert(MyProvider.FAVORITE_URI, values);
        context.sendBroadcast(new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE));
    }

    /**
     * Returns MAX(column)+1 over the rows the selection matches, or 0 when none match. Gaps are
     * not filled: positions 0, 1 and 4 give 5.
     */
    private static int nextPosition(Context context, String column, String selection, String[] selectionArgs) {
        int next = 0;
        Cursor cursor = context.getContentResolver().query(MyProvider.FAVORITE_URI,
                new String[]{"MAX(" + column + ")", "COUNT(*)"}, selection, selectionArgs, null);
        // COUNT decides the empty case, where MAX is SQL NULL; with no rows, next stays 0.
        if (cursor.moveToFirst() && cursor.getInt(1) > 0) next = cursor.getInt(0) + 1;
        cursor.close();
        return next;
    }

    /**
     * Deletes the video's favourite row of the playlist; with no playlist (the player, the All
     * videos list) its rows wherever they are.
     */
    public static void removeFavorite(Context context, Track track, String playlistName) {
        String selection = null;
        String[] selectionArgs = null;
        // A null or empty name leaves the selection null, so the delete matches on trackUri alone.
        if (!TextUtils.isEmpty(playlistName)) {
            selection = "playlist_name = ?";
            selectionArgs = new String[]{playlistName};
        }
        context.getContentResolver().delete(trackUri(track), selection, selectionArgs);
        context.sendBroadcast(new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE));
    }

    /** Changes the shown name (track_name) of the video's favourite row. */
    public static void renameFavorite(Context context, Track track, String playlistName, String newName) {
        String selection = null;
        String[] selectionArgs = null;
        // As in removeFavorite, an empty playlist name drops the filter, so the name changes in
        // every playlist holding the track.
        if (!TextUtils.isEmpty(playlistName)) {
            selection = "playlist_name = ?";
            selectionArgs = new String[]{playlistName};
        }
        ContentValues values = new ContentValues();
        values.put("track_name", newName);
        context.getContentResolver().update(trackUri(track), values, selection, selectionArgs);
        context.sendBroadcast(new Intent(Constant.ACTION_UPDATE_MAIN_FAVORITE));
    }

    /** Moves the video's favourite row to the end of another playlist. */
    public static void moveFavorite(Context context, Track track, String playlistName) {
        // position_video is not touched, so the video keeps its place in the All videos order.
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        // Read before the update, while the row is not yet in the target playlist, so it lands
        // after that playlist's last position: a last of 3 gives 4.
        values.put("position_playlist", nextPosition(context, "position_playlist",
                "playlist_name = ?", new String[]{playlistName}));
        // No playlist filter and no broadcast; the calling screen reports the move through
        // RESULT_OK.
        context.getContentResolver().update(trackUri(track), values, null, null);
    }

    /** The provider's single favourite URI, which matches the row on track_id. */
    private static Uri trackUri(Track track) {
        return Uri.withAppendedPath(MyProvider.FAVORITE_URI, track.getId());
    }

    /**
     * Renames the playlist and its favourites with it. The provider's single-playlist update
     * filters on a column the table lacks, so this goes through the table URI. A name that is
     * taken changes nothing.
     */
    public static void renamePlaylist(Context context, String oldName, String newName) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", newName);
        String[] selectionArgs = {oldName};
        try {
            // The playlist table goes first. If this update throws SQLiteException, the method
            // returns before any favourite is renamed.
            resolver.update(MyProvider.PLAYLIST_URI, values, "playlist_name = ?", selectionArgs);
        } catch (SQLiteException e) {
            return;
        }
        // Same values and selection: every favourite of oldName takes newName.
        resolver.update(MyProvider.FAVORITE_URI, values, "playlist_name = ?", selectionArgs);
    }

    /** Removes the playlist and its favourites. */
    public static boolean removePlaylist(Context context, String playlistName) {
        String[] selectionArgs = {playlistName};
        // Favourites are deleted first. The result reflects only the playlist delete, true when a
        // row with that name existed.
        context.getContentResolver().delete(MyProvider.FAVORITE_URI, "playlist_name = ?", selectionArgs);
        return context.getContentResolver().delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", selectionArgs) > 0;
    }

    /** Removes only the playlist; its favourites stay in the All videos list. */
    public static boolean removePlaylistWithoutElements(Context context, String playlistName) {
        // The favourites keep their playlist_name, which then names no playlist.
        return context.getContentResolver().delete(MyProvider.PLAYLIST_URI, "playlist_name = ?",
                new String[]{playlistName}) > 0;
    }

    /**
     * Stores the order of the dragged list: the track ids in their new order. ALL_VIDEOS orders
     * all favourites (position_video), a playlist's name orders its own (position_playlist).
     */
    public static void setNewPosition(Context context, LinkedList<String> trackIds, String playlistName) {
        ContentResolver resolver = context.getContentResolver();
        boolean isAllVideos = ALL_VIDEOS.equals(playlistName);
        // Positions restart at 0 in list order: ids [x, y, z] get 0, 1 and 2, whatever they had
        // before.
        int position = 0;
        for (String trackId : trackIds) {
            ContentValues values = new ContentValues();
            if (isAllVideos) {
                values.put("position_video", position);
                // Filters on track id only, so every favourite row with that id gets this number.
                resolver.update(MyProvider.FAVORITE_URI, values, "track_id = ?", new String[]{trackId});
            } else {
                values.put("position_playlist", position);
                // Limited to this playlist's row, so the track's rows in other playlists keep
                // their position_playlist.
                resolver.update(MyProvider.FAVORITE_URI, values, "track_id = ? AND playlist_name = ?",
                        new String[]{trackId, playlistName});
            }
            position++;
        }
    }
}
