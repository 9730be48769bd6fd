/*
 * Checks the playlist and favourite rules of MySql and the URI handling of MyProvider against the
 * app's database under Robolectric. Before each test two playlists, A and B, are created, with
 * track "one" in A and "two" in B. favorites() reads every favourite through the content resolver
 * and flattens each row to "playlist:track", so tests compare the whole table as a list. The cases
 * cover removing a playlist alone, renaming onto a taken name, where new favourites go, and the
 * columns single-row URIs key on.
 */
package cms.mixvideo.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cms.mixvideo.player.videoplayer.db.MyProvider;
import cms.mixvideo.player.videoplayer.db.MySql;
import cms.mixvideo.player.videoplayer.model.Track;

/** The rules of MySql and MyProvider that the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesRulesTest {

    /**
     * Queries go through the resolver so MyProvider's URI handling is what is tested.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Track track(String id, String title) {
        // Only the id and title are set; the rules checked here use nothing else.
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        return track;
    }

    @Before
    public void setUp() {
        // The asserted lists show the database starts each test empty, so A and B get _id 1 and 2
        // in this order.
        MySql.addPlaylist(RuntimeEnvironment.getApplication(), "A");
        MySql.addPlaylist(RuntimeEnvironment.getApplication(), "B");
        MySql.addFavorite(RuntimeEnvironment.getApplication(), track("1", "one"), "A");
        MySql.addFavorite(RuntimeEnvironment.getApplication(), track("2", "two"), "B");
    }

    private List<String> favorites() {
        List<String> out = new ArrayList<>();
        // Sorted by _id so rows come back in insertion order.
        Cursor c = resolver.query(MyProvider.FAVORITE_URI, null, null, null, "_id");
        while (c.moveToNext())
            out.add(c.getString(c.getColumnIndex("playlist_name")) + ":" + c.getString(c.getColumnIndex("track_name")));
        c.close();
        return out;
    }

    @Test
    public void removingOnlyThePlaylistKeepsItsFavourites() {
        assertTrue(MySql.removePlaylistWithoutElements(RuntimeEnvironment.getApplication(), "A"));
        assertEquals(Arrays.asList("B"), MySql.getPlaylists(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList("A:one", "B:two"), favorites());
        // Once the playlist is gone, removing it again reports false.
        assertFalse(MySql.removePlaylist(RuntimeEnvironment.getApplication(), "A"));
    }

    @Test
    public void renamingToATakenNameChangesNothing() {
        // B is taken, so renaming A to B leaves both the playlists and the favourites as they
        // were.
        MySql.renamePlaylist(RuntimeEnvironment.getApplication(), "A", "B");
        assertEquals(Arrays.asList("A", "B"), MySql.getPlaylists(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList("A:one", "B:two"), favorites());
    }

    @Test
    public void newFavouritesGoLastInBothOrders() {
        MySql.addFavorite(RuntimeEnvironment.getApplication(), track("3", "three"), "A");
        Cursor c = resolver.query(MyProvider.FAVORITE_URI, new String[]{"position_video", "position_playlist"},
                "track_id = ?", new String[]{"3"}, null);
        c.moveToFirst();
        // Positions count from zero: two favourites already exist overall, so the new one gets 2,
        // and A already holds one, so its place in A is 1.
        assertEquals(2, c.getInt(0));
        assertEquals(1, c.getInt(1));
        c.close();
    }

    @Test
    public void providerSingleRowUrisAndDuplicates() {
        ContentValues duplicate = new ContentValues();
        duplicate.put("playlist_name", "A");
        // Inserting a playlist name that already exists returns null.
        assertNull(resolver.insert(MyProvider.PLAYLIST_URI, duplicate));
        // a single favourite URI deletes on track_id, a single playlist URI on _id
        assertEquals(1, resolver.delete(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "2"), null, null));
        assertEquals(Arrays.asList("A:one"), favorites());
        // _id 1 is A, the first playlist added.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(MyProvider.PLAYLIST_URI, "1"), null, null));
        assertEquals(Arrays.asList("B"), MySql.getPlaylists(RuntimeEnvironment.getApplication()));
        // a single playlist URI also updates on _id
        ContentValues renamed = new ContentValues();
        renamed.put("playlist_name", "C");
        // _id 2 is B, renamed here to C.
        assertEquals(1, resolver.update(Uri.withAppendedPath(MyProvider.PLAYLIST_URI, "2"), renamed, null, null));
        assertEquals(Arrays.asList("C"), MySql.getPlaylists(RuntimeEnvironment.getApplication()));
        try {
            // A non-numeric id on a single-row URI throws IllegalArgumentException; the
            // AssertionError below it is not caught, so reaching it fails the test.
            resolver.query(Uri.withAppendedPath(MyProvider.FAVORITE_URI, "abc"), null, null, null, null);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException expected) {
        }
    }
}
