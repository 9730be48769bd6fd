/*
 * Runs a browser screen that finds video files on the pages it shows and lets the user download or
 * open them, with ad banners and interstitials around it. Every page load goes through reloadURL:
 * it hides the bookmark grid and has IsOnline probe the address before loading it or a search for
 * it. MainWebViewClient's callbacks keep strTitle, strURL and the address field in step with the
 * WebView, write history rows, and fill listVideos: each loaded resource is probed by checkVideo,
 * while Dailymotion and Vimeo pages are resolved through a page regex or VimeoExtractor. The
 * download button reads listVideos, picks a dialog by its size, and turns the chosen link into a
 * DownloadAsync task kept in the static listAsync. Drawer taps store a code in pendingNavigation
 * so that closing an interstitial can finish the move it interrupted.
 */
package cms.mixvideo.player.videoDownloader.viewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.HomeScreen;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;
import cms.mixvideo.player.videoDownloader.cont.adapter.GridViewHomeAdapter;
import cms.mixvideo.player.videoDownloader.cont.database.HisBookHelper;
import cms.mixvideo.player.videoDownloader.cont.service.DownloadAsync;
import cms.mixvideo.player.videoDownloader.cont.service.DownloadDailyMotion;
import cms.mixvideo.player.videoDownloader.cont.util.MyArrayList;
import cms.mixvideo.player.videoDownloader.cont.util.URLUtils;
import cms.mixvideo.player.videoDownloader.moder.TaskItem;
import cms.mixvideo.player.videoDownloader.moder.URLItem;
import cms.mixvideo.player.videoDownloader.moder.URLVideo;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.breedrapps.vimeoextractor.OnVimeoExtractionListener;
import uk.breedrapps.vimeoextractor.VimeoExtractor;
import uk.breedrapps.vimeoextractor.VimeoVideo;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Serves as its own drawer listener, so drawer taps arrive in onNavigationItemSelected below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which screen sent back a URL.
     */
    private final int REQUEST_BOOKMARKS = 1;
    private final int REQUEST_HISTORY = 2;
    String logTag = "myLog";
    /**
     * YouTube page URL saved by onPause and loaded again by onResume; an empty value means there
     * is nothing to restore.
     */
    private String appWebViewTempUrl = "";

    /**
     * Last Dailymotion URL that was resolved; doUpdateVisitedHistory compares against it so the
     * same address is not fetched twice in a row.
     */
    private String dailymotionURLLast = "";
    /**
     * Refreshed from the settings file by loadSettings on every onPostResume; finishedPage writes
     * history rows only while it is true.
     */
    private boolean isHistory = true;
    /**
     * Last Vimeo URL handed to checkVimeo, used the same way as dailymotionURLLast.
     */
    private String vimeoURLLast = "";
    FloatingActionButton fabDownload;
    /**
     * Set only inside the Facebook banner's onError, to the same container that holds the failed
     * banner, so the AdMob banner takes its place.
     */
    private LinearLayout mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The permission check runs right after the layout is set, and its result is not waited
        // for: the rest of the screen keeps building while the dialog or system prompt is up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ivity_main);
        isNeedGrantPermission();

        // Must run before showHome, because it assigns etInput, which showHome clears.
        initActionBar();
        // Looked up before initView, which attaches the click listener to this button.
        fabDownload = (FloatingActionButton) findViewById(R.id.dow);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's home icon, and syncState draws the icon in
        // the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Plays the shake animation once at launch, shortened to 200 ms.
        Animation shakeAnim = AnimationUtils.loadAnimation(fabDownload.getContext(), R.anim.shake);
        shakeAnim.setDuration(200);
        fabDownload.startAnimation(shakeAnim);



        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_a);
        navigationView.setNavigationItemSelectedListener(this);
        // Assigned before showHome, since showHome calls initHome, which reads the bookmarks
        // through dbHelper.
        dbHelper = HisBookHelper.getInstance(this);
        // Finds rlHome, gvHome and wvHome, which showHome uses on the next line.
        initView();
        showHome();

        initInterstitialAds();

        // Only the start-up page depends on connectivity; the bookmark grid is already on screen
        // either way.
        if (isInternetConnection()) {
            firstOpen();
        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
        }

        // Found before the banner listener is set, so that listener's callbacks can show or hide
        // it.
        startAppBanner = (Banner) findViewById(R.id.startAppBanner);

        // Every ad setup below is gated on this flag.
        if (MIX_Const.is_Ads_Active){
            // Facebook banner of 50 dp height placed in banner_container2; its listener decides
            // which fallback banner shows.
            adView = new AdView(this, MIX_Const.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container2);
            adContainer.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    // Fall back to an AdMob banner, or the StartApp banner
                    mAdView = (LinearLayout) findViewById(R.id.banner_container2);
                    // isLoading is read right after loadAd: while the AdMob request is in progress
                    // its view is added and the StartApp banner hidden; otherwise the StartApp
                    // banner is shown.
                    com.google.android.gms.ads.AdView mAdView1 = new com.google.android.gms.ads.AdView(MainActivity.this);
                    mAdView1.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    mAdView1.setAdUnitId(MIX_Const.ADMOB_BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView1.loadAd(adRequest);
                    if (mAdView1.isLoading()) {
                        mAdView.addView(mAdView1);
                        startAppBanner.hideBanner();
                    }
                    else
                        startAppBanner.showBanner();
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Once the Facebook banner loads, the StartApp banner is hidden so only one
                    // banner is visible.
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            adView.loadAd();
        }

        // Created even when ads are off, so the drawer code's null checks pass; it is only loaded
        // when the flag is on.
        interstitialAd = new InterstitialAd(this, MIX_Const.FACEBOOK_INTERSTITIAL_1);
        if (MIX_Const.is_Ads_Active){
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                        // Finishes the drawer move held in pendingNavigation: 1 home, 2 downloads,
                        // 3 bookmarks, 4 history, 5 settings, and any other value does nothing;
                        // the mapping must stay the same as in onNavigationItemSelected and the
                        // AdMob listener.
                        if (pendingNavigation == 1) {
                            showHome();
                        } else if (pendingNavigation == 2) {
                            Intent intentDownloadActivity = new Intent(MainActivity.this, DownloadActivity.class);
                            startActivity(intentDownloadActivity);
                        } else if (pendingNavigation == 3) {
                            Intent intentBookmarksActivity = new Intent(MainActivity.this, BookmarksActivity.class);
                            startActivityForResult(intentBookmarksActivity, REQUEST_BOOKMARKS);
                        } else if (pendingNavigation == 4) {
                            Intent intenHistoryActivity = new Intent(MainActivity.this, HistoryActivity.class);
                            startActivityForResult(intenHistoryActivity, REQUEST_HISTORY);
                        } else if (pendingNavigation == 5) {
                            Intent intentSettingsActivity = new Intent(MainActivity.this, SettingsActivity.class);
                            startActivity(intentSettingsActivity);
                        }
                        // Loads another ad after each dismissal, so a later drawer tap can show
                        // one again.
                        interstitialAd.loadAd();
                    }
                });
            }
            catch (Exception e)
            {  }
        }

        // Created whatever the flag says, because onNavigationItemSelected calls isLoaded on it
        // without a null check.
        this.mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
        if (MIX_Const.is_Ads_Active){
            try {
                this.mInterstitialAd1.setAdUnitId( MIX_Const.ADMOB_INTERSTITIAL_1);
                this.mInterstitialAd1.setAdListener(new com.google.android.gms.ads.AdListener() {
                    public void onAdClosed() {

                        // Same pendingNavigation mapping as the Facebook listener; a new drawer
                        // destination has to be added to both.
                        if (MainActivity.pendingNavigation == 1) {
                            MainActivity.this.showHome();
                        } else if (MainActivity.pendingNavigation == 2) {
                            Intent intentDownloadActivity = new Intent(MainActivity.this, DownloadActivity.class);
                            startActivity(intentDownloadActivity);
                        } else if (MainActivity.pendingNavigation == 3) {
                            Intent intentBookmarksActivity = new Intent(MainActivity.this, BookmarksActivity.class);
                            startActivityForResult(intentBookmarksActivity, REQUEST_BOOKMARKS);
                        } else if (MainActivity.pendingNavigation == 4) {
                            Intent intenHistoryActivity = new Intent(MainActivity.this, HistoryActivity.class);
                            startActivityForResult(intenHistoryActivity, REQUEST_HISTORY);
                        } else if (MainActivity.pendingNavigation == 5) {
                            Intent intentSettingsActivity = new Intent(MainActivity.this, SettingsActivity.class);
                            startActivity(intentSettingsActivity);
                        }
                        MainActivity.this.requestNewInterstitial();
                    }
                    public void onAdLoaded() {
                    }
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
                // Any setup failure is only logged, and drawer taps still reach their screen
                // through the fallback branches.
                Log.d( "ERROR", e.toString());
            }
        }
    }


    private void requestNewInterstitial() {
    }
    private ProgressBar mProgressBar;
    private FrameLayout mFrameLayout;

    /**
     * Returns true as soon as the system reports an active network, without the
     * isConnectedOrConnecting test that IsOnline uses.
     */
    private boolean isInternetConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads settings_start_up_page: 0 keeps the bookmark grid, 1 loads the saved home-page URL
     * (about:blank when unset), and 2 loads the last page that saveLastPage stored in
     * video_downloader_main.
     */
    private void firstOpen() {
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        String strUrl = sharedPreferences.getString("settings_home_page_url", "about:blank");
        int startUp = sharedPreferences.getInt("settings_start_up_page", 0);
        if (startUp == 1) {
            reloadURL(strUrl);
        }
        if (startUp == 2) {
            SharedPreferences sharedPrefer = getSharedPreferences("video_downloader_main", MODE_PRIVATE);
            String lastUrl = sharedPrefer.getString("settings_last_page_url", "");
            reloadURL(lastUrl);
        }
    }

    /**
     * Show Home page
     */
    private void showHome() {
        // isHome is static and tells onBackPressed whether the grid or the WebView is in front.
        isHome = true;
        rlHome.setVisibility(View.VISIBLE);
        // Stops any page still loading so its callbacks stop refilling the address field, which is
        // cleared next.
        wvHome.stopLoading();
        etInput.setText("");
        // Reads the bookmarks again on every return home, so the grid shows the database's current
        // rows.
        initHome();
    }

    /**
     * Hide Home page
     */

    private void hideHome() {
        // Only the grid is hidden; the WebView under it shows once reloadURL loads a page.
        isHome = false;
        rlHome.setVisibility(View.GONE);
    }

    /**
     * Init view
     */

    private void initView() {
        // Finds the views and sets up the WebView; it runs once from onCreate, after
        // initActionBar.
        rlHome = (RelativeLayout) findViewById(R.id.rlHome);
        gvHome = (GridView) findViewById(R.id.gvHome);
        // The listener reads listVideos when it is clicked, so it always sees the candidates found
        // so far.
        fabDownload.setOnClickListener(new DownloadButtonClickListener());

        wvHome = (WebView) findViewById(R.id.wv_home);
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebSettings settings = wvHome.getSettings();
        // JavaScript and file access are turned on for every page the WebView loads.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // The HTML5 settings are set through reflection; if a method is missing or fails, the ones
        // after it are skipped and only a log line is written.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
            try {
                Log.d(logTag, "Enabling HTML5-Features");
                Method m1 = WebSettings.class.getMethod("setDomStorageEnabled", new Class[]{Boolean.TYPE});
                m1.invoke(settings, Boolean.TRUE);

                Method m2 = WebSettings.class.getMethod("setDatabaseEnabled", new Class[]{Boolean.TYPE});
                m2.invoke(settings, Boolean.TRUE);

                Method m3 = WebSettings.class.getMethod("setDatabasePath", new Class[]{String.class});
                // Database and app cache are placed under the app's private data directory, built
                // from the package name.
                m3.invoke(settings, "/data/data/" + this.getPackageName() + "/databases/");

                Method m4 = WebSettings.class.getMethod("setAppCacheMaxSize", new Class[]{long.class});
                // The app cache limit is 1024 * 1024 * 8 = 8,388,608 bytes, that is 8 MB.
                m4.invoke(settings, 1024 * 1024 * 8);

                Method m5 = WebSettings.class.getMethod("setAppCachePath", new Class[]{String.class});
                m5.invoke(settings, "/data/data/" + this.getPackageName() + "/cache/");

                Method m6 = WebSettings.class.getMethod("setAppCacheEnabled", new Class[]{boolean.class});
                m6.invoke(settings, Boolean.TRUE);

                Log.d(logTag, "Enabled HTML5-Features");
            } catch (NoSuchMethodException e) {
                Log.e(logTag, "Reflection fail", e);
            } catch (InvocationTargetException e) {
                Log.e(logTag, "Reflection fail", e);
            } catch (IllegalAccessException e) {
                Log.e(logTag, "Reflection fail", e);
            }
        }
        // The chrome client drives the progress bar, and the view client handles page events and
        // video detection.
        wvHome.setWebChromeClient(new ProgressWebChromeClient());
        wvHome.setWebViewClient(new MainWebViewClient());
    }

    /**
     * Starts the dialog flow on the download button with the candidates collected so far.
     */
    class DownloadButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onClickDownloadView(listVideos);
        }
    }

    /**
     * Action Download view
     */

    private void onClickDownloadView(ArrayList<URLVideo> listvideo) {
        // Exactly one of the three tests matches: 0 candidates gives a notice, 1 gives the
        // download-or-open dialog, and more than 1 gives a picker.
        if (listvideo.size() <= 0) {
            dialogNotDetectVideo();
        }

        if (listvideo.size() == 1) {
            dialogDetectOneVideo(listvideo.get(0));
        }

        if (listvideo.size() > 1) {
            dialogDetectManyVideo(listvideo);
        }

    }

    /**
     * Dialog not detect video
     */
    private void dialogNotDetectVideo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.notice));
        builder.setMessage(getResources().getString(R.string.tv_notice));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Dialog detect one video
     */
    private void dialogDetectOneVideo(URLVideo urlVideo) {
        final String strLinkVideo = urlVideo.getUrl();
        // Dialog text is the page title plus the entry's size label, e.g. "Clip - 5.1 MB", or
        // "Clip - 720p" for a Dailymotion or Vimeo entry.
        final String strTitleVideo = strTitle + " - " + urlVideo.getSize();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ask_download));
        builder.setMessage(strTitleVideo);
        builder.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Starts the download task for the chosen link and then closes the dialog.
                downloadVideo(strLinkVideo);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openVideo(strLinkVideo);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Open Video
     */
    private void openVideo(String strUrl) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(strUrl), "video/*");
        startActivity(i);
    }


    /**
     * Download video
     */
    private void downloadVideo(final String strLink) {
        // The counter is raised before use, so the first download gets id 201 from the starting
        // 200; the same id is stored with the task in listAsync.
        ID_NOTIFICATION++;
        DownloadAsync downloadAsync = new DownloadAsync(this, ID_NOTIFICATION, strTitle, strLink);
        // THREAD_POOL_EXECUTOR lets several downloads run at once instead of queuing on the serial
        // default executor.
        downloadAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        listAsync.add(new TaskItem(downloadAsync, ID_NOTIFICATION));
    }


    /**
     * Dialog detect many video
     */
    private void dialogDetectManyVideo(final ArrayList<URLVideo> listvideo) {

        // One label per candidate, in the same order, so a clicked row's position indexes straight
        // back into listvideo.
        ArrayList<String> listTitleVideo = new ArrayList<>();
        for (int i = 0; i < listvideo.size(); i++) {
            String strTitleVideo = strTitle + " - " + listvideo.get(i).getSize();
            listTitleVideo.add(strTitleVideo);
        }
        ListView listView = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listTitleVideo);
        listView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pick_video));
        builder.setView(listView);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        // Set after create so the handler can close the picker; a picked row then opens the
        // single-video dialog for that entry.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogDetectOneVideo(listvideo.get(position));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Check Video page url
     */
    private void checkVideo(final String url) {
        // Runs on its own thread because opening the connection and reading headers is network
        // I/O, which the main thread may not do.
        new Thread() {
            @Override
            public void run() {
                URL urlVideo;
                URLConnection con = null;
                try {
                    urlVideo = new URL(url);
                    // openConnection does not contact the server; the getHeaderField call below
                    // connects and fetches the headers.
                    con = urlVideo.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (con != null) {
                    // Only responses whose Content-Type contains "video" are considered; a missing
                    // header skips the resource.
                    String contentType = con.getHeaderField("Content-Type");
                    if (contentType != null) {
                        if ((contentType.contains("video"))) {
                            Log.d("myLogVideo", url);
                            // Size in MB, cut to one decimal by the int cast: 5,400,000 bytes
                            // gives 5.1498, then 51.498, then 51, then 5.1 MB.
                            double fileSize = con.getContentLength() / 1048576D;
                            double truncatedFileSize = (int) (fileSize * 10.0) / 10.0;
                            // Keeps only sizes above 0.1 MB after truncation, so an unknown length
                            // of -1 (a negative size) and tiny files are left out.
                            if (truncatedFileSize > 0.1) {
                                URLVideo urlVideo1 = new URLVideo(url, truncatedFileSize + " MB");
                                // The entry is skipped when CheckExist reports it already in
                                // listVideos, so a resource loaded twice is offered once.
                                if (!MyArrayList.CheckExist(listVideos, urlVideo1)) {
                                    listVideos.add(urlVideo1);
                                }
                            }
                        }
                    }
                    // Plain HTTP connections are closed once their headers have been read.
                    if (con instanceof HttpURLConnection) {
                        ((HttpURLConnection) con).disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Check Dailymotion video
     */
    private void checkDailymotion(String url) {
        // Clears earlier candidates so the dialogs only offer this page's qualities.
        listVideos.clear();

        // Removes every space before the URL is pulled out of the text.
        String dailymotionLink = url.replaceAll(" ", "");

        // Pulls the first http or https URL out of the text; when getRegexBack returns an empty
        // result a toast asks the user to check the address and nothing is fetched.
        String baseUrl = DownloadDailyMotion.getRegexBack(dailymotionLink, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");

        if (baseUrl.isEmpty()) {
            Toast.makeText(MainActivity.this, "Please Check Url. if correct!", Toast.LENGTH_SHORT).show();
        } else {
            //it contains http://, https:// or is an other URL
            baseUrl = DownloadDailyMotion.getRegexBack(dailymotionLink, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");
            // Fetches the page with a fixed user agent; DailymotionResponseHandler parses the
            // response.
            AsyncHttpClient client = new AsyncHttpClient();
            client.setUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
            client.get(baseUrl, new DailymotionResponseHandler());

        }
    }

    /**
     * Only onSuccess does work; a failed request leaves listVideos empty, so the download button
     * shows the notice dialog.
     */
    class DailymotionResponseHandler extends TextHttpResponseHandler {

        public DailymotionResponseHandler() {

        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            String json;
            if (responseString != null) {
                // Cuts the "qualities" object out of the page with a regex; the pattern ends just
                // before the first "}]}", so that text is added back to make the piece parse as
                // one JSON object.
                json = DownloadDailyMotion.getRegexBack(responseString, "\"qualities\":((.+?))\\}\\]\\}");
                if (!json.isEmpty()) {
                    json = json + "}]}";
                }

                // Each quality has its own try, so a missing key, which makes getJSONArray throw,
                // skips only that quality; an empty json string fails every parse and adds
                // nothing.
                try {
                    JSONObject qualities = new JSONObject(json);
                    if (qualities.getJSONArray("360") != null) {
                        // The URL is read from the second element (index 1) of each quality's
                        // array.
                        String url_360 = qualities.getJSONArray("360").getJSONObject(1).getString("url");
                        if (url_360 != null) {
                            URLVideo urlVideo1 = new URLVideo(url_360, "360p");
                            if (!MyArrayList.CheckExist(listVideos, urlVideo1)) {
                                listVideos.add(urlVideo1);
                            }
                        }
                    }
                } catch (JSONException e) {
                }

                // Qualities are tried in the order 360, 380, 480, 720, 1080, which is the order
                // they appear in the picker.
                try {
                    JSONObject qualities = new JSONObject(json);
                    if (qualities.getJSONArray("380") != null) {
                        String url_380 = qualities.getJSONArray("380").getJSONObject(1).getString("url");
                        if (url_380 != null) {
                            URLVideo urlVideo1 = new URLVideo(url_380, "380p");
                            if (!MyArrayList.CheckExist(listVideos, urlVideo1)) {
                                listVideos.add(urlVideo1);
                            }
                        }
                    }
                } catch (JSONException e) {
                }

                try {
                    JSONObject qualities = new JSONObject(json);
                    if (qualities.getJSONArray("480") != null) {
                        String url_480 = qualities.getJSONArray("480").getJSONObject(1).getString("url");
                        if (url_480 != null) {
                            URLVideo urlVideo1 = new URLVideo(url_480, "480p");
                            if (!MyArrayList.CheckExist(listVideos, urlVideo1)) {
                                listVideos.add(urlVideo1);
                            }
                        }
                    }
                } catch (JSONException e) {
                }

                try {
                    JSONObject qualities = new JSONObject(json);
                    if (qualities.getJSONArray("720") != null) {
                        String url_720 = qualities.getJSONArray("720").getJSONObject(1).getString("url");
                        if (url_720 != null) {
                            URLVideo urlVideo1 = new URLVideo(url_720, "720p");
                            if (!MyArrayList.CheckExist(listVideos, urlVideo1)) {
                                listVideos.add(urlVideo1);
                            }
                        }
                    }
                } catch (JSONException e) {
                }

                try {
                    JSONObject qualities = new JSONObject(json);
                    if (qualities.getJSONArray("1080") != null) {
                        String url_1080 = qualities.getJSONArray("1080").getJSONObject(1).getString("url");
                        if (url_1080 != null) {
                            URLVideo urlVideo1 = new URLVideo(url_1080, "1080p");
                            if (!MyArrayList.CheckExist(listVideos, urlVideo1)) {
                                listVideos.add(urlVideo1);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    }


    /**
     * Check vimeo video
     */

    private void checkVimeo(final String url) {
        // Clears earlier candidates, then asks VimeoExtractor for the stream map of this page; a
        // failure leaves the list empty.
        listVideos.clear();
        VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(VimeoVideo video) {

                // Streams are read by label and added highest first, 1080p to 360p; a label the
                // map lacks yields null and is skipped.
                String url_1080 = video.getStreams().get("1080p");
                String url_720 = video.getStreams().get("720p");
                String url_540 = video.getStreams().get("540p");
                String url_360 = video.getStreams().get("360p");


                if (url_1080 != null) {
                    URLVideo urlVideo1 = new URLVideo(url_1080, "1080p");
                    if (!MyArrayList.CheckExist(listVideos, urlVideo1)) {
                        listVideos.add(urlVideo1);
                    }
                }

                if (url_720 != null) {
                    URLVideo urlVideo1 = new URLVideo(url_720, "720p");
                    if (!MyArrayList.CheckExist(listVideos, urlVideo1)) {
                        listVideos.add(urlVideo1);
                    }
                }

                if (url_540 != null) {
                    URLVideo urlVideo1 = new URLVideo(url_540, "540p");
                    if (!MyArrayList.CheckExist(listVideos, urlVideo1)) {
                        listVideos.add(urlVideo1);
                    }
                }

                if (url_360 != null) {
                    URLVideo urlVideo1 = new URLVideo(url_360, "360p");
                    if (!MyArrayList.CheckExist(listVideos, urlVideo1)) {
                        listVideos.add(urlVideo1);
                    }
                }


            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first; no other back action runs on that press.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // From the grid, or from a page with no WebView history left, back returns to
            // HomeScreen; CLEAR_TOP makes it reuse that screen if it is already in the task.
            if (isHome) {
                Intent homeScreenIntent = new Intent(MainActivity.this, HomeScreen.class);
                homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeScreenIntent);
            } else {
                // Otherwise back steps through the WebView's own history.
                if (wvHome.canGoBack()) {
                    wvHome.goBack();
                }
                else
                {
                    Intent homeScreenIntent = new Intent(MainActivity.this, HomeScreen.class);
                    homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeScreenIntent);
                }
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu holds the bookmark and load actions handled below.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Bookmark and home-icon taps report handled; any other id, action_load included, also
        // returns the superclass's result.
        boolean state = true;
        int id = item.getItemId();
        if (id == R.id.action_bookmark) {
            addToBookmarks();
            showInterstitialAds();
        } else if (id == android.R.id.home) {
            // The home icon toggles the drawer instead of going up.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        } else {
            if (id == R.id.action_load) {

                // The keyboard is hidden before the typed text becomes strURL and is loaded.
                hideSoftKeyboard(MainActivity.this, etInput);
                strURL = etInput.getText().toString();
                reloadURL(strURL);
            }
            state = super.onOptionsItemSelected(item);
        }

        return state;
    }


    private ArrayList<URLVideo> listVideos = new ArrayList<>();
    private AdView adView;
    private Banner startAppBanner;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;
    private InterstitialAd interstitialAd;
    private void initInterstitialAds() {
        requestNewInterstitial();
    }

    private void showInterstitialAds() {
    }
    /**
     * Add Link to Bookmarks
     */
    private void addToBookmarks() {

        // A blank or all-space strURL saves nothing.
        if (strURL.trim().equals("")) {
            return;
        }
        // The last argument is 1 for bookmarks, against 0 for the history rows written in
        // finishedPage; any row id above -1 counts as stored.
        long idRow = dbHelper.insert(new URLItem(strTitle, strURL, 1));
        if (idRow > -1) {
            Toast.makeText(this, getString(R.string.add_bookmark_success), Toast.LENGTH_SHORT).show();
            updateHomeAfterAddBookmarks(new URLItem(strTitle, strURL, 1));
        } else {
            Toast.makeText(this, getString(R.string.add_bookmark_failure), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Update Home when after click add bookmarks
     */
    private void updateHomeAfterAddBookmarks(URLItem urlItem) {
        // Appends to the list the grid adapter was built on in initHome, then refreshes the grid
        // without another database read.
        listBookmarks.add(urlItem);
        adapterBookmarks.notifyDataSetChanged();
    }


    class UrlEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Because && binds tighter than ||, the Done action triggers a load even when event is
            // null, while an Enter key needs a non-null event.
            if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboard(MainActivity.this, etInput);
                strURL = etInput.getText().toString();
                reloadURL(strURL);
            }

            // Returning false lets the editor's default handling run as well.
            return false;
        }
    }

    /**
     * Besides closing the keyboard, the field is made unfocusable so it will not reopen it;
     * UrlTouchListener makes it focusable again on the next touch.
     */
    private void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
    }

    class UrlTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Makes the field focusable on touch; returning false lets the EditText then handle
            // the touch itself and take focus.
            etInput.setFocusableInTouchMode(true);
            etInput.setFocusable(true);
            return false;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads the history setting each time the screen comes back, so a change made in
        // SettingsActivity applies on return.
        loadSettings();
    }

    private void loadSettings() {
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        // Defaults to 1, so history is saved until the setting says otherwise.
        int isSave = sharedPreferences.getInt("settings_save_history", 1);
        if (isSave == 1) {
            isHistory = true;
        } else {
            isHistory = false;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loads again the YouTube page saved by onPause.
        if (appWebViewTempUrl != null && !appWebViewTempUrl.equals("")) {
            wvHome.loadUrl(appWebViewTempUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // strURL is saved before the WebView is pointed elsewhere.
        saveLastPage();
        // While paused on a YouTube page, its URL is kept and the WebView loads the mobile YouTube
        // home page; onResume then restores the saved page. Other pages clear the saved URL so
        // nothing reloads on resume.
        if (strURL.contains("youtube.com")) {
            appWebViewTempUrl = wvHome.getUrl();
            wvHome.loadUrl("https://m.youtube.com");

        } else {
            appWebViewTempUrl = "";
        }
    }

    /**
     * Save Last Page
     */
    private void saveLastPage() {

        SharedPreferences settings = getSharedPreferences("video_downloader_main", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // clear empties the whole video_downloader_main file, so only the last-page key remains in
        // it; commit writes it before returning.
        editor.clear();
        editor.putString("settings_last_page_url", strURL);
        editor.commit();
    }

    /**
     * Probes an address in the background and then loads either the address or a search for it.
     */
    private class IsOnline extends AsyncTask<String, Void, Boolean> {

        private String strURL = "";
        private String query = "";

        protected Boolean checkUrlOnline(String... params) {
            // This strURL hides the activity field of the same name; query keeps the raw input for
            // the search fallback.
            strURL = params[0];
            query = params[0];
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // No connected or connecting network returns false, so the search URL is loaded.
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    // The input is passed through URLUtils.stdUrl before being parsed as a URL.
                    strURL = URLUtils.stdUrl(strURL);
                    URL url = new URL(strURL);

                    HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                    // Connecting times out after 1000 ms; no read timeout is set.
                    urlConn.setConnectTimeout(1000);
                    urlConn.connect();
                    int code = urlConn.getResponseCode();
                    urlConn.disconnect();

                    // Only HTTP 200 counts; any other code retries once with a leading "http:"
                    // replaced by "https:". An address that already starts with https is probed
                    // again unchanged.
                    if (code == HttpURLConnection.HTTP_OK) {
                        return true;
                    } else {
                        strURL = strURL.replaceFirst("^http:", "https:");
                        URL urlHttps = new URL(strURL);

                        HttpURLConnection urlConnHttps = (HttpURLConnection) urlHttps.openConnection();
                        urlConnHttps.setConnectTimeout(1000);
                        urlConnHttps.connect();
                        int codeHttps = urlConnHttps.getResponseCode();
                        urlConnHttps.disconnect();

                        if (codeHttps == HttpURLConnection.HTTP_OK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return checkUrlOnline(strings);
        }

        @Override
        protected void onPostExecute(Boolean online) {
            loadResult(online);
        }

        /**
         * Runs on the main thread through onPostExecute; on success it loads strURL, which may be
         * the https form from the retry, and otherwise a search for the raw input.
         */
        protected void loadResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                wvHome.loadUrl(strURL);
            } else {
                wvHome.loadUrl(URLUtils.getGoogleSearchUrl(query));
            }
        }
    }


    /**
     * Stores the target code in pendingNavigation, then shows the Facebook interstitial if one is
     * loaded, else the AdMob one, and only when neither is ready navigates at once; the ad
     * listeners in onCreate finish the move after an ad closes.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // The home branch shows no StartApp ad in its fallback, unlike the other four.
            pendingNavigation = 1;
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    showHome();
                }
            } else if (id == R.id.nav_downloads) {
                pendingNavigation = 2;

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    Intent intentDownloadActivity = new Intent(MainActivity.this, DownloadActivity.class);
                    startActivity(intentDownloadActivity);
                    // A StartApp ad is shown along with the immediate navigation when no
                    // interstitial was ready.
                    StartAppAd.showAd(this);
                }

            } else if (id == R.id.nav_bookmarks) {
                pendingNavigation = 3;

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    Intent intentBookmarksActivity = new Intent(MainActivity.this, BookmarksActivity.class);
                    startActivityForResult(intentBookmarksActivity, REQUEST_BOOKMARKS);
                    StartAppAd.showAd(this);
                }

            } else if (id == R.id.nav_history) {
                pendingNavigation = 4;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    Intent intenHistoryActivity = new Intent(MainActivity.this, HistoryActivity.class);
                    startActivityForResult(intenHistoryActivity, REQUEST_HISTORY);
                    StartAppAd.showAd(this);
                }

            } else if (id == R.id.nav_settings) {
                pendingNavigation = 5 ;

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    Intent intentSettingsActivity = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intentSettingsActivity);
                    StartAppAd.showAd(this);
                }
            }
        // The drawer closes in every case, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void shareApp() {
        String appPackageName = getPackageName();
        String strShareContent = "https://play.google.com/store/apps/details?id=" + appPackageName;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, strShareContent);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share using..."));
    }

    private void rateApp() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void moreApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + "Sample Studio")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + "Sample Studio")));
        }
    }


    private DrawerLayout drawer;
    /**
     * Title and URL of the current page, rewritten by each page callback and read by the dialogs,
     * bookmarks, saveLastPage and onLoadResource.
     */
    private String strTitle = "";
    private String strURL = "";
    private BaseAdapter adapterBookmarks;
    /**
     * The same list the grid adapter shows; updateHomeAfterAddBookmarks appends to it directly.
     */
    private ArrayList<URLItem> listBookmarks;
    private HisBookHelper dbHelper;
    private RelativeLayout rlHome;
    private GridView gvHome;
    private EditText etInput;
    private WebView wvHome;
    private LinearLayout llDownload;
    /**
     * Static, so its value is shared by every instance of this activity.
     */
    public static boolean isHome = true;
    public static final String REQUEST_PERMISSION = WRITE_EXTERNAL_STORAGE;
    public static final int REQUEST_PERMISSION_CODE = 1001;
    /**
     * Every started download with its notification id; being static, it outlives this activity
     * instance.
     */
    public static ArrayList<TaskItem> listAsync = new ArrayList<>();
    /**
     * Notification id counter, raised by one before each download.
     */
    public static int ID_NOTIFICATION = 200;
    /**
     * Ids of the system downloads started from the sites' download dialog.
     */
    public static ArrayList<Long> downloadid = new ArrayList<>();
    /**
     * Counts the results the sites' screens have shown, up to 10.
     */
    public static int resultsShownCount = 0;
    final static Integer defaultRetryCount = 3;
    /**
     * Target code 1 to 5 set by drawer taps and read by both interstitial listeners; 0 until the
     * first tap.
     */
    static int pendingNavigation;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The bookmarks and history screens return the picked URL under their own extra keys; only
        // RESULT_OK results are loaded, and a null extra is ignored.
        if (requestCode == REQUEST_BOOKMARKS && resultCode == RESULT_OK) {
            String strResult = data.getStringExtra("resultUrlBookmarks");
            if (strResult != null) {
                strURL = strResult;
                reloadURL(strURL);
            }
        }

        if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK) {
            String strResult = data.getStringExtra("resultUrlHistory");
            if (strResult != null) {
                strURL = strResult;
                reloadURL(strURL);
            }
        }
    }

    class MainWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Link navigation shows the overlay layout; ProgressWebChromeClient hides it again
            // when progress hits 100. The superclass result is returned, so the WebView loads the
            // link itself.
            mFrameLayout.setVisibility(View.VISIBLE);
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start clears listVideos through startedPage, so candidates never carry
            // over between pages.
            startedPage(url, view.getTitle());
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Updates the title and address once the new page's content is first drawn.
            loadingPage(url, view.getTitle());
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // History updates also refresh the title and address, and are where site-specific
            // video resolution starts.
            loadingPage(url, view.getTitle());

            // Dailymotion and Vimeo pages are resolved once per distinct URL, tracked by the
            // last-URL fields.
            if (url.contains("dailymotion.com")) {
                if (!dailymotionURLLast.equals(url)) {
                    dailymotionURLLast = url;
                    checkDailymotion(url);
                }
            }


            if (url.contains("vimeo.com")) {
                if (!vimeoURLLast.equals(url)) {
                    vimeoURLLast = url;
                    checkVimeo(url);
                }
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            finishedPage(url, view.getTitle());
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.d("myLog", url);
            // Every loaded resource is probed by checkVideo except on YouTube, Dailymotion and
            // Vimeo pages; for SoundCloud the test is exact equality with "soundcloud.com", not a
            // contains check.
            if (strURL.contains("youtube.com") || strURL.equals("soundcloud.com") || strURL.contains("dailymotion.com") || strURL.contains("vimeo.com")) {
                return;
            }
            checkVideo(url);

        }
    }

    /**
     * Started Page
     */

    private void startedPage(String url, String title) {
        // Only the start of a page clears the candidates; loadingPage and finishedPage keep them.
        listVideos.clear();
        strTitle = title;
        strURL = url;
        etInput.setText(url);
    }

    /**
     * Loading Page
     */
    private void loadingPage(String url, String title) {
        strTitle = title;
        strURL = url;
        etInput.setText(url);
    }

    /**
     * Finished page
     */

    private void finishedPage(String url, String title) {
        strTitle = title;
        strURL = url;
        etInput.setText(url);
        // Each finished page adds a history row of type 0 while history saving is on.
        if (isHistory) {
            dbHelper.insert(new URLItem(strTitle, strURL, 0));
        }
    }

    class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is made visible on every update; at 100 the overlay layout is hidden.
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                mFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Loads the tapped bookmark and records it as the current URL.
            strURL = listBookmarks.get(position).getUrl();
            reloadURL(strURL);
        }
    }

    /**
     * Reload URL
     */

    private void reloadURL(String url) {
        // A new IsOnline is built on every call because an AsyncTask can be executed only once.
        hideHome();
        new IsOnline().execute(url);
    }

    /**
     * Initialization Action Bar
     */


    private void initActionBar() {
        // Installs the toolbar with the drawer icon and no title, since the address field takes
        // its place.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        etInput = (EditText) findViewById(R.id.et_input);
        // The address field starts unfocusable, so the keyboard does not open on launch;
        // UrlTouchListener makes it focusable on touch.
        etInput.setFocusableInTouchMode(false);
        etInput.setFocusable(false);
        etInput.setOnTouchListener(new UrlTouchListener());
        etInput.setOnEditorActionListener(new UrlEditorActionListener());
    }

    /**
     * Initialization Home
     */
    private void initHome() {
        // A new adapter is built on each call, over a list read fresh from the database.
        listBookmarks = dbHelper.getBookmarks();
        adapterBookmarks = new GridViewHomeAdapter(this, listBookmarks);
        gvHome.setAdapter(adapterBookmarks);
        gvHome.setOnItemClickListener(new BookmarkItemClickListener());
    }

    /**
     * Returns true when a request or a rationale dialog was started, and false when the permission
     * is already held, on versions before Marshmallow, or after an exception.
     */
    private boolean isNeedGrantPermission() {
        try {
            if (URLUtils.hasMarshmallow()) {
                if (ContextCompat.checkSelfPermission(this, REQUEST_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale is due, a dialog explains it first: Grant asks the system,
                    // and Cancel closes the activity.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this,REQUEST_PERMISSION))
                    {
                        String message = String.format(getString(R.string.format_request_permision), getString(R.string.app_name));
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Permission Required!");
                        builder.setMessage(message).
                                setNeutralButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{REQUEST_PERMISSION}, REQUEST_PERMISSION_CODE);
                            }
                        })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        builder.show();
                        return true;
                    }else
                    {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{REQUEST_PERMISSION}, REQUEST_PERMISSION_CODE);
                        return true;
                    }
                } else
                {
                    return false;
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Results for other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case REQUEST_PERMISSION_CODE:
            {
                try
                {
                    // A grant just returns; a denial or an empty result array falls through to the
                    // toast and finish below.
                    if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                } catch (Exception e) {
                    // An exception while reading the result is handled like a denial: toast and
                    // close.
                    e.printStackTrace();
                    URLUtils.ShowToast(MainActivity.this, getString(R.string.info_permission_denied));
                    finish();
                    return;
                }
                URLUtils.ShowToast(MainActivity.this, getString(R.string.info_permission_denied));
                finish();
            }
        }
    }
}
