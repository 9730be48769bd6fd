/*
 * Drives the site screens end to end on Robolectric. Each test opens a screen from the home
 * screen, feeds it addresses the way a page, a share or the clipboard would, and then checks the
 * download dialog's arguments, views and side effects. A loopback server serves page bodies from
 * the pages map, records every request and echoes on "/echo". A system property points Twitter
 * lookups at that server. Tests wait by polling with the main looper idled, because fetches and
 * downloads finish on other threads and post back. Test state shared across a test class is reset
 * in setUp and tearDown.
 */
package cms.mixvideo.player.videoDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.Permission;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.TaskAsyncRequest;
import cms.mixvideo.player.videoDownloader.all_video_download.faceapi;
import cms.mixvideo.player.videoDownloader.all_video_download.imageview;
import cms.mixvideo.player.videoDownloader.all_video_download.newDownloadDialog;
import cms.mixvideo.player.videoDownloader.all_video_download.tweetapi;
import cms.mixvideo.player.videoDownloader.all_video_download.videoPlayer;
import cms.mixvideo.player.videoDownloader.all_video_download.whatsappapi;
import cms.mixvideo.player.videoDownloader.viewer.MainActivity;

/**
 * The Facebook, Twitter and WhatsApp screens and their download dialog, opened from the
 * downloader's home. Pages, playlists and Twitter's API are served from 127.0.0.1; the test calls
 * the web view's callbacks and the page's JavaScript interface the way a page would.
 */
