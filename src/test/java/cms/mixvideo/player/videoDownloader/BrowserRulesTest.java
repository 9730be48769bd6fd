/*
 * Checks the rules that depend on a site or a setting. Dailymotion and Vimeo pages are served with
 * embedded player data, and the test expects their qualities in the download picker. A slow video
 * is cancelled from its notification partway through. The downloads screen follows a folder stored
 * in the preferences and refuses a blank name. The helpers it calls (serve, openBrowser, visit,
 * waitFor, videos, find, press) come from BrowserTestBase.
 */
package cms.mixvideo.player.videoDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.cont.service.DownloadAsync;
import cms.mixvideo.player.videoDownloader.viewer.DownloadActivity;
import cms.mixvideo.player.videoDownloader.viewer.MainActivity;

/** Site rules of the video detection, the download's cancel action and the downloads' rules. */
@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest extends BrowserTestBase {

    /**
     * Opens the download picker and reads its rows as strings, in the order the dialog lists them.
     */
    private String[] pickerEntries(MainActivity browser) {
        browser.findViewById(R.id.dow).performClick();
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        String[] entries = new String[list.getAdapter().getCount()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = (String) list.getAdapter().getItem(i);
        }
        return entries;
    }

    @Test
    public void dailymotionPageListsItsQualities() throws Exception {
        // The auto entry has only an HLS stream, while 360 and 720 each add an mp4. The test
        // expects exactly the 360p and 720p rows.
        String page = "{\"metadata\":{\"qualities\":{\"auto\":[{\"type\":\"application/x-mpegURL\",\"url\":\"" + base + "/a.m3u8\"}],"
                + "\"360\":[{\"type\":\"application/x-mpegURL\",\"url\":\"" + base + "/360.m3u8\"},{\"type\":\"video/mp4\",\"url\":\"" + base + "/360.mp4\"}],"
                + "\"720\":[{\"type\":\"application/x-mpegURL\",\"url\":\"" + base + "/720.m3u8\"},{\"type\":\"video/mp4\",\"url\":\"" + base + "/720.mp4\"}]}}}";
        // The page sits under a path that names the site, so the browser's URL carries it.
        serve("/dailymotion.com/video/x1", "text/html", ("<script>var config = " + page + ";</script>").getBytes());
        MainActivity browser = openBrowser();
        String url = base + "/dailymotion.com/video/x1";
        visit(browser, url);
        waitFor(() -> videos(browser).size() == 2);
        // Each row is the page URL, " - " and the quality label, in ascending order here.
        assertEquals(java.util.Arrays.asList(url + " - 360p", url + " - 720p"), java.util.Arrays.asList(pickerEntries(browser)));
    }

    @Test
    public void vimeoPageListsItsQualitiesThroughTheExtractor() throws Exception {
        String data = "{\"request\":{\"files\":{\"progressive\":[{\"quality\":\"360p\",\"url\":\"" + base + "/v360.mp4\",\"mime\":\"video/mp4\"},"
                + "{\"quality\":\"1080p\",\"url\":\"" + base + "/v1080.mp4\",\"mime\":\"video/mp4\"}]}}}";
        serve("/vimeo.com/76979871", "text/html", ("<script>window.playerConfig = " + data + ";</script>").getBytes());
        // A page on the same site but with no player data, used for the empty case below.
        serve("/vimeo.com/1", "text/html", "<html>no player here</html>".getBytes());
        MainActivity browser = openBrowser();
        String url = base + "/vimeo.com/76979871";
        visit(browser, url);
        waitFor(() -> videos(browser).size() == 2);
        // Highest first, as the browser adds them.
        String[] entries = pickerEntries(browser);
        assertEquals(url + " - 1080p", entries[0]);
        assertEquals(url + " - 360p", entries[1]);

        // A page without player data lists nothing.
        visit(browser, base + "/vimeo.com/1");
        // There is no event to wait for when nothing is found, so a fixed pause gives detection
        // time to finish before checking.
        Thread.sleep(500);
        assertTrue(videos(browser).isEmpty());
    }

    @Test
    public void cancelActionStopsTheDownloadAndDeletesThePartialFile() throws Exception {
        // The latch holds the response partway through, so the download stays running until the
        // test lets it go.
        CountDownLatch release = new CountDownLatch(1);
        server.createContext("/slow.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // Announces 1000000 bytes but first sends 100000, which is 10% of the length.
            exchange.sendResponseHeaders(200, 1000000);
            OutputStream out = exchange.getResponseBody();
            try {
                out.write(new byte[100000]);
                out.flush();
                // Waits at most 10 seconds for the test before sending the rest.
                release.await(10, TimeUnit.SECONDS);
                out.write(new byte[900000]);
            } catch (Exception e) {
                // The client may have gone.
            }
            exchange.close();
        });
        MainActivity browser = openBrowser();
        visit(browser, base + "/watch");
        // Feeds the video URL to the page client as if the page had loaded it.
        shadowOf(webView(browser)).getWebViewClient().onLoadResource(webView(browser), base + "/slow.mp4");
        waitFor(() -> videos(browser).size() == 1);
        browser.findViewById(R.id.dow).performClick();
        // The notification id the test expects for the first download.
        int id = MainActivity.ID_NOTIFICATION + 1;
        press(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        NotificationManager manager = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
        // 100000 of 1000000 bytes gives the "10%" text, which shows the download is under way.
        waitFor(() -> shadowOf(manager).getNotification(id) != null
                && String.valueOf(shadowOf(manager).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT)).equals("10%"));
        // The partial file must exist before the cancel, so its removal afterwards is a real
        // check.
        File[] partial = new File(DownloadAsync.getDownloadDirectory(browser)).listFiles();
        assertEquals(1, partial.length);

        // The notification's first action is the cancel, sent as the user's tap would send it.
        PendingIntent cancel = shadowOf(manager).getNotification(id).actions[0].actionIntent;
        cancel.send();
        waitFor(() -> MainActivity.listAsync.isEmpty());
        assertFalse(partial[0].exists());
        assertNull(shadowOf(manager).getNotification(id));
        // Releasing the server only after the checks proves the cancel did not depend on the
        // response ending.
        release.countDown();
        // The stopped task posts nothing more.
        Thread.sleep(300);
        // Runs whatever the stopped task might have posted to the main thread, so a late
        // notification would show up.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(manager).getNotification(id));
    }

    @Test
    public void downloadsFollowTheStoredFolderAndAnEmptyNameRenamesNothing() throws Exception {
        // A folder name with a space, stored as the download location.
        File mine = new File(app.getFilesDir(), "my videos");
        mine.mkdirs();
        File clip = new File(mine, "clip.webm");
        clip.createNewFile();
        // commit writes synchronously, so the activity built next reads the new folder.
        app.getSharedPreferences(app.getString(R.string.pref_appname), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.pref_dir), mine.getPath()).commit();

        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = (ListView) downloads.findViewById(R.id.lv_download);
        // The single webm file is listed, so that extension counts as a video here.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_studio_settings).performClick();
        // The first menu entry opens the rename dialog.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("  ");
        press(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        // A name of only spaces gives the warning toast and leaves the file as it was.
        assertEquals(downloads.getString(R.string.war_new_name), ShadowToast.getTextOfLatestToast());
        assertTrue(clip.exists());
    }

}
