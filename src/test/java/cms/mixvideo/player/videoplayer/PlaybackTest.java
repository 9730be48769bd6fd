/*
 * Runs the built-in player activity under Robolectric, with ShadowMediaPlayer behind MediaPlayer,
 * and checks playback, the on-screen controls, the strip of videos, the menu opened from the
 * player and Last Watched. setUp registers three clips lasting 50, 60 and 70 seconds, so
 * getDuration shows which clip is loaded. setUp also keeps the shadow of each new player in media.
 * play() starts through MyUtils.playVideos from a host activity, builds the started player with
 * playerController and fires surfaceCreated on the fake holder. Last Watched is read back from
 * LAST_VIEW_URI, newest first.
 */
package cms.mixvideo.player.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cms.mixvideo.player.FakeMediaStore;
import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.db.MyProvider;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.player_video.VideoControllerView;
import cms.mixvideo.player.videoplayer.player_video.Video_Player_ActivityVideoPlayer;
import cms.mixvideo.player.videoplayer.utils.MyUtils;
import cms.mixvideo.player.videoplayer.views.HorizontalListView;

/** The built-in player, its controls and strip, the menu from the player, Last Watched. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Each test gets its own clip files, so deleting one in a test affects no other.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled from the store sorted by _id, so index i is clip i, lasting 50000 + 10000 * i ms.
     */
    private final ArrayList<Track> videos = new ArrayList<>();
    private Activity host;
    /**
     * Replaced by the create listener on every new MediaPlayer, so it always holds the shadow of
     * the most recent one.
     */
    private ShadowMediaPlayer media;
    /**
     * Kept so tests can drive the current player's lifecycle: pause, stop, start, resume and
     * destroy.
     */
    private org.robolectric.android.controller.ActivityController<Video_Player_ActivityVideoPlayer> playerController;

    @Before
    public void setUp() throws Exception {
        // These statics are shared across tests, so each test starts with switching off and turns
        // it on only where needed.
        Video_Player_ActivityBase.isBuiltInVideoViewer = true;
        Video_Player_ActivityBase.isSwitchNextVideo = false;
        FakeMediaStore.install();
        // Three videos told apart by their durations: 50 s, 60 s, 70 s.
        for (int i = 0; i < 3; i++) {
            String path = folder.newFile("clip" + i + ".mp4").getAbsolutePath();
            // i = 0, 1, 2 give 50000, 60000 and 70000 ms, the same durations registered with the
            // player shadow below.
            FakeMediaStore.addVideo("clip" + i, path, "Movies", 50000 + 10000 * i, 100, 1000 + i);
            // ShadowMediaPlayer needs media info for each data source it loads; the second
            // argument is a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(50000 + 10000 * i, 0));
        }
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "_id");
        while (c.moveToNext())
            videos.add(Track.fromMediaCursor(c));
        c.close();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
        // The host is the activity that calls playVideos, and its shadow records the player intent
        // that play() reads.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the player the way the lists do, then plays the surface's part. */
    private Video_Player_ActivityVideoPlayer play(int position, boolean fromLastView) {
        MyUtils.playVideos(host, videos, position, fromLastView);
        return startPlayer(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Fails early if playVideos started anything other than the built-in player.
     */
    private Video_Player_ActivityVideoPlayer startPlayer(Intent intent) {
        assertEquals(Video_Player_ActivityVideoPlayer.class.getName(), intent.getComponent().getClassName());
        playerController = Robolectric.buildActivity(Video_Player_ActivityVideoPlayer.class, intent).setup();
        Video_Player_ActivityVideoPlayer player = playerController.get();
        createSurface(player);
        return player;
    }

    private static void createSurface(Video_Player_ActivityVideoPlayer player) {
        SurfaceView surface = player.findViewById(R.id.videoSurface);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks during surfaceCreated
        // cannot break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks()))
            callback.surfaceCreated(holder);
        idle();
    }

    private static void idle() {
        // Runs only the main-looper tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout() {
        // Moves the clock forward 100 ms, so delayed posts such as layout passes run; the strip
        // needs this before its children have positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<String> lastViewIds() {
        List<String> ids = new ArrayList<>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MyProvider.LAST_VIEW_URI, new String[]{"track_id"}, null, null, "_id DESC");
        while (c.moveToNext())
            ids.add(c.getString(0));
        c.close();
        return ids;
    }

    private VideoControllerView controller(Video_Player_ActivityVideoPlayer player) {
        RelativeLayout container = player.findViewById(R.id.videoSurfaceContainer);
        // Takes the container's last child, and returns null when that child is not the
        // controller, which is how tests see the controls removed.
        View last = container.getChildAt(container.getChildCount() - 1);
        return last instanceof VideoControllerView ? (VideoControllerView) last : null;
    }

    @Test
    public void chosenVideoPlaysAndIsRecordedAsLastWatched() {
        // Index 1 loads the 60 s clip from its own path and writes one Last Watched row.
        Video_Player_ActivityVideoPlayer player = play(1, false);
        assertTrue(player.isPlaying());
        assertEquals(60000, player.getDuration());
        assertEquals(DataSource.toDataSource(videos.get(1).getPath()), media.getDataSource());
        assertEquals(List.of(videos.get(1).getId()), lastViewIds());

        // Back from the background, the new surface gets the loaded video without an error (the
        // shadow then acts as a device's player does on a call in a wrong state).
        media.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // A full trip to the background and back. With EMULATE set, calls in a wrong state act as
        // on a device, so an error there would show up as a toast or a stopped player.
        playerController.pause().stop().start().resume();
        createSurface(player);
        assertTrue(player.isPlaying());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFileShowsFileNotFoundAndCloses() {
        // With the file gone, the player shows file_not_found and finishes.
        new File(videos.get(0).getPath()).delete();
        Video_Player_ActivityVideoPlayer player = play(0, false);
        assertEquals(host.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    /** What a user's drag of the bar to this value does. */
    private static void drag(SeekBar bar, int value) {
        // Calls ProgressBar.setProgressInternal(value, fromUser = true, animate = false).
        // Listeners therefore see fromUser true, as for a real drag, which a plain setProgress
        // would not give.
        ReflectionHelpers.callInstanceMethod(android.widget.ProgressBar.class, bar, "setProgressInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value),
                ReflectionHelpers.ClassParameter.from(boolean.class, true),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
    }

    @Test
    public void controlsShowOnTouchDriveThePlayerAndHideAgain() {
        Video_Player_ActivityVideoPlayer player = play(0, false);
        // A touch down on the player shows the controls.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        VideoControllerView controls = controller(player);
        assertTrue(controls.isShowing());

        Button pause = controls.findViewById(R.id.controllerPause);
        pause.performClick();
        assertFalse(player.isPlaying());
        assertEquals(host.getString(R.string.controller_play), pause.getText().toString());

        // Fast-forward adds 10000 ms and rewind takes it back; the checks allow 100 ms of slack.
        int before = player.getCurrentPosition();
        controls.findViewById(R.id.controllerFfwd).performClick();
        idle();
        assertEquals(before + 10000, player.getCurrentPosition(), 100);
        controls.findViewById(R.id.controllerRew).performClick();
        idle();
        assertEquals(before, player.getCurrentPosition(), 100);

        // Moving the volume bar to 40 sets the player's left volume to 0.4.
        drag(controls.findViewById(R.id.controllerVolume), 40);
        assertEquals(0.4f, media.getLeftVolume(), 0.001f);

        // Clip 0 lasts 0:50. Moving the progress bar to 500 of 1000 seeks to half of 50000 ms,
        // which is 25000 ms, shown as 0:25.
        assertEquals("0:50", ((TextView) controls.findViewById(R.id.controllerTime)).getText().toString());
        drag(controls.findViewById(R.id.controllerProgress), 500); // half of the seek bar's 1000
        idle();
        assertEquals(25000, player.getCurrentPosition(), 100);
        assertEquals("0:25", ((TextView) controls.findViewById(R.id.controllerTimeCurrent)).getText().toString());

        ImageView repeat = controls.findViewById(R.id.controllerRepeat);
        // Each press toggles repeat: the first sets looping on mPlayer and shows the hover icon,
        // and the second restores menu_nopeate.
        repeat.performClick();
        assertEquals(R.drawable.menu_repeate_hover, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        assertTrue(ReflectionHelpers.<android.media.MediaPlayer>getField(player, "mPlayer").isLooping());
        repeat.performClick();
        assertEquals(R.drawable.menu_nopeate, shadowOf(repeat.getDrawable()).getCreatedFromResId());

        controls.findViewById(R.id.controllerRotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // Next loads clip 1, lasting 60000 ms, and keeps it playing.
        controls.findViewById(R.id.controllerNext).performClick();
        idle();
        assertEquals(60000, player.getDuration());
        assertTrue(player.isPlaying());

        // After four seconds without a touch, the controls are hidden or removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(controller(player) != null && controller(player).isShowing());
    }

    @Test
    public void prevBeforeTheFirstVideoClosesThePlayer() {
        Video_Player_ActivityVideoPlayer player = play(0, false);
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Back with the controls shown only hides them.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        // A null controller means the back press took the controls off the container.
        assertEquals(null, controller(player));
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Prev on the first video finishes the player.
        controller(player).findViewById(R.id.controllerPrev).performClick();
        assertTrue(player.isFinishing());
        // Closing releases the player.
        playerController.pause().stop().destroy();
        // The END state shows that destroying the activity released the MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }

    @Test
    public void withSwitchToNextTheNextVideoStartsAndThePlayerClosesAfterTheLast() {
        Video_Player_ActivityBase.isSwitchNextVideo = true;
        Video_Player_ActivityVideoPlayer player = play(1, false);
        // Starting at index 1, one completion moves on to clip 2, lasting 70000 ms.
        media.invokeCompletionListener();
        idle();
        assertEquals(70000, player.getDuration());
        assertTrue(player.isPlaying());
        // The list was rotated to start at the chosen video, so it goes on with the first one.
        media.invokeCompletionListener();
        idle();
        assertEquals(50000, player.getDuration());
        // By this completion all three clips have played, so the player finishes.
        media.invokeCompletionListener();
        assertTrue(player.isFinishing());
    }

    @Test
    public void stripTapPlaysTheEntryAndLongPressOpensItsMenu() {
        Video_Player_ActivityVideoPlayer player = play(0, false);
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The playlist button shows the strip. Layout must run before its children have positions
        // for the tap.
        controller(player).findViewById(R.id.controllerPlaylist).performClick();
        HorizontalListView strip = player.findViewById(R.id.hlv);
        assertEquals(View.VISIBLE, strip.getVisibility());
        layout();
        // Five pixels inside the third child, so the tap lands on entry 2.
        float x = strip.getChildAt(2).getLeft() + 5;

        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart count as a tap. The tap loads clip 2, lasting 70000 ms, and
        // hides the strip.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        idle();
        assertEquals(70000, player.getDuration());
        assertEquals(View.GONE, strip.getVisibility());

        strip.setVisibility(View.VISIBLE);
        layout();
        t = SystemClock.uptimeMillis();
        // A down with no up, followed by a second of idle time, passes the long-press timeout.
        // Entry 0's menu then opens, flagged as from the player and not a favourite.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent menu = shadowOf(player).getNextStartedActivity();
        assertEquals(Video_Player_MenuActivitymain.class.getName(), menu.getComponent().getClassName());
        assertEquals(videos.get(0).getId(), menu.<Track>getParcelableExtra("EXTRA_TRACK").getId());
        assertTrue(menu.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false));
        assertFalse(menu.getBooleanExtra("EXTRA_IS_FAVORITE", true));
    }

    @Test
    public void menuButtonOpensTheVideoMenu() {
        // The menu button opens the video menu for the video playing, here index 2.
        Video_Player_ActivityVideoPlayer player = play(2, false);
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        controller(player).findViewById(R.id.controllerMenu).performClick();
        Intent menu = shadowOf(player).getNextStartedActivity();
        assertEquals(Video_Player_MenuActivitymain.class.getName(), menu.getComponent().getClassName());
        assertEquals(videos.get(2).getPath(), menu.<Track>getParcelableExtra("EXTRA_TRACK").getPath());
    }

    @Test
    public void lastWatchedListsNewestFirstAndReplayingFromItIsNotRecorded() {
        // Plays clip 0, then clip 1, then clip 0 again. Last Watched keeps one row per video, with
        // the replayed clip 0 newest.
        play(0, false).finish();
        play(1, false).finish();
        play(0, false).finish();
        assertEquals(List.of(videos.get(0).getId(), videos.get(1).getId()), lastViewIds());

        // Runs AsyncTasks inline, so the Last Watched list loads before the test reads it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Video_Player_ActivityHomeScreen home = Robolectric.buildActivity(Video_Player_ActivityHomeScreen.class).setup().get();
        // Drawer item 2 opens Last Watched.
        home.onNavigationDrawerItemSelected(2);
        idle();
        AbsListView list = (AbsListView) home.findViewById(R.id.grid);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("clip0", ((Cursor) list.getAdapter().getItem(0)).getString(
                ((Cursor) list.getAdapter().getItem(0)).getColumnIndex("title")));

        // Opening entry 1 (clip 1) sets EXTRA_FROM_LAST_VIEW. Clip 1 plays but is not recorded
        // again, so the order stays clip 0, clip 1.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false));
        Video_Player_ActivityVideoPlayer player = startPlayer(open);
        assertEquals(60000, player.getDuration());
        assertEquals(List.of(videos.get(0).getId(), videos.get(1).getId()), lastViewIds());
    }
}
