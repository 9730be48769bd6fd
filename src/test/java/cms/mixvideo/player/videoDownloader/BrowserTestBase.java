/*
 * Gives each browser test a fresh local HTTP server and the steps to reach the browser screen the
 * way a user would. The @Before method clears the app's static state first, so nothing from an
 * earlier test's application is reused. It then starts the server, and tests register paths with
 * serve before the browser requests them. The other helpers fire the web view client's callbacks
 * in load order, wait with the main looper idled, and read or find views and private state, so the
 * tests need no real web view or UI thread.
 */
package cms.mixvideo.player.videoDownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.cont.database.HisBookHelper;
import cms.mixvideo.player.videoDownloader.viewer.MainActivity;

/** Shared set-up for the browser tests: a page server on 127.0.0.1 and the way into the browser. */
public abstract class BrowserTestBase {
    /**
     * Created and started anew before every test and stopped after it, so contexts registered in
     * one test never answer in another.
     */
    protected HttpServer server;
    protected String base;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Static state of the app that outlives one test's application.
        Field instance = HisBookHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // For a static field the target object is ignored, so null both names no instance and
        // clears the field; the helper then builds a new one against this test's application.
        instance.set(null, null);
        MainActivity.listAsync.clear();
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default,
        // so parallel runs never clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs each exchange on its own thread, so a slow handler never holds up the
        // next request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes at once, without waiting for exchanges still open.
        server.stop(0);
    }

    /**
     * Answers every request whose path starts with the given prefix with 200 and the fixed body.
     * An empty body sends a length of 0, which HttpServer treats as chunked; it still arrives
     * empty because close ends the stream. Registering the same path twice in one test throws.
     */
    protected void serve(String path, String type, byte[] body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.getResponseHeaders().add("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                // Closing ends the exchange; otherwise the client would keep waiting for more of
                // the body.
                exchange.close();
            }
        });
    }

    /** Opens the browser the way the user does: the downloader's home, then its Browser entry. */
    protected MainActivity openBrowser() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.google_search).performClick();
        // Takes the intent the click queued, so the next screen starts with exactly what the home
        // screen sent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.wv_home);
    }

    /** What a page load reports to the browser's web view client (the web view's part). */
    protected static void visit(MainActivity activity, String url) {
        WebView wv = webView(activity);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        wv.loadUrl(url);
        // Called in the order of a real load: started, then history, then finished, because the
        // client may rely on state set by the earlier callback.
        client.onPageStarted(wv, url, null);
        client.doUpdateVisitedHistory(wv, url, false);
        client.onPageFinished(wv, url);
    }

    protected static void navigate(MainActivity activity, int itemId) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view_a);
        // Flags of 0 run the item's action as if the user had picked it in the drawer.
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted main-thread work runs before each check, so results that background threads
            // hand to the main looper become visible.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more after the deadline has passed, so a result that
            // arrives just in time still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    protected static List<Object> videos(MainActivity activity) {
        try {
            Field field = MainActivity.class.getDeclaredField("listVideos");
            field.setAccessible(true);
            // Returns the activity's own list, so later reads see changes the activity makes.
            return (List<Object>) field.get(activity);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of passing quietly.
            throw new AssertionError(e);
        }
    }

    /** A dialog's button answers through the main looper. */
    protected static void press(View button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first in child order and returns the root itself if it matches. Returns null
     * when no view of that type exists in the tree.
     */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
