/*
 * Exposes one SQLite database of playlists, favourites and last-viewed entries through a
 * ContentProvider. A static UriMatcher turns each table path, with or without a trailing numeric
 * segment, into one of six codes. insert, query, update and delete each switch on that code to
 * pick the table; for a single-item URI, query, update and delete also add a condition built from
 * the trailing number. The nested AppDB helper defines the three tables, and each write notifies
 * observers of the request URI.
 */
package cms.mixvideo.player.videoplayer.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

    public static final String AUTHORITY = "photovideo.art.videoplayer3d.authorities_my_provider";

    private static final String TAG = "AppProvider";
    private static final String TABLE_PLAYLIST = "table_playlist";
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String TABLE_LAST_VIEW = "table_last_view";
    private static final String _ID = "_id";

    private static final String TRACK_ID = "track_id";

    /**
     * The root URI matches no pattern in sUriMatcher, so passing it to any method here reaches the
     * IllegalArgumentException branch.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"	+ AUTHORITY + "/");
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PLAYLIST);
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITE);
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_LAST_VIEW);

    /**
     * These codes are what sUriMatcher.match returns. UriMatcher.NO_MATCH is -1, so it cannot
     * collide with them.
     */
    public static final int ALL_FAVORITE = 1;
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST= 4;
    public static final int ALL_LAST_VIEW = 5;
    public static final int SINGLE_LAST_VIEW= 6;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private AppDB mDatabase;

    static {
        // "#" matches digits only. For example, table_playlist/7 maps to SINGLE_PLAYLIST, while
        // table_playlist/abc matches nothing. This is why the last segment can later be pasted
        // into SQL without quotes.
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
    }

    /**
     * AppDB helper class to manage database creation and version management.
     */
    private static class AppDB extends SQLiteOpenHelper {

        public static final String DATABASE_NAME = "db_watch_video";
        public static final int DATABASE_VERSION = 1;

        /**
         * The helper only records the name and version; SQLiteOpenHelper creates or opens the file
         * on the first getWritableDatabase or getReadableDatabase call.
         */
        public AppDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * playlist_name is UNIQUE, so inserting a second playlist with the same name fails.
         * Favourite rows carry the track's metadata as text, and SQLite fills date_added at insert
         * time when the caller leaves it out.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            //create table playlists
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST + " ( "

                    + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "playlist_name VARCHAR UNIQUE"

                    + ");");


            // create table favorites
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " ( "

                    + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "position_video INTEGER DEFAULT 0, "
                    + "position_playlist INTEGER DEFAULT 0, "

                    + "other VARCHAR, "
                    + "playlist_name VARCHAR, "

                    // video
                    + "type VARCHAR,"
                    + "channel_id VARCHAR,"
                    + "channel_title VARCHAR,"
                    + TRACK_ID + " VARCHAR,"
                    + "track_name VARCHAR,"
                    + "track_duration VARCHAR,"
                    + "stream VARCHAR,"
                    + "artwork VARCHAR,"
                    + "publishedAt VARCHAR,"

                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP"

                    + ");");

            // create table last view
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW + " ( "

                    + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

                    + "other VARCHAR, "

                    + TRACK_ID + " VARCHAR,"

                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP"

                    + ");");
        }

        /**
         * Because every CREATE uses IF NOT EXISTS, rerunning onCreate only adds missing tables.
         * Existing tables keep their rows and their old columns.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "on upgrade table");
            onCreate(db);
        }
    }

    /**
     * The path number is matched against track_id for favourites and last-viewed rows, but against
     * _id for playlists. For example, table_favorite/42 with where "playlist_name = ?" becomes
     * "(playlist_name = ?) AND track_id = 42", and whereArgs still bind only the caller's
     * placeholders. A table URI with a null where deletes every row in that table.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = -1;
        String CHOOSE_TABLE;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                CHOOSE_TABLE = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                CHOOSE_TABLE = TABLE_FAVORITE;
                String track_id = uri.getLastPathSegment();
                // The path digits go into the clause unquoted and are ANDed after any
                // caller-supplied clause, which is bracketed so its own OR cannot widen the match.
                if (TextUtils.isEmpty(where)) {
                    where = TRACK_ID + " = " + track_id;
                } else {
                    where = "(" + where + ") AND " + TRACK_ID + " = " + track_id;
                }

                break;
            case ALL_PLAYLIST:
                CHOOSE_TABLE = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                CHOOSE_TABLE = TABLE_PLAYLIST;
                String playlist_id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where)) {
                    where = _ID + " = " + playlist_id;
                } else {
                    where = "(" + where + ") AND " + _ID + " = " + playlist_id;
                }
                break;

            case ALL_LAST_VIEW:
                CHOOSE_TABLE = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                CHOOSE_TABLE = TABLE_LAST_VIEW;
                String last_view_track_id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where)) {
                    where = TRACK_ID + " = " + last_view_track_id;
                } else {
                    where = "(" + where + ") AND " + TRACK_ID + " = " + last_view_track_id;
                }
                break;

            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        count = db.delete(CHOOSE_TABLE, where, whereArgs);
        // Observers are notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Table URIs report a directory (cursor list) type and single-item URIs report an item type;
     * anything else throws.
     */
    @Override
    public String getType(Uri uri) {
        String type;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE :
                type = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.sampledev.all_favorite";
                break;
            case SINGLE_FAVORITE :
                type = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.sampledev.single_favorite";
                break;
            case ALL_PLAYLIST :
                type = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.sampledev.all_playlist";
                break;
            case SINGLE_PLAYLIST :
                type = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.sampledev.single_playlist";
                break;

            case ALL_LAST_VIEW :
                type = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.sampledev.all_last_view";
                break;
            case SINGLE_LAST_VIEW :
                type = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.sampledev.single_last_view";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

    /**
     * Returns true after building the helper; no database file is touched until the first query or
     * write.
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "on create DB");
        mDatabase = new AppDB(getContext());
        return true;
    }

    /**
     * Values must be non-null. A single-item URI inserts into the same table as its table URI, and
     * its numeric segment plays no part in the row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null)
            throw new NullPointerException();
        Uri newItem = null;
        String CHOOSE_TABLE;
        // The database is opened before the URI is checked, so an unknown URI still opens it and
        // then throws.
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                CHOOSE_TABLE = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                CHOOSE_TABLE = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
                CHOOSE_TABLE = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                CHOOSE_TABLE = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
                CHOOSE_TABLE = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                CHOOSE_TABLE = TABLE_LAST_VIEW;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        // SQLiteDatabase.insert returns the new row id, or -1 on error, such as a duplicate
        // playlist_name. Row ids start at 1, so "id > 0" separates success from failure. For
        // example, a new favourite with id 12 yields table_favorite/12. On failure the method
        // returns null and sends no notification.
        long id = db.insert(CHOOSE_TABLE, null, values);
        if (id > 0) {
            newItem = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
        } else {
            Log.i(TAG, "NOT INSERTED");
        }
        return newItem;
    }

    /**
     * For single-item URIs, appendWhere adds a condition that SQLiteQueryBuilder ANDs with the
     * caller's where. Here the path number is compared with _id in all three tables, whereas
     * delete compares it with track_id for favourites and last-viewed rows, and update does so for
     * favourites.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String where,
                        String[] whereArgs, String sortOrder) {
        String CHOOSE_TABLE;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                CHOOSE_TABLE = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                CHOOSE_TABLE = TABLE_FAVORITE;
                builder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            case ALL_PLAYLIST:
                CHOOSE_TABLE = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                CHOOSE_TABLE = TABLE_PLAYLIST;
                builder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            case ALL_LAST_VIEW:
                CHOOSE_TABLE = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                CHOOSE_TABLE = TABLE_LAST_VIEW;
                builder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        Log.i("query", CHOOSE_TABLE);
        // The selection and its arguments are logged only when both are given.
        if(where != null && whereArgs != null) {
            Log.i("query", where);
            Log.i("query", Arrays.toString(whereArgs));
        }
        builder.setTables(CHOOSE_TABLE);
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        // There is no grouping or HAVING clause; only projection, selection and sort order pass
        // through.
        Cursor cursor = builder.query(db, projection, where, whereArgs, null, null, sortOrder);

        // Binding the cursor to the request URI lets the notifyChange calls in the write methods
        // reach anyone observing this result.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // The table starts as favourites, so the two favourite cases leave it as set and only the
        // other cases reassign it.
        String CHOOSE_TABLE = TABLE_FAVORITE;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                break;
            case SINGLE_FAVORITE:
                // For favourites the path number matches track_id. The playlist and last-viewed
                // cases below match _id instead.
                String track_id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where)) {
                    where = TRACK_ID + " = "+ track_id;
                } else {
                    where = "(" + where + ") AND " + TRACK_ID + " = " + track_id;
                }
                break;
            case ALL_PLAYLIST:
                CHOOSE_TABLE = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                CHOOSE_TABLE = TABLE_PLAYLIST;
                String playlist_id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where)) {
                    where = _ID + " = " + playlist_id;
                } else {
                    where = "(" + where + ") AND " + _ID + " = " + playlist_id;
                }
                break;
            case  ALL_LAST_VIEW:
                CHOOSE_TABLE = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                CHOOSE_TABLE = TABLE_LAST_VIEW;
                String last_view_id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where)) {
                    where = " " + _ID + " = " + last_view_id;
                } else {
                    where = "(" + where + ") AND " + _ID + " = " + last_view_id;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);

        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();

        // Returns the number of rows changed, and notifies observers of the request URI whether or
        // not any row matched.
        final int count = db.update(CHOOSE_TABLE, values, where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
