/*
 * Drives the video menu, the move and create playlist screens and the Favorite page under
 * Robolectric, then checks the intents they start, their dialogs, toasts and the favourites rows.
 * The tests run against the app's favourites provider and a fake media store. setUp installs
 * FakeMediaStore, makes three real files named Beach, Alps and Cathedral in a temporary folder,
 * and reads each back as a Track, so every test starts from those three tracks in that order.
 * Helpers build the menu from an intent, press buttons on the latest dialog, pop the next started
 * activity, list favourites as "playlist:track" strings and open the Favorite page from the
 * drawer. Some writes land after the click returns, so waitFor polls the main looper until a
 * condition holds.
 */
package cms.mixvideo.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cms.mixvideo.player.FakeMediaStore;
import cms.mixvideo.player.MusicXApplication;
import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.db.MyProvider;
import cms.mixvideo.player.videoplayer.db.MySql;
import cms.mixvideo.player.videoplayer.dragsortlist.DragSortListView;
import cms.mixvideo.player.videoplayer.fragment.Fragment_Favorite;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.player_video.Video_Player_ActivityVideoPlayer;

/** The video menu, playlists and favourites, and the Favorite page. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Gives each test its own files, so a test that deletes one cannot affect another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance per test, so this activity is fresh each time. It supplies the
     * ContentResolver and the Context for every MySql call.
     */
    private final Activity context = Robolectric.setupActivity(Activity.class);
    /**
     * Filled in setUp in the order Beach, Alps, Cathedral, and the tests rely on that order: index
     * 0 is Beach, 1 is Alps and 2 is Cathedral.
     */
    private final List<Track> tracks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // As Android 14 does for apps that target 34: a receiver registered with no export flag throws.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // These statics on Video_Player_ActivityBase outlive a single test, so they are reset
        // here. With isBuiltInVideoViewer true, opening a video starts
        // Video_Player_ActivityVideoPlayer, as the first test asserts.
        Video_Player_ActivityBase.sLayout = 0;
        Video_Player_ActivityBase.isBuiltInVideoViewer = true;
        // Must run before addVideo and before any query, because both go to the store it installs.
        FakeMediaStore.install();
        for (String name : new String[]{"Beach", "Alps", "Cathedral"}) {
            String path = folder.newFile(name + ".mp4").getAbsolutePath();
            // "Camera" is the folder the menu's folder entry later passes on as both the id and
            // the name of the gallery's track.
            long id = FakeMediaStore.addVideo(name, path, "Camera", 20000, 1000, 100);
            // Reads the new row back through its id-suffixed URI, so the Track is built by
            // Track.fromMediaCursor from the same columns the app reads.
            Cursor c = context.getContentResolver().query(
                    Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id), null, null, null, null);
            // Moves onto the single returned row; without this step fromMediaCursor would read
            // from before the first row.
            c.moveToFirst();
            tracks.add(Track.fromMediaCursor(c));
            c.close();
        }
    }

    /**
     * Tries up to 300 rounds of 10 ms, about three seconds of wall time. Each round runs pending
     * main-looper work, so results posted back from other threads get applied.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checks the condition once more after the loop, so running out of rounds fails with
        // "timed out" instead of passing silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The favourites' values of one column: "playlist_name:track_name" when column is null. */
    private List<String> favorites(String selection, String sortOrder) {
        // Hands selection and sortOrder straight to the provider; with both null it returns every
        // favourite in the provider's order. Each row becomes "playlist_name:track_name", for
        // example "A:Beach".
        List<String> out = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MyProvider.FAVORITE_URI, null, selection, null, sortOrder);
        while (c.moveToNext())
            out.add(c.getString(c.getColumnIndex("playlist_name")) + ":" + c.getString(c.getColumnIndex("track_name")));
        c.close();
        return out;
    }

    /**
     * EXTRA_IS_FAVORITE is derived from playlistName. A null name opens the menu for a plain
     * video, and a name opens it for that playlist's favourite. The cast to Parcelable picks the
     * Parcelable overload of putExtra.
     */
    private Video_Player_MenuActivitymain menu(Track track, String playlistName, boolean fromPlayer) {
        Intent intent = new Intent(context, Video_Player_MenuActivitymain.class)
                .putExtra("EXTRA_TRACK", (Parcelable) track)
                .putExtra("EXTRA_IS_FAVORITE", playlistName != null)
                .putExtra("EXTRA_IS_FROM_PLAYER", fromPlayer)
                .putExtra("EXTRA_PLAYLIST_NAME", playlistName);
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        return Robolectric.buildActivity(Video_Player_MenuActivitymain.class, intent).setup().get();
    }

    /**
     * Always acts on the most recent dialog, so the caller must have just opened the one it means
     * to press. Idling afterwards runs the work the click posted before the test asserts.
     */
    private static AlertDialog clickDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * Each call removes one intent from the shadow's queue, so calls must follow the starts they
     * check, in order.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Two playlists: A holds Beach and Alps, B holds Cathedral. */
    private void twoPlaylists() {
        // Both playlists are created before any favourite is added. Favourites are added in order,
        // so A lists Beach before Alps by position_playlist, as the page tests expect.
        MySql.addPlaylist(context, "A");
        MySql.addPlaylist(context, "B");
        MySql.addFavorite(context, tracks.get(0), "A");
        MySql.addFavorite(context, tracks.get(1), "A");
        MySql.addFavorite(context, tracks.get(2), "B");
    }

    @Test
    public void menuOpensSharesShowsInfoOpensFolderAndDeletes() {
        // A plain video's menu: opening the video puts the chosen track first in EXTRA_VIDEOS, and
        // the menu finishes.
        Video_Player_MenuActivitymain menu = menu(tracks.get(0), null, false);
        menu.findViewById(R.id.menuOpenVideo).performClick();
        Intent player = started(menu, Video_Player_ActivityVideoPlayer.class);
        ArrayList<Track> videos = player.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(tracks.get(0).getPath(), videos.get(0).getPath());
        assertTrue(menu.isFinishing());

        // A new menu is built because the previous one finished.
        menu = menu(tracks.get(0), null, false);
        menu.findViewById(R.id.menuInfo).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(info).getMessage().toString().contains(tracks.get(0).getPath()));

        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new android.content.pm.ActivityInfo();
        target.activityInfo.packageName = "share.target";
        target.activityInfo.name = "Share";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(send, target);
        menu.findViewById(R.id.menuShareLink).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///" + tracks.get(0).getPath()), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", shared.getType());

        // For a plain video the folder entry is visible. It opens the gallery with a track whose
        // id and name are both the folder "Camera".
        menu = menu(tracks.get(0), null, false);
        View folderEntry = menu.findViewById(R.id.menuCategory);
        assertEquals(View.VISIBLE, folderEntry.getVisibility());
        folderEntry.performClick();
        Track folderTrack = started(menu, Video_Player_ActivityGallery.class).getParcelableExtra("EXTRA_TRACK");
        assertEquals("Camera", folderTrack.getId());
        assertEquals("Camera", folderTrack.getName());

        // Deletes Alps after confirming the dialog. The file must be gone from disk, its row gone
        // from the media store, and the menu must finish.
        menu = menu(tracks.get(1), null, false);
        menu.findViewById(R.id.menuDelete).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(tracks.get(1).getPath()).exists());
        Cursor rows = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_id = ?", new String[]{tracks.get(1).getId()}, null);
        assertEquals(0, rows.getCount());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void deleteThatFailsShowsCannotDeleteAndKeepsTheMenu() {
        // With the file already removed, the delete fails: the menu shows cannot_delete_file and
        // stays open.
        new File(tracks.get(0).getPath()).delete();
        Video_Player_MenuActivitymain menu = menu(tracks.get(0), null, false);
        menu.findViewById(R.id.menuDelete).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(menu.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void addToANewPlaylistMakesTheVideoAFavourite() {
        Track track = tracks.get(0);
        // Opened from the player: the open and remove entries are hidden, and only add remains.
        Video_Player_MenuActivitymain menu = menu(track, null, true);
        assertEquals(View.GONE, menu.findViewById(R.id.menuOpenVideo).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menuRemoveToFavorite).getVisibility());
        menu.findViewById(R.id.menuAddToFavorite).performClick();
        Intent moveIntent = started(menu, Video_Player_ActivityMoveToPlaylist.class);
        Video_Player_ActivityMoveToPlaylist move =
                Robolectric.buildActivity(Video_Player_ActivityMoveToPlaylist.class, moveIntent).setup().get();

        // The create screen rejects an empty name with empty_field and stays open. After "Trips"
        // is typed, it finishes with RESULT_OK.
        move.findViewById(R.id.newPlaylist).performClick();
        Intent createIntent = started(move, Video_Player_ActivityCreatePlaylist.class);
        Video_Player_ActivityCreatePlaylist create =
                Robolectric.buildActivity(Video_Player_ActivityCreatePlaylist.class, createIntent).setup().get();
        create.findViewById(R.id.create).performClick();
        assertEquals(create.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.playlist)).setText("Trips");
        create.findViewById(R.id.create).performClick();
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // Feeds the create screen's result to the move screen as onActivityResult would. The move
        // screen then files Beach under the new playlist and finishes, and the application reports
        // the track as a favourite.
        shadowOf(move).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertTrue(move.isFinishing());
        assertEquals(Arrays.asList("Trips"), MySql.getPlaylists(context));
        assertEquals(Arrays.asList("Trips:Beach"), favorites(null, null));
        assertTrue(MusicXApplication.getInstance().isFavorite(track));

        // a second video picks the playlist from the list
        move = Robolectric.buildActivity(Video_Player_ActivityMoveToPlaylist.class,
                new Intent().putExtra("EXTRA_TRACK", (Parcelable) tracks.get(1))).setup().get();
        // This move screen gets only the track in its intent. Clicking row 0, the only playlist
        // "Trips", appends Alps after Beach in position_playlist order.
        ListView list = (ListView) move.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Trips:Beach", "Trips:Alps"), favorites(null, "position_playlist"));

        // Once the track is a favourite, its menu from the player swaps add for remove and shows
        // the move entry.
        menu = menu(track, null, true);
        assertEquals(View.GONE, menu.findViewById(R.id.menuAddToFavorite).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuRemoveToFavorite).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.moveFavorite).getVisibility());
    }

    @Test
    public void menuRenamesMovesAndRemovesAFavourite() {
        twoPlaylists();
        // firstFavorite sorts by position_playlist, so row 0 of playlist A is Beach; the Track is
        // built from that favourite row.
        Track beach = Track.fromFavoriteCursor(firstFavorite("A"));
        Video_Player_MenuActivitymain menu = menu(beach, "A", false);
        menu.findViewById(R.id.menuEditFavorite).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.titleEdit);
        assertEquals("Beach", name.getText().toString());
        // A name made only of spaces is rejected with empty_field, just like an empty one.
        name.setText("  ");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(menu.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.menuEditFavorite).performClick();
        ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.titleEdit)).setText("Sunset");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The rename reaches the provider after the click, so the test polls until the row reads
        // "A:Sunset".
        waitFor(() -> favorites("track_name = 'Sunset'", null).equals(Arrays.asList("A:Sunset")));

        // The menu is rebuilt with the Beach Track taken before the rename. Move starts with
        // startActivityForResult, so the test reads it from the for-result queue.
        menu = menu(beach, "A", false);
        menu.findViewById(R.id.moveFavorite).performClick();
        Intent moveIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        Video_Player_ActivityMoveToAnotherPlaylist move =
                Robolectric.buildActivity(Video_Player_ActivityMoveToAnotherPlaylist.class, moveIntent).setup().get();
        ListView list = (ListView) move.findViewById(R.id.list);
        // The list leaves out the favourite's own playlist A, so only B is offered, at position 0.
        assertEquals(1, list.getCount());
        assertEquals("B", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        // The moved row keeps its new name and is placed after Cathedral in B.
        assertEquals(Arrays.asList("B:Cathedral", "B:Sunset"), favorites("playlist_name = 'B'", "position_playlist"));
        // Delivering RESULT_OK from the move screen makes the menu finish.
        shadowOf(menu).receiveResult(moveIntent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());

        // Removing from B clears the favourite flag. Only Alps in A and Cathedral in B remain,
        // listed by _id.
        menu = menu(beach, "B", false);
        menu.findViewById(R.id.menuRemoveToFavorite).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !MusicXApplication.getInstance().isFavorite(beach));
        assertEquals(Arrays.asList("A:Alps", "B:Cathedral"), favorites(null, "_id"));
    }

    /**
     * Returns the cursor still open and positioned on the playlist's first row by
     * position_playlist, ready for Track.fromFavoriteCursor.
     */
    private Cursor firstFavorite(String playlist) {
        Cursor c = context.getContentResolver().query(MyProvider.FAVORITE_URI, null, "playlist_name = ?",
                new String[]{playlist}, "position_playlist");
        c.moveToFirst();
        return c;
    }

    private Video_Player_ActivityHomeScreen favoritePage() {
        // Idling lets the activity's posted work and fragment transactions run before the drawer
        // is used.
        Video_Player_ActivityHomeScreen home = Robolectric.buildActivity(Video_Player_ActivityHomeScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView drawerList = (ListView) home.findViewById(R.id.fragment_drawer);
        // Drawer position 3 opens the Favorite page; the assertion below checks that the container
        // now holds Fragment_Favorite.
        drawerList.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_Favorite);
        return home;
    }

    /**
     * Reads track_name from each cursor the grid's adapter returns, in adapter order, which is the
     * order shown on screen.
     */
    private static List<String> shown(Activity home) {
        AbsListView grid = (AbsListView) home.findViewById(R.id.grid);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) grid.getAdapter().getItem(i);
            titles.add(c.getString(c.getColumnIndex("track_name")));
        }
        return titles;
    }

    /**
     * Spinner position 0 is All videos, and the playlists follow. Idling lets the selection
     * listener reload the grid before the test reads it.
     */
    private static void select(Activity home, int position) {
        ((Spinner) home.findViewById(R.id.spinnerPlaylist)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void favoritePageListsPlaylistsPlaysAndOpensTheMenu() {
        twoPlaylists();
        // Sets the All videos order to Cathedral, Alps, Beach by listing their ids, which the page
        // then shows.
        MySql.setNewPosition(context, new LinkedList<>(Arrays.asList(tracks.get(2).getId(),
                tracks.get(1).getId(), tracks.get(0).getId())), MySql.ALL_VIDEOS);
        Video_Player_ActivityHomeScreen home = favoritePage();
        Spinner spinner = (Spinner) home.findViewById(R.id.spinnerPlaylist);
        // Three entries: All videos, A and B. While All videos is selected, rename is hidden.
        assertEquals(3, spinner.getCount());
        assertEquals(home.getString(R.string.all_videos), spinner.getItemAtPosition(0));
        assertEquals(Arrays.asList("Cathedral", "Alps", "Beach"), shown(home));
        assertEquals(View.GONE, home.findViewById(R.id.favoriteRename).getVisibility());

        // Selecting A (position 1) shows only its two favourites and the delete button.
        select(home, 1);
        assertEquals(Arrays.asList("Beach", "Alps"), shown(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.favoriteDelete).getVisibility());

        AbsListView grid = (AbsListView) home.findViewById(R.id.grid);
        // Tapping a row plays the whole selected playlist, so the player gets both of A's videos.
        grid.performItemClick(null, 1, 1);
        ArrayList<Track> videos = started(home, Video_Player_ActivityVideoPlayer.class).getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(2, videos.size());

        // Builds the row view for position 1 straight from the adapter to reach its menu button.
        // The menu opens as a favourite of A, for Alps.
        View row = grid.getAdapter().getView(1, null, grid);
        row.findViewById(R.id.rowMenu).performClick();
        Intent menuIntent = started(home, Video_Player_MenuActivitymain.class);
        assertTrue(menuIntent.getBooleanExtra("EXTRA_IS_FAVORITE", false));
        assertEquals("A", menuIntent.getStringExtra("EXTRA_PLAYLIST_NAME"));
        assertEquals("Alps", ((Track) menuIntent.getParcelableExtra("EXTRA_TRACK")).getTitle());
    }

    @Test
    public void addingAFavouriteRebuildsTheOpenFavoritePage() {
        // A starts empty, so the page shows nothing until the move screen files Alps under A.
        MySql.addPlaylist(context, "A");
        Video_Player_ActivityHomeScreen home = favoritePage();
        assertEquals(0, shown(home).size());
        Video_Player_ActivityMoveToPlaylist move = Robolectric.buildActivity(Video_Player_ActivityMoveToPlaylist.class,
                new Intent().putExtra("EXTRA_TRACK", (Parcelable) tracks.get(1))).setup().get();
        ((ListView) move.findViewById(R.id.list)).performItemClick(null, 0, 0);
        waitFor(() -> {
            // Idling for a second moves the looper clock forward, so delayed posts also run, not
            // just the ones due now.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shown(home).equals(Arrays.asList("Alps"));
        });
    }

    @Test
    public void favoritePageRenamesAndDeletesAPlaylist() {
        twoPlaylists();
        Video_Player_ActivityHomeScreen home = favoritePage();
        select(home, 1);
        home.findViewById(R.id.favoriteRename).performClick();
        // OK with the name unchanged gives msg_nothing_update. An empty name gives
        // msg_cannot_edit_empty_filed. "Holidays" renames A, which stays at spinner position 1 and
        // keeps its videos.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.favoriteRename).performClick();
        ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.titleEdit)).setText("");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.favoriteRename).performClick();
        ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.titleEdit)).setText("Holidays");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Spinner s = (Spinner) home.findViewById(R.id.spinnerPlaylist);
            return s.getCount() == 3 && "Holidays".equals(s.getItemAtPosition(1));
        });
        assertEquals(Arrays.asList("Beach", "Alps"), shown(home));

        home.findViewById(R.id.favoriteDelete).performClick();
        ((CheckBox) ShadowAlertDialog.getLatestDialog().findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> MySql.getPlaylists(context).equals(Arrays.asList("B")));
        assertEquals(Arrays.asList("B:Cathedral"), favorites(null, null));
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return ((Spinner) home.findViewById(R.id.spinnerPlaylist)).getCount() == 2;
        });
        assertEquals(Arrays.asList("Cathedral"), shown(home));
    }

    @Test
    public void draggingReordersTheShownList() {
        twoPlaylists();
        Video_Player_ActivityHomeScreen home = favoritePage();
        select(home, 1);
        // The drag dialog lists A's two rows. Moving row 0 to 1 and pressing OK saves Alps before
        // Beach in A. The All videos view still lists Beach, Alps, Cathedral.
        home.findViewById(R.id.favoriteDrag).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        DragSortListView dragList = (DragSortListView) dialog.findViewById(R.id.grid);
        assertEquals(2, dragList.getCount());
        dragList.moveItem(0, 1); // what a drop of the first row onto the second does
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Alps", "Beach"), shown(home));
        select(home, 0);
        assertEquals(Arrays.asList("Beach", "Alps", "Cathedral"), shown(home));
    }
}
