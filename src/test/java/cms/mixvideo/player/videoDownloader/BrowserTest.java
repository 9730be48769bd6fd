/*
 * Covers the downloader's browser half job by job under Robolectric, starting from HomeScreen or
 * from the MainActivity browser that openBrowser gives. The tests cover typed addresses and
 * searches, history and bookmarks, video detection and download with notifications, the downloads
 * list, the bookmark and history screens, settings, and YouTube search. Screens started by the
 * browser are built from the intents it sent, and their results are fed back with receiveResult,
 * so each flow runs the same way the real activities would.
 */
package cms.mixvideo.player.videoDownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.Video_Player_ActivityMainScreen;
import cms.mixvideo.player.videoDownloader.all_video_download.faceapi;
import cms.mixvideo.player.videoDownloader.all_video_download.tweetapi;
import cms.mixvideo.player.videoDownloader.all_video_download.whatsappapi;
import cms.mixvideo.player.videoDownloader.cont.database.HisBookHelper;
import cms.mixvideo.player.videoDownloader.cont.service.DownloadAsync;
import cms.mixvideo.player.videoDownloader.moder.URLItem;
import cms.mixvideo.player.videoDownloader.viewer.BookmarksActivity;
import cms.mixvideo.player.videoDownloader.viewer.DownloadActivity;
import cms.mixvideo.player.videoDownloader.viewer.HistoryActivity;
import cms.mixvideo.player.videoDownloader.viewer.MainActivity;
import cms.mixvideo.player.videoDownloader.viewer.SettingsActivity;
import cms.mixvideo.player.videoDownloader.viewer.YouTubeSearchActivity;

