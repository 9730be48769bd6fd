/*
 * Runs the app under Robolectric the way a launcher does. It finds the single launcher activity in
 * the manifest and drives it to resumed. The first test gathers the visible texts of the start
 * screen, prints them and checks that both entry labels are among them. The second checks that the
 * screen starts SetupService, that each button opens its half's home, and that back from the
 * downloader's home leads to the player's main screen.
 */
package cms.mixvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cms.mixvideo.player.videoDownloader.HomeScreen;
import cms.mixvideo.player.videoplayer.Video_Player_ActivityHomeScreen;
import cms.mixvideo.player.videoplayer.service.SetupService;

/**
 * Starts the app the way a launcher does: the manifest's launcher activity, under Robolectric.
 * Also the README's start command, which prints what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Depth-first walk that skips invisible views along with everything under them. Buttons are
     * TextViews, so their labels count; empty texts are left out.
     */
    static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private Activity startLauncher() throws Exception {
        // Limiting the intent to the app's own package leaves out launcher activities from
        // elsewhere.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher entry is expected, so a second one in the manifest fails here.
        assertEquals(1, found.size());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    @Test
    public void launcherShowsBothHalves() throws Exception {
        Activity activity = startLauncher();
        // Confirms that the manifest's Application class was used.
        assertTrue(activity.getApplication() instanceof MusicXApplication);
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getTitle() + " ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.contains(activity.getString(R.string.main_video_player)));
        assertTrue(texts.contains(activity.getString(R.string.main_video_downloader)));
    }

    @Test
    public void eachEntryOpensItsHome() throws Exception {
        Activity activity = startLauncher();
        // The service start is queued by the time setup returns, so it is the first started
        // service to be taken.
        assertEquals(SetupService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.btnVideoPlayer).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(Video_Player_ActivityHomeScreen.class.getName(), player.getComponent().getClassName());
        // Building the player home from the same intent checks that it can start with what the
        // button sent.
        Robolectric.buildActivity(Video_Player_ActivityHomeScreen.class, player).setup();

        activity.findViewById(R.id.btnVideoDownloader).performClick();
        Intent downloader = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), downloader.getComponent().getClassName());
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, downloader).setup().get();
        home.onBackPressed();
        // Back on the downloader's home starts the main screen as a new activity rather than only
        // finishing.
        assertEquals(Video_Player_ActivityMainScreen.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
