/*
 * Drives the player's home screen under Robolectric against a fake media store of three videos,
 * checking sorting, folder galleries, search, playback intents, the navigation drawer and the
 * settings screen. Each test starts the home activity and advances the main looper until a list's
 * adapter holds the expected number of rows. It then reads titles, or the intents and toasts the
 * Robolectric shadows captured. The static flags on Video_Player_ActivityBase are shared by every
 * test, so they are cleared before and after each one. The drawer helpers click an entry and then
 * step the drawer's animation frame by frame.
 */
package cms.mixvideo.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cms.mixvideo.player.FakeMediaStore;
import cms.mixvideo.player.R;
import cms.mixvideo.player.Video_Player_ActivityMainScreen;
import cms.mixvideo.player.videoplayer.app.Video_Player_ActivitySettingsVideo;
import cms.mixvideo.player.videoplayer.fragment.MainCategories;
import cms.mixvideo.player.videoplayer.fragment.MainSearch;
import cms.mixvideo.player.videoplayer.fragment.MainVideos;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.player_video.Video_Player_ActivityVideoPlayer;
import cms.mixvideo.player.videoplayer.service.SetupService;

/** The player's home: all videos, folders, search, opening a video, the drawer and the settings. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** The settings' flags are statics that outlive a test: each test starts and ends with them cleared. */
    @After
    public void clearFlags() {
        // Zero and false are the starting values the tests assume;
        // storedSettingsAreLoadedAtStartAndKeepTheScreenOn asserts each one changes from them.
        Video_Player_ActivityBase.sLayout = 0;
        Video_Player_ActivityBase.isSleepMode = false;
        Video_Player_ActivityBase.isPortraitMode = false;
        Video_Player_ActivityBase.isSwitchNextVideo = false;
        Video_Player_ActivityBase.isBuiltInVideoViewer = false;
    }

    @Before
    public void setUp() {
        // Clearing here as well means each test starts from the same flags, whatever ran before it
        // in the same process.
        clearFlags();
        // With the built-in viewer on, tapping a video starts the app's own player; the test of
        // external apps turns this off again before starting the home screen.
        Video_Player_ActivityBase.isBuiltInVideoViewer = true;
        // The fake store is installed before any video is added to it.
        FakeMediaStore.install();
        // title, folder, duration, size, date added
        FakeMediaStore.addVideo("Beach", "/sdcard/Camera/beach.mp4", "Camera", 30000, 3000, 300);
        // The three videos differ in every sort key, so each order is distinct: by title Alps,
        // Beach, Cathedral; by date added, newest first, 300, 200, 100 gives Beach, Alps,
        // Cathedral; by duration, shortest first, 10000, 20000, 30000 gives Alps, Cathedral,
        // Beach.
        FakeMediaStore.addVideo("Alps", "/sdcard/Movies/alps.mp4", "Movies", 10000, 9000, 200);
        FakeMediaStore.addVideo("Cathedral", "/sdcard/Camera/cathedral.mp4", "Camera", 20000, 1000, 100);
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls up to 300 times, idling the main looper and then sleeping 10 ms, so a condition
        // gets about three seconds plus idle time; the real sleep leaves room for loaders that
        // deliver from other threads.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked once more after the loop so a condition that never came true fails with "timed
        // out" rather than returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Video_Player_ActivityHomeScreen startHome() {
        // setup() runs create, start and resume; the idle then runs whatever those steps posted to
        // the main looper.
        Video_Player_ActivityHomeScreen home = Robolectric.buildActivity(Video_Player_ActivityHomeScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The titles the list in the given view shows once its loader delivers. */
    private static List<String> titles(View root, int count) {
        // Cast to AbsListView because the same id is a ListView on some pages and a GridView on
        // others.
        final AbsListView grid = (AbsListView) root.findViewById(R.id.grid);
        // Waits for the exact count, not just a non-null adapter, since an adapter can be attached
        // with no rows before its loader delivers.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        List<String> titles = new ArrayList<>();
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            // Video rows arrive as cursors positioned on the row, read through the "title" column;
            // folder lists hold plain strings.
            titles.add(item instanceof Cursor ? ((Cursor) item).getString(((Cursor) item).getColumnIndex("title")) : (String) item);
        }
        return titles;
    }

    private static Fragment page(Video_Player_ActivityHomeScreen home) {
        // Whatever fragment currently fills the container is the page shown.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void pick(Video_Player_ActivityHomeScreen home, int position) {
        // The drawer fragment's list is its root view, which takes the fragment's id.
        ListView drawerList = (ListView) home.findViewById(R.id.fragment_drawer);
        // The clicked view is null and the position doubles as the row id.
        drawerList.performItemClick(null, position, position);
        // Picking an entry closes the drawer, so the slide is run to its end before anything is
        // checked.
        slide(home);
    }

    /** Runs the drawer's slide to its end; Robolectric draws no frames, so this draws them. */
    private static void slide(Video_Player_ActivityHomeScreen home) {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        // 60 steps of 16 ms advance the clock by 960 ms, and computeScroll moves the drawer one
        // frame each step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void allVideosAreSortedAndTheSortIsRemembered() {
        Video_Player_ActivityHomeScreen home = startHome();
        // The video list is the page shown at start.
        assertTrue(page(home) instanceof MainVideos);
        View mainLayout = home.findViewById(R.id.mainLayout);
        // With no sort chosen yet, the list is in title order.
        assertEquals(Arrays.asList("Alps", "Beach", "Cathedral"), titles(mainLayout, 3));
        // Each row's thumbnail is loaded by MyImageUtil (a Glide request on the row's image).
        AbsListView grid = (AbsListView) mainLayout.findViewById(R.id.grid);
        View row = grid.getAdapter().getView(0, null, grid);
        // Glide stores its request as the image view's tag, so a request there shows a thumbnail
        // load began.
        assertTrue(row.findViewById(R.id.image).getTag() instanceof com.bumptech.glide.request.Request);

        Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
        // The spinner offers eight sorts; position 2 sorts by date added, newest first.
        assertEquals(8, spinner.getCount());
        assertEquals("Newest first", spinner.getItemAtPosition(2));
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Beach", "Alps", "Cathedral"), titles(home.findViewById(R.id.mainLayout), 3));
        assertEquals("Shortest first", spinner.getItemAtPosition(4));
        spinner.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 4 sorts by duration: 10000, 20000, 30000 gives Alps, Cathedral, Beach.
        assertEquals(Arrays.asList("Alps", "Cathedral", "Beach"), titles(home.findViewById(R.id.mainLayout), 3));

        // A second home screen reads the stored choice, so the sort survives a restart both in the
        // spinner and in the order.
        Video_Player_ActivityHomeScreen again = startHome();
        assertEquals(4, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(Arrays.asList("Alps", "Cathedral", "Beach"), titles(again.findViewById(R.id.mainLayout), 3));
    }

    @Test
    public void aFolderOpensItsGalleryWithItsVideos() {
        Video_Player_ActivityHomeScreen home = startHome();
        // Drawer entry 1 is the folder page.
        pick(home, 1);
        assertTrue(page(home) instanceof MainCategories);
        View folders = page(home).getView();
        // The folder list puts "All" first, then each folder once, however many videos it holds.
        assertEquals(Arrays.asList("All", "Camera", "Movies"), titles(folders, 3));

        ((ListView) folders.findViewById(R.id.grid)).performItemClick(null, 1, 1);
        // Row 1 is Camera, and clicking it opens a gallery rather than playing anything.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Video_Player_ActivityGallery.class.getName(), intent.getComponent().getClassName());
        // The folder's name travels as the Track's id.
        assertEquals("Camera", ((Track) intent.getParcelableExtra("EXTRA_TRACK")).getId());

        Video_Player_ActivityGallery gallery = Robolectric.buildActivity(Video_Player_ActivityGallery.class, intent).setup().get();
        assertEquals("Camera", ((TextView) gallery.findViewById(R.id.title)).getText().toString());
        // The gallery shows only Camera's two videos, in title order.
        assertEquals(Arrays.asList("Beach", "Cathedral"), titles(gallery.findViewById(R.id.main), 2));

        // The "All" entry lists every video.
        ((ListView) folders.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        Intent all = shadowOf(home).getNextStartedActivity();
        Video_Player_ActivityGallery allGallery = Robolectric.buildActivity(Video_Player_ActivityGallery.class, all).setup().get();
        assertEquals("All", ((TextView) allGallery.findViewById(R.id.title)).getText().toString());
        // Only the count is checked for "All": all three videos.
        assertEquals(3, titles(allGallery.findViewById(R.id.main), 3).size());
    }

    @Test
    public void searchListsTheTitlesThatContainTheQueryAndAnEmptyQueryListsAll() {
        Video_Player_ActivityHomeScreen home = startHome();
        // Drawer entry 4 is the search page, and picking it also sets the toolbar title.
        pick(home, 4);
        assertTrue(page(home) instanceof MainSearch);
        assertEquals("Search", ((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getTitle());

        ((EditText) home.findViewById(R.id.searchEdit)).setText("ea");
        home.findViewById(R.id.searchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "ea" appears only in "Beach", so one row comes back.
        assertEquals(Arrays.asList("Beach"), titles(home.findViewById(R.id.searchLayout), 1));

        ((EditText) home.findViewById(R.id.searchEdit)).setText(" ");
        home.findViewById(R.id.searchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A query of a single space lists all three videos, so blank input counts as empty.
        assertEquals(3, titles(home.findViewById(R.id.searchLayout), 3).size());
    }

    @Test
    public void tappingAVideoPlaysItWithTheListAroundIt() {
        Video_Player_ActivityHomeScreen home = startHome();
        View mainLayout = home.findViewById(R.id.mainLayout);
        // Waits for the rows first so that position 1 is Beach in title order.
        titles(mainLayout, 3);
        ((AbsListView) mainLayout.findViewById(R.id.grid)).performItemClick(null, 1, 1);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Video_Player_ActivityVideoPlayer.class.getName(), intent.getComponent().getClassName());
        // The player gets the whole list plus the tapped index, not just the one video.
        ArrayList<Track> videos = intent.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(3, videos.size());
        assertEquals(1, intent.getIntExtra("EXTRA_POSITION", -1));
        assertEquals("/sdcard/Camera/beach.mp4", videos.get(1).getPath());
    }

    @Test
    public void withTheBuiltInPlayerOffAVideoGoesToAnotherAppOrSaysItCannot() {
        // Set before the home screen starts, since the tap reads it.
        Video_Player_ActivityBase.isBuiltInVideoViewer = false;
        Video_Player_ActivityHomeScreen home = startHome();
        View mainLayout = home.findViewById(R.id.mainLayout);
        titles(mainLayout, 3);
        AbsListView grid = (AbsListView) mainLayout.findViewById(R.id.grid);

        grid.performItemClick(null, 0, 0);
        // Row 0 is Alps; with no app able to take it, nothing starts and a toast says so.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.cannot_play_video), ShadowToast.getTextOfLatestToast());

        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(android.net.Uri.parse("file:///sdcard/Movies/alps.mp4"), "video/*"),
                new android.content.pm.ResolveInfo());
        grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("file:///sdcard/Movies/alps.mp4", started.getData().toString());
    }

    @Test
    public void theDrawerShowsPagesAndBackClosesItFirst() {
        Video_Player_ActivityHomeScreen home = startHome();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar_actionbar);
        // "All Video" is the start page's title.
        assertEquals("All Video", toolbar.getTitle());
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);

        // Opened without animation so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        pick(home, 1);
        assertEquals("Folder", toolbar.getTitle());
        // Picking a page closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Entry 5 sets the title to "Setting" and starts the settings screen.
        pick(home, 5);
        assertEquals("Setting", toolbar.getTitle());
        assertEquals(Video_Player_ActivitySettingsVideo.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Closing an interstitial shown over the settings opens no second settings screen.
        org.robolectric.util.ReflectionHelpers.<com.google.android.gms.ads.AdListener>getField(
                org.robolectric.util.ReflectionHelpers.getField(home, "mInterstitialAd"), "listener").onAdClosed();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // The settings entry does not replace the page, so the folder page stays.
        assertTrue(page(home) instanceof MainCategories);

        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the open drawer; the slide lets it finish closing.
        home.onBackPressed();
        slide(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // The second back finishes the home screen and starts the main screen.
        assertTrue(home.isFinishing());
        assertEquals(Video_Player_ActivityMainScreen.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLayoutChangeRegridsTheListsAndRestartsTheAppWhenSettingsClose() {
        ActivityController<Video_Player_ActivitySettingsVideo> settings =
                Robolectric.buildActivity(Video_Player_ActivitySettingsVideo.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        android.preference.PreferenceFragment fragment = (android.preference.PreferenceFragment)
                settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        // The "layout" preference sets the grid's columns.
        android.preference.ListPreference layout = (android.preference.ListPreference) fragment.findPreference("layout");
        // The listener accepts "1" and sets sLayout itself; setValue then stores it so the summary
        // updates.
        assertTrue(layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "1"));
        layout.setValue("1");
        assertEquals(1, Video_Player_ActivityBase.sLayout);
        // Layout value 1 means two columns.
        assertEquals("2 columns", layout.getSummary().toString());

        fragment.getPreferenceScreen().onItemClick(null, null, 5, 0); // share app
        Intent chooser = shadowOf(settings.get()).getNextStartedActivity();
        // Sharing goes through a chooser, not straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A rotation while the screen is open restarts nothing.
        settings.recreate();
        assertEquals(null, shadowOf(settings.get()).getNextStartedActivity());

        // Up closes the screen.
        settings.get().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(settings.get().isFinishing());
        // The screen was finished after the layout changed, so destroying it starts the main
        // screen again.
        settings.pause().stop().destroy();
        Intent restart = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(Video_Player_ActivityMainScreen.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK removes the old screens so they are rebuilt with the new layout.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Opening and closing the settings again with nothing changed restarts nothing.
        ActivityController<Video_Player_ActivitySettingsVideo> again =
                Robolectric.buildActivity(Video_Player_ActivitySettingsVideo.class).setup();
        again.get().finish();
        again.destroy();
        // A second screen closed with nothing changed starts no activity.
        assertEquals(null, shadowOf(settings.get()).getNextStartedActivity());

        Video_Player_ActivityHomeScreen home = startHome();
        GridView grid = (GridView) home.findViewById(R.id.mainLayout).findViewById(R.id.grid);
        // A home screen started after the change builds its grid with two columns.
        assertEquals(2, grid.getNumColumns());
    }

    @Test
    public void storedSettingsAreLoadedAtStartAndKeepTheScreenOn() {
        // Stores layout "3", sleep_mode_off true and main_video_viewer false before any screen
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("layout", "3").putBoolean("sleep_mode_off", true)
                .putBoolean("main_video_viewer", false).commit();
        Video_Player_ActivityHomeScreen home = startHome();
        // Starting the home screen starts SetupService to load the stored settings.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(SetupService.class.getName(), service.getComponent().getClassName());
        // The first home screen starts before the service runs, so it does not keep the screen on.
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Running the service copies the stored values into the static flags.
        Robolectric.buildService(SetupService.class, service).create().startCommand(0, 1);
        assertEquals(3, Video_Player_ActivityBase.sLayout);
        assertTrue(Video_Player_ActivityBase.isSleepMode);
        assertFalse(Video_Player_ActivityBase.isBuiltInVideoViewer);
        // isSwitchNextVideo was never stored, yet it comes out true.
        assertTrue(Video_Player_ActivityBase.isSwitchNextVideo);

        Video_Player_ActivityHomeScreen next = startHome();
        // A home screen started after the flags are loaded sees isSleepMode and keeps the screen
        // on.
        assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