/** One test per job of the downloader's browser half, each from the downloader's home. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends BrowserTestBase {

    @Test
    public void homeOpensEachEntryAndBackReturnsToMainScreen() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // ids and screens pair up by index: each button must start the screen at the same
        // position.
        int[] ids = {R.id.google_search, R.id.youtube_download, R.id.facebook_download, R.id.whatsapp_download, R.id.twitter_download};
        Class<?>[] screens = {MainActivity.class, YouTubeSearchActivity.class, faceapi.class, whatsappapi.class, tweetapi.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            // getNextStartedActivity takes intents off the queue, so each check sees only the last
            // click's intent.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.onBackPressed();
        assertEquals(Video_Player_ActivityMainScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedAddressOpensThePageAndWordsASearch() throws Exception {
        serve("/page", "text/html", "<html><title>Page</title></html>".getBytes());
        MainActivity browser = openBrowser();
        EditText input = (EditText) browser.findViewById(R.id.et_input);

        input.setText(base + "/page");
        // The done key loads what was typed.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> shadowOf(webView(browser)).getLastLoadedUrl() != null);
        assertEquals(base + "/page", shadowOf(webView(browser)).getLastLoadedUrl());
        // The home panel is hidden once a page is loaded.
        assertEquals(View.GONE, browser.findViewById(R.id.rlHome).getVisibility());

        // No page answers for these words, so they become a web search.
        input.setText("how to: cook rice & beans");
        shadowOf(browser).clickMenuItem(R.id.action_load);
        waitFor(() -> shadowOf(webView(browser)).getLastLoadedUrl().contains("google"));
        // The words are form-encoded: spaces become "+", ":" becomes "%3A" and "&" becomes "%26".
        assertEquals("https://google.com/search?q=how+to%3A+cook+rice+%26+beans", shadowOf(webView(browser)).getLastLoadedUrl());
    }

    @Test
    public void finishedPagesGoToHistoryAndTheBookmarkActionToTheHomeGrid() throws Exception {
        MainActivity browser = openBrowser();
        String page = base + "/news";
        visit(browser, page);
        // The finished page is at the head of the stored history.
        assertEquals(page, HisBookHelper.getInstance(browser).getHistory().get(0).getUrl());

        shadowOf(browser).clickMenuItem(R.id.action_bookmark);
        assertEquals(browser.getString(R.string.add_bookmark_success), ShadowToast.getTextOfLatestToast());
        shadowOf(browser).clickMenuItem(R.id.action_bookmark);
        // A second bookmark of the same page is refused with the failure toast.
        assertEquals(browser.getString(R.string.add_bookmark_failure), ShadowToast.getTextOfLatestToast());

        // A new browser shows the bookmark on its home grid; its tile opens the page.
        serve("/news", "text/html", "<html></html>".getBytes());
        MainActivity again = openBrowser();
        GridView grid = (GridView) again.findViewById(R.id.gvHome);
        // The home grid of a new browser holds the one bookmark.
        assertEquals(1, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals(page, ((TextView) tile.findViewById(R.id.tvName)).getText().toString());
        grid.performItemClick(tile, 0, 0);
        waitFor(() -> page.equals(shadowOf(webView(again)).getLastLoadedUrl()));
    }

    @Test
    public void videoLoadedByAPageIsOfferedByTheDownloadButton() throws Exception {
        serve("/clip.mp4", "video/mp4", new byte[300000]);
        // An image and a video of 100000 bytes are served next to a video of 300000 bytes.
        serve("/icon.png", "image/png", new byte[300000]);
        serve("/tiny.mp4", "video/mp4", new byte[100000]);
        MainActivity browser = openBrowser();
        browser.findViewById(R.id.dow).performClick();
        // With no video found yet, the button shows the notice text instead of a picker.
        assertEquals(browser.getString(R.string.tv_notice), text(ShadowDialog.getLatestDialog(), android.R.id.message));

        String page = base + "/watch";
        visit(browser, page);
        // An image, and a video of 0.1 MB or less, are not offered.
        shadowOf(webView(browser)).getWebViewClient().onLoadResource(webView(browser), base + "/icon.png");
        shadowOf(webView(browser)).getWebViewClient().onLoadResource(webView(browser), base + "/tiny.mp4");
        shadowOf(webView(browser)).getWebViewClient().onLoadResource(webView(browser), base + "/clip.mp4");
        waitFor(() -> videos(browser).size() == 1);
        // The extra pause lets a late detection of the image or the tiny video appear before the
        // count is checked again.
        Thread.sleep(300);
        assertEquals(1, videos(browser).size());

        browser.findViewById(R.id.dow).performClick();
        // The 300000-byte video is shown as 0.2 MB after the page URL.
        assertEquals(page + " - 0.2 MB", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        press(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        // The negative button hands the video URL to another app instead of downloading it.
        assertEquals(base + "/clip.mp4", shadowOf(browser).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadSavesTheFileWithProgressAndAddsItToTheMediaStore() throws Exception {
        byte[] body = new byte[300000];
        // A body of sevens, so the saved file can be told apart from one left full of zeros.
        Arrays.fill(body, (byte) 7);
        serve("/clip.mp4", "video/mp4", body);
        MainActivity browser = openBrowser();
        visit(browser, base + "/watch");
        shadowOf(webView(browser)).getWebViewClient().onLoadResource(webView(browser), base + "/clip.mp4");
        waitFor(() -> videos(browser).size() == 1);
        browser.findViewById(R.id.dow).performClick();
        int id = MainActivity.ID_NOTIFICATION + 1;
        press(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        // The download task leaves listAsync when it ends, which marks the end of the download.
        waitFor(() -> MainActivity.listAsync.isEmpty());
        File folder = new File(DownloadAsync.getDownloadDirectory(browser));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // The saved name ends with the page's last path segment and the video's extension.
        assertTrue(files[0].getName().endsWith("_watch.mp4"));
        assertArrayEquals(body, Files.readAllBytes(files[0].toPath()));
        // The saved path is handed to the media scanner, so the file reaches the media store.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
        Notification done = shadowOf((NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals(browser.getString(R.string.browser_download_done), shadowOf(done).getContentText());
    }

    @Test
    public void downloadsListsTheFolderNewestFirstAndRenamesAndDeletes() throws Exception {
        MainActivity browser = openBrowser();
        File folder = new File(DownloadAsync.getDownloadDirectory(browser));
        folder.mkdirs();
        File old = new File(folder, "old.mp4");
        File recent = new File(folder, "recent.mp4");
        old.createNewFile();
        recent.createNewFile();
        new File(folder, "notes.txt").createNewFile();
        old.setLastModified(1000000000000L);
        // Modification times are set apart, so newest-first order depends on them rather than on
        // creation order.
        recent.setLastModified(1600000000000L);

        navigate(browser, R.id.nav_downloads);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        ListView list = (ListView) downloads.findViewById(R.id.lv_download);
        // The text file is not listed, so only the two videos count.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Names are shown without their extension.
        assertEquals("recent", ((TextView) first.findViewById(R.id.tv_studio_name)).getText().toString());

        first.findViewById(R.id.iv_studio_thumb).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(downloads).getNextStartedActivity().getAction());
        first.findViewById(R.id.iv_studio_share).performClick();
        // The share goes through a chooser, and the wrapped intent carries the file as its stream.
        Intent share = shadowOf(downloads).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(recent.getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // Rename the newest through its menu.
        first.findViewById(R.id.iv_studio_settings).performClick();
        ListView menu = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        menu.performItemClick(null, 0, 0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("holiday");
        press(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        // Renaming keeps the extension, so "holiday" becomes "holiday.mp4".
        assertTrue(new File(folder, "holiday.mp4").exists());
        assertFalse(recent.exists());

        // Delete the older one.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_studio_settings).performClick();
        // The second menu entry deletes the file.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        assertFalse(old.exists());
        // The list updates after the delete with no new screen.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void bookmarksAndHistoryReturnThePickedPageAndDeleteAndClear() throws Exception {
        serve("/a", "text/html", "<html></html>".getBytes());
        serve("/seen", "text/html", "<html></html>".getBytes());
        MainActivity browser = openBrowser();
        HisBookHelper db = HisBookHelper.getInstance(browser);
        // The third URLItem argument marks bookmarks with 1 and history with 0, as the counts
        // below show.
        db.insert(new URLItem("Page A", base + "/a", 1));
        db.insert(new URLItem("Page B", base + "/b", 1));
        db.insert(new URLItem("Seen", base + "/seen", 0));

        navigate(browser, R.id.nav_bookmarks);
        Intent request = shadowOf(browser).getNextStartedActivity();
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, request).setup().get();
        ListView list = (ListView) bookmarks.findViewById(R.id.lv_bookmarks);
        // Deleting the second row removes Page B and leaves one bookmark.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_delete).performClick();
        assertEquals(1, db.getBookmarks().size());
        // Picking a row finishes the screen with the page as its result.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_finish).performClick();
        assertTrue(bookmarks.isFinishing());
        // The result goes back to the browser, which then loads the picked page.
        shadowOf(browser).receiveResult(request, Activity.RESULT_OK, shadowOf(bookmarks).getResultIntent());
        waitFor(() -> (base + "/a").equals(shadowOf(webView(browser)).getLastLoadedUrl()));

        navigate(browser, R.id.nav_history);
        request = shadowOf(browser).getNextStartedActivity();
        HistoryActivity picked = Robolectric.buildActivity(HistoryActivity.class, request).setup().get();
        ListView seen = (ListView) picked.findViewById(R.id.lv_history);
        seen.getAdapter().getView(0, null, seen).findViewById(R.id.ll_finish).performClick();
        shadowOf(browser).receiveResult(request, Activity.RESULT_OK, shadowOf(picked).getResultIntent());
        waitFor(() -> (base + "/seen").equals(shadowOf(webView(browser)).getLastLoadedUrl()));

        // A fresh history screen, built to check the count and the clear action.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, request).setup().get();
        ListView historyList = (ListView) history.findViewById(R.id.lv_history);
        assertEquals(1, historyList.getAdapter().getCount());
        history.findViewById(R.id.btn_clear_history).performClick();
        assertEquals(0, historyList.getAdapter().getCount());
        // Clearing history leaves bookmarks alone.
        assertTrue(db.getHistory().isEmpty());
        assertEquals(1, db.getBookmarks().size());
    }

    @Test
    public void settingsChangeWhatTheBrowserDoes() throws Exception {
        serve("/start", "text/html", "<html></html>".getBytes());
        MainActivity browser = openBrowser();
        navigate(browser, R.id.nav_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        ((Switch) settings.findViewById(R.id.sw_save_history)).setChecked(false);
        ((RadioButton) settings.findViewById(R.id.rb_start_home_page)).setChecked(true);
        ((EditText) settings.findViewById(R.id.et_home_page_url)).setText(base + "/start");
        // Finishing the settings screen, after the widgets change, is all the next browser needs
        // to behave differently.
        settings.finish();

        // The next browser starts on the home page and keeps no history.
        MainActivity next = openBrowser();
        // Home-page start makes the new browser load the stored URL first.
        waitFor(() -> (base + "/start").equals(shadowOf(webView(next)).getLastLoadedUrl()));
        visit(next, base + "/private");
        // With saving turned off, a visited page leaves no history.
        assertTrue(HisBookHelper.getInstance(next).getHistory().isEmpty());
    }

    @Test
    public void youTubeSearchOpensResultsForTheWordsAndNothingForNone() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.youtube_download).performClick();
        YouTubeSearchActivity search = Robolectric.buildActivity(YouTubeSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText words = (EditText) search.findViewById(R.id.et_youtube_search);

        words.setText("   ");
        // Words of only spaces give a toast and load nothing.
        search.findViewById(R.id.btn_youtube_search).performClick();
        assertEquals(search.getString(R.string.browser_youtube_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((android.webkit.WebView) search.findViewById(R.id.wv_youtube)).getLastLoadedUrl());

        words.setText("cat videos & more");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search key loads mobile YouTube results with the words form-encoded.
        assertEquals("https://m.youtube.com/results?search_query=cat+videos+%26+more",
                shadowOf((android.webkit.WebView) search.findViewById(R.id.wv_youtube)).getLastLoadedUrl());
    }
}
