/*
 * Stands in for the system media store in tests. install creates an empty in-memory video table
 * and registers this class under the "media" authority. addVideo puts rows in, and the provider
 * methods run queries, inserts, updates and deletes against that same table. install must run
 * before addVideo or any query, because both use the static database it creates.
 */
package cms.mixvideo.player;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The host's part of the tests: Robolectric has no media store, so this registers an in-memory
 * provider for the "media" authority that answers the video queries with rows a test makes.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static, so the helper methods and the provider instance that Robolectric creates share one
     * database.
     */
    private static SQLiteDatabase db;

    /** Registers the provider with an empty video table. */
    public static void install() {
        // A null path gives an in-memory database, which is empty for every install.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _display_name TEXT,"
                + " _data TEXT, date_added INTEGER, date_modified INTEGER, duration INTEGER, _size INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT, width INTEGER, height INTEGER, resolution TEXT,"
                + " mime_type TEXT)");
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Adds a video row (640x360 mp4) and gives its id. */
    public static long addVideo(String title, String path, String bucket, long durationMs, long size, long dateAdded) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("_display_name", title + ".mp4");
        v.put("_data", path);
        v.put("date_added", dateAdded);
        v.put("date_modified", dateAdded);
        v.put("duration", durationMs);
        v.put("_size", size);
        // The bucket id comes from the name's hash, so videos with the same bucket name group
        // together.
        v.put("bucket_id", String.valueOf(bucket.hashCode()));
        v.put("bucket_display_name", bucket);
        v.put("width", 640);
        v.put("height", 360);
        v.put("resolution", "640x360");
        v.put("mime_type", "video/mp4");
        // Returns the new row id, or -1 when the insert fails.
        return db.insert("video", null, v);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A URI ending in a number is taken as a single row. For example, ".../video/media/7" with
     * "title=?" gives "(title=?) AND _id=7", and with no selection gives "_id=7". Other URIs keep
     * the selection as given.
     */
    private static String where(Uri uri, String selection) {
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            long id = ContentUris.parseId(uri);
            return selection == null ? "_id=" + id : "(" + selection + ") AND _id=" + id;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = db.query("video", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        // The cursor watches the external video URI, so a notifyChange on that URI reaches loaders
        // holding it.
        c.setNotificationUri(getContext().getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // One type for every URI, whether it names a row or the table.
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Whatever URI was given, the answer is the external video URI with the new row id
        // appended.
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, db.insert("video", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("video", values, where(uri, selection), selectionArgs);
    }
}