@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    private HttpServer server;
    private String base;
    /**
     * Maps a request path to its page body. Written on the test thread and read on server threads,
     * hence a concurrent map.
     */
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /**
     * Holds "METHOD URI" for every request, query included, even for 404s. It is appended on
     * server threads and read by tests.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context catches every path that has no more specific context. Contexts added
        // later in a test, such as "/slow/s2.ts" or "/quiet", win by longest prefix.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            // The body is read fully before replying, so "/echo" can return it and POST clients
            // are never left half-written.
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String page = exchange.getRequestURI().getPath().equals("/echo")
                    ? exchange.getRequestMethod() + ":" + body : pages.get(exchange.getRequestURI().getPath());
            // ISO-8859-1 maps each char to one byte, so binary bodies stored as Strings go out
            // unchanged.
            byte[] bytes = page == null ? new byte[0] : page.getBytes(StandardCharsets.ISO_8859_1);
            // A length of -1 sends a 404 with no body. Known paths get 200 and their exact byte
            // count.
            exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Tests below expect Twitter lookups to arrive at base + "/api/1.1/statuses/lookup.json".
        // The property must be set before a screen opens, and tearDown clears it so it does not
        // leak into other tests in the same JVM.
        System.setProperty("twitter.api.base", base + "/api");
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks storage as mounted so downloads and copies can write to the download folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        System.clearProperty("twitter.api.base");
        server.stop(0);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows 15 s, longer than the base class's wait, because some tests here wait on network
        // downloads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Taps the entry on the downloader's home and starts the screen it opens. */
    private <T extends Activity> T open(int entry, Class<T> screen, String sharedUrl) {
        // Fails at once if the home entry starts a different screen than expected. The "sharedurl"
        // extra is added before the screen is built, so it is read as if the address had been
        // shared in.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(entry).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (sharedUrl != null) {
            intent.putExtra("sharedurl", sharedUrl);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static newDownloadDialog dialog(FragmentActivity activity) {
        // Null when no dialog is shown or after it has been dismissed.
        return (newDownloadDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_info");
    }

    private static Bundle waitForDialog(FragmentActivity activity) throws Exception {
        // The fragment is committed asynchronously, so the test waits for both the fragment and
        // its view before it reads the arguments.
        waitFor(() -> dialog(activity) != null && dialog(activity).getView() != null);
        return dialog(activity).getArguments();
    }

    private static File downloadFolder() {
        return new File(Environment.getExternalStorageDirectory(), "MixVideoDownloader");
    }

    @Test
    public void facebookVideoLinkIsDownloadedByTheDownloadManager() throws Exception {
        faceapi screen = open(R.id.facebook_download, faceapi.class, null);
        WebView web = (WebView) screen.findViewById(R.id.webView);
        screen.findViewById(R.id.browserhome).performClick();
        // The home button loads the site's mobile start page.
        assertEquals("https://m.facebook.com/", shadowOf(web).getLastLoadedUrl());
        // Two history entries let the back and forward buttons each act once, which the invocation
        // counts confirm.
        shadowOf(web).pushEntryToHistory(base + "/a");
        shadowOf(web).pushEntryToHistory(base + "/b");
        screen.findViewById(R.id.browserback).performClick();
        screen.findViewById(R.id.browsernext).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        // The exit button hides the top bar.
        screen.findViewById(R.id.barexit).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.bar).getVisibility());
        String video = base + "/v/clip.mp4?tok=1";
        // Returning true means the web view does not load the video itself. Instead the screen
        // opens the download dialog for that address.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, video));
        waitForDialog(screen);
        View root = dialog(screen).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.linearvideo1).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linearimage1).getVisibility());

        ((EditText) root.findViewById(R.id.editvideo1)).setText("myclip");
        // The download is named from the edit text plus the extension taken from the path.
        // "clip.mp4?tok=1" gives ".mp4", so the file is "myclip.mp4" in the download folder.
        root.findViewById(R.id.video1).performClick();
        ShadowLooper.idleMainLooper();

        // The newest request id is the last one in the list.
        long id = MainActivity.downloadid.get(MainActivity.downloadid.size() - 1);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(id));
        assertEquals(video, request.getUri().toString());
        assertEquals(new File(downloadFolder(), "myclip.mp4").getPath(), request.getDestination().getPath());
        assertEquals(View.GONE, root.findViewById(R.id.linearvideo1).getVisibility());
        assertNull("the last pending download closes the dialog", dialog(screen));

        // A tapped photo, as the page's script reports it.
        screen.getData(base + "/p/photo.jpg");
        // A full photo address opens the dialog with that single image.
        assertEquals(List.of(base + "/p/photo.jpg"), waitForDialog(screen).getStringArrayList("imagelist"));
        // The script reports taps on the bridge's own thread; a photo without a full address finds nothing.
        Thread bridge = new Thread(() -> screen.getData("//127.0.0.1/p/photo.jpg"));
        bridge.start();
        bridge.join();
        // The toast is posted from the bridge thread, so the looper must run before it can be
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("There is No result to show. please try Other Link!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookPlayingVideoIsLookedUpOnItsPage() throws Exception {
        // The page holds an escaped "hd_src" value, with "\/" for slashes and "&amp;" between
        // parameters. The expected address has both undone: ".../v/hd.mp4?a=1&b=2".
        pages.put("/post/1", "<html><script>{\"hd_src\":\"http:\\/\\/127.0.0.1:" + server.getAddress().getPort()
                + "\\/v\\/hd.mp4?a=1&amp;b=2\"}</script></html>");
        faceapi screen = open(R.id.facebook_download, faceapi.class, null);
        // A blob address cannot be fetched, so the third argument, the post's page, is requested
        // and searched. The recorded "GET /post/1" proves it.
        screen.onVSI("blob:" + base + "/post/1", "A post", base + "/post/1");
        Bundle found = waitForDialog(screen);
        assertEquals(List.of(base + "/v/hd.mp4?a=1&b=2"), found.getStringArrayList("videolist"));
        assertTrue(requests.contains("GET /post/1"));
    }

    @Test
    public void facebookM3u8IsDownloadedIntoOneFileThenOpenedSharedAndDeleted() throws Exception {
        pages.put("/post/2", "<html>no file here</html>");
        // One entry is absolute and one is relative. The relative "s2.ts" must be fetched from the
        // playlist's folder, because the merged file is expected to read "AAAABBBB".
        pages.put("/live/index.m3u8", "#EXTM3U\n#EXTINF:1,\n" + base + "/live/s1.ts\n#EXTINF:1,\ns2.ts\n#EXT-X-ENDLIST\n");
        pages.put("/live/s1.ts", "AAAA");
        pages.put("/live/s2.ts", "BBBB");
        faceapi screen = open(R.id.facebook_download, faceapi.class, null);
        // The post page holds no file, so the dialog lists only the playlist.
        screen.onVSSI(base + "/live/index.m3u8", "Live", base + "/post/2");
        Bundle found = waitForDialog(screen);
        assertEquals(List.of(base + "/live/index.m3u8"), found.getStringArrayList("m3u8list"));

        View root = dialog(screen).getView();
        // Files may already exist in the folder, so the test counts them first and then expects
        // exactly one more, with no segment files left behind.
        File[] before = downloadFolder().listFiles();
        int already = before == null ? 0 : before.length;
        root.findViewById(R.id.m3u81).performClick();
        // The finished row becomes visible only once every segment has been written.
        waitFor(() -> root.findViewById(R.id.finalleanerm3u81).getVisibility() == View.VISIBLE);
        File[] files = downloadFolder().listFiles((dir, name) -> name.endsWith(".mp4"));
        File saved = files[0];
        for (File f : files) {
            // Picks the newest ".mp4"; on equal times the later file in the listing wins because
            // of ">=".
            if (f.lastModified() >= saved.lastModified()) saved = f;
        }
        assertEquals(already + 1, downloadFolder().listFiles().length);
        assertEquals("AAAABBBB", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals("100", String.valueOf(((android.widget.ProgressBar) root.findViewById(R.id.progressbar1)).getProgress()));
        // The saved file is passed to the media scanner so that galleries can find it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        root.findViewById(R.id.openm3u81).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Open starts a VIEW intent on the merged file, share starts a chooser, and delete removes
        // the file and hides its row.
        assertEquals(saved.getAbsolutePath(), play.getData().getPath());
        root.findViewById(R.id.sharem3u81).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        root.findViewById(R.id.deletem3u81).performClick();
        assertFalse(saved.exists());
        assertEquals(View.GONE, root.findViewById(R.id.linearm3u81).getVisibility());
    }

    @Test
    public void stopEndsAPlaylistDownloadAndDeletesItsFile() throws Exception {
        // The latch holds back the second segment so that stop is pressed while the download is
        // still running.
        CountDownLatch release = new CountDownLatch(1);
        pages.put("/slow/index.m3u8", "#EXTM3U\n" + base + "/slow/s1.ts\n" + base + "/slow/s2.ts\n");
        pages.put("/slow/s1.ts", "AAAA");
        // This more specific context overrides "/" for the second segment only and answers after
        // the latch is released or after 10 s.
        server.createContext("/slow/s2.ts", exchange -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Answer anyway.
            }
            exchange.sendResponseHeaders(200, 4);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("BBBB".getBytes(StandardCharsets.UTF_8));
            }
        });
        faceapi screen = open(R.id.facebook_download, faceapi.class, null);
        // The page address is unknown to the server and gets a 404, so only the playlist is
        // offered.
        screen.onVSSI(base + "/slow/index.m3u8", "Live", base + "/post/none");
        waitForDialog(screen);
        View root = dialog(screen).getView();
        // Creates the folder so that list() gives an array rather than null for the snapshot.
        downloadFolder().mkdirs();
        List<String> before = List.of(downloadFolder().list());
        root.findViewById(R.id.m3u81).performClick();
        waitFor(() -> downloadFolder().list().length > before.size());
        // The partial file is the one name that was not in the snapshot.
        File partial = new File(downloadFolder(), java.util.Arrays.stream(downloadFolder().list()).filter(n -> !before.contains(n)).findFirst().get());

        root.findViewById(R.id.m3u8stop1).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.linearm3u81).getVisibility());
        // Stop deletes the partial file and hides the row at once.
        assertFalse(partial.exists());
        release.countDown();
        // After the held segment is released, the sleep gives the download thread time to finish
        // its read. The checks then confirm it neither recreates the file nor shows the finished
        // row.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(partial.exists());
        assertEquals(View.GONE, root.findViewById(R.id.finalleanerm3u81).getVisibility());
    }

    @Test
    public void dialogWatchesViewsCopiesAndCancels() throws Exception {
        pages.put("/img/a.gif", new String(Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="), StandardCharsets.ISO_8859_1));
        tweetapi host = open(R.id.twitter_download, tweetapi.class, null);
        // Built by hand with the same four argument keys the screens fill, to test the dialog's
        // buttons apart from any site. The playlist list is left empty.
        newDownloadDialog shown = new newDownloadDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("imagelist", new ArrayList<>(List.of(base + "/img/a.gif")));
        args.putStringArrayList("videolist", new ArrayList<>(List.of(base + "/v/a.mp4")));
        args.putStringArrayList("m3u8list", new ArrayList<>());
        args.putString("desc", "Tweet text");
        shown.setArguments(args);
        shown.show(host.getSupportFragmentManager(), "fragment_info");
        waitForDialog(host);
        View root = shown.getView();

        root.findViewById(R.id.watch1).performClick();
        Intent watch = shadowOf(host).getNextStartedActivity();
        assertEquals(videoPlayer.class.getName(), watch.getComponent().getClassName());
        // The player is built from the started intent to confirm the video address reaches the
        // VideoView.
        videoPlayer player = Robolectric.buildActivity(videoPlayer.class, watch).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoplayer_view);
        assertEquals(base + "/v/a.mp4", shadowOf(video).getVideoURIString());

        root.findViewById(R.id.view1).performClick();
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(imageview.class.getName(), view.getComponent().getClassName());
        // The image is passed in the "src" extra.
        assertEquals(base + "/img/a.gif", view.getStringExtra("src"));
        imageview viewer = Robolectric.buildActivity(imageview.class, view).setup().get();
        ImageView picture = (ImageView) viewer.findViewById(R.id.imageview_image);
        // The picture is not set at once, so the test polls until it appears.
        waitFor(() -> picture.getDrawable() != null);
        // A ".gif" image address shows the GIF icon in the dialog's row.
        assertEquals(R.drawable.icon_gif, shadowOf(((ImageView) root.findViewById(R.id.vimage1)).getDrawable()).getCreatedFromResId());

        root.findViewById(R.id.btncopytext).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the "desc" text on the clipboard.
        assertEquals("Tweet text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        root.findViewById(R.id.cancel).performClick();
        // Cancel dismisses the dialog, and the fragment is gone once the looper has run.
        ShadowLooper.idleMainLooper();
        assertNull(dialog(host));
    }

    @Test
    public void twitterPastedAddressIsLookedUpThroughTheApi() throws Exception {
        // The lookup answer has a playlist variant and an MP4 variant. Only the "video/mp4"
        // address is expected in videolist, the image comes from media_url_https and the text from
        // full_text.
        pages.put("/api/1.1/statuses/lookup.json", "[{\"full_text\":\"Look at this\",\"extended_entities\":{\"media\":[{"
                + "\"media_url_https\":\"" + base + "/img/t.jpg\",\"video_info\":{\"variants\":["
                + "{\"content_type\":\"application/x-mpegURL\",\"url\":\"" + base + "/v/t.m3u8\"},"
                + "{\"content_type\":\"video/mp4\",\"url\":\"" + base + "/v/t.mp4\"}]}}]}}]");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "https://twitter.com/someone/status/4242?s=20"));
        tweetapi screen = open(R.id.twitter_download, tweetapi.class, null);
        // Advances the main looper's clock by 3 s, so tasks delayed during start-up have run
        // before paste is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.findViewById(R.id.paste).performClick();
        Bundle found = waitForDialog(screen);
        assertEquals(List.of(base + "/v/t.mp4"), found.getStringArrayList("videolist"));
        assertEquals(List.of(base + "/img/t.jpg"), found.getStringArrayList("imagelist"));
        assertEquals("Look at this", found.getString("desc"));
        // The pasted address's status id, 4242, is sent in the first request, which is the API
        // lookup.
        assertTrue(requests.get(0).contains("id=4242"));
    }

    @Test
    public void twitterSharedAddressFallsBackToTheTweetPage() throws Exception {
        String port = String.valueOf(server.getAddress().getPort());
        // An empty lookup result makes the screen fall back to the tweet's own page, where the og
        // tags give the text, the image and a player page.
        pages.put("/api/1.1/statuses/lookup.json", "[]");
        pages.put("/u/status/77", "<html><meta property=\"og:type\" content=\"video\">"
                + "<meta property=\"og:description\" content=\"A clip\">"
                + "<meta property=\"og:image\" content=\"" + base + "/img/p.jpg\">"
                + "<meta property=\"og:video:url\" content=\"" + base + "/player/77\"></html>");
        // The player page's data-config JSON is entity-escaped inside an attribute. The expected
        // address is the unescaped ".../v/77.mp4".
        pages.put("/player/77", "<div data-config=\"{&quot;video_url&quot;:&quot;http:\\/\\/127.0.0.1:" + port
                + "\\/v\\/77.mp4&quot;}\"></div>");
        // The shared text has words before the address, and the address is picked out of it.
        tweetapi screen = open(R.id.twitter_download, tweetapi.class, "Watch this " + base + "/u/status/77");
        Bundle found = waitForDialog(screen);
        assertEquals(List.of(base + "/v/77.mp4"), found.getStringArrayList("videolist"));
        assertEquals(List.of(base + "/img/p.jpg"), found.getStringArrayList("imagelist"));
        assertEquals("A clip", found.getString("desc"));
    }

    @Test
    public void twitterLookupEndsWhenThePageNeverAnswers() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        pages.put("/api/1.1/statuses/lookup.json", "[]");
        // This page never answers within the test's wait. The no-result toast must appear while it
        // is still blocked, so the screen has to give up on its own, and release then lets the
        // handler thread finish.
        server.createContext("/quiet", exchange -> {
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Answer anyway.
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        open(R.id.twitter_download, tweetapi.class, base + "/quiet/status/5");
        waitFor(() -> "There is No result to show. please try Other Link!".equals(ShadowToast.getTextOfLatestToast()));
        release.countDown();
    }

    @Test
    public void twitterTextWithoutAddressIsRejected() {
        tweetapi screen = open(R.id.twitter_download, tweetapi.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) screen.findViewById(R.id.webeditor)).setText("no link here");
        screen.findViewById(R.id.btnshow).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please Check your URL if Correct ?.", ShadowToast.getTextOfLatestToast());
        // Text with no address is rejected before any request is sent.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void whatsappListsStatusesNewestFirstOpensSavesAndGoes() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        File older = new File(statuses, "older.jpg");
        File newer = new File(statuses, "newer.mp4");
        Files.write(older.toPath(), "jpg".getBytes(StandardCharsets.UTF_8));
        Files.write(newer.toPath(), "mp4".getBytes(StandardCharsets.UTF_8));
        // Newer has the later modification time (2000000 against 1000000), so it must be listed
        // first.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        whatsappapi screen = open(R.id.whatsapp_download, whatsappapi.class, null);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.my_recycler_view);
        // Without a measure and layout the RecyclerView creates no holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("newer.mp4", ((android.widget.TextView) first.findViewById(R.id.whatsapp_row_name)).getText().toString());
        first.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(videoPlayer.class.getName(), play.getComponent().getClassName());
        // Tapping a row plays the file, passing its absolute path in the "vid" extra.
        assertEquals(newer.getAbsolutePath(), play.getStringExtra("vid"));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.whatsapp_row_save).performClick();
        // Save copies the older status into the download folder under the same name and with the
        // same content.
        File copy = new File(downloadFolder(), "older.jpg");
        assertEquals("jpg", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "com.whatsapp.Main";
        // Makes the package manager able to resolve a launcher for that package, so the menu's Go
        // item can start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, info);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.go));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", started.getComponent().getPackageName());
    }

    @Test
    public void whatsappEmptyFolderSaysSo() {
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").mkdirs();
        whatsappapi screen = open(R.id.whatsapp_download, whatsappapi.class, null);
        assertEquals("No items to display", ShadowToast.getTextOfLatestToast());
        // With no files the screen shows a toast and never sets an adapter.
        assertNull(((RecyclerView) screen.findViewById(R.id.my_recycler_view)).getAdapter());
    }

    @Test
    public void taskAsyncRequestSendsParamsWithTheMethodAndHandsBackTheBody() throws Exception {
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the original message once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        // The lowercase "post" is sent as POST with the params as the body, and the reply arrives
        // with what equal to the number given to the constructor.
        new TaskAsyncRequest(handler, 7).runAsync(base + "/echo", "q=1", "post");
        waitFor(() -> !got.isEmpty());
        assertEquals(7, got.get(0).what);
        assertEquals("POST:q=1", got.get(0).obj);
        // An error status hands back the request URL, as a failed connection does.
        new TaskAsyncRequest(handler, 8).runAsync(base + "/none", "", "get");
        new TaskAsyncRequest(handler, 9).runAsync(base + "/none", "q=1", "post");
        // Both failing requests hand back the same address, so the checks do not depend on which
        // one answers first.
        waitFor(() -> got.size() == 3);
        assertEquals(base + "/none", got.get(1).obj);
        assertEquals(base + "/none", got.get(2).obj);
    }

    @Test
    public void permissionAsksForEveryMissingOne() {
        HomeScreen activity = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Only storage write was granted in setUp, so both permissions are missing. They are asked
        // for in one request, in the given order.
        new Permission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, null, 5).check(activity);
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
