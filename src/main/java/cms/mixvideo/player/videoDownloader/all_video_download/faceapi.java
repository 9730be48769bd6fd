/*
 * Hosts the mobile Facebook site in a WebView and turns taps on its videos, photos and GIFs into
 * download choices, with browser navigation wrapped in interstitial ads. Injected scripts rewrite
 * media elements so a tap calls getData through the "mJava" bridge, while onVSSI, onVSI and the
 * WebViewClient pass direct links to handleDownloadInfo. Results gather in imageUrls, videoUrls
 * and m3u8Urls, and showResults hands them to a newDownloadDialog. A link that is not a direct
 * video starts FetchPageTask, which scrapes .mp4 links, retries once with a desktop agent and then
 * falls back to FetchM3u8Task. The static isStarted and hasPendingDialog flags hold the dialog
 * back while the activity is stopped.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.HomeScreen;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.allinone;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.webtools;
import cms.mixvideo.player.videoDownloader.all_video_download.web.code;
import cms.mixvideo.player.videoDownloader.viewer.MainActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The lint warning about addJavascriptInterface is suppressed because loadWebView registers this
 * activity itself as the page bridge.
 */
@SuppressLint("AddJavascriptInterface")
public class faceapi extends AppCompatActivity {

    /**
     * Set true in onStart and false in onStop; the background tasks read it to choose between
     * showing results now and deferring them. Being static, it is shared by every instance of this
     * activity.
     */
    static boolean isStarted = false;
    /**
     * Marks results that arrived while the activity was stopped; onResume clears it and shows
     * them, provided isStarted is also true by then.
     */
    static boolean hasPendingDialog = false;
    ProgressDialog progressDialog;
    /**
     * Title of the media found last, sent to the dialog under "desc" and cut to 200 characters in
     * showResults.
     */
    private String desc = "";
    ArrayList<String> imageUrls = new ArrayList<>();
    private boolean live = false;
    /**
     * Playlist link remembered by handleDownloadInfo when the link contains ".m3u8"; FetchPageTask
     * falls back to it when no .mp4 is found, and FetchM3u8Task resolves relative entries against
     * it.
     */
    String m3u8Url = "";
    ArrayList<String> m3u8Urls = new ArrayList<>();
    /**
     * 0 before the first page fetch, 1 while the retry with a desktop user agent is running; reset
     * to 0 once the retry returns or once anything is found.
     */
    int retryCount = 0;
    //view variable
    WebView webView;
    LinearLayout barLayout;
    ImageButton backButton, homeButton, nextButton, exitButton;
    /**
     * lastVideoUrl and lastOriginalUrl stop the same link from being handled twice in a row,
     * because injected scripts and WebView callbacks can report one video many times. pageSource
     * holds the last body fetched by either task.
     */
    String lastVideoUrl = "", lastOriginalUrl = "", pageSource;
    ArrayList<String> videoUrls = new ArrayList<>();
    /**
     * homeUrl is set in loadWebView and reused by the home button and its post-ad action; website
     * is the URL of the last runAsync call, which the desktop-agent retry fetches again.
     */
    private String homeUrl = "", website = "";
    private LinearLayout mAdView;
    private ProgressBar mprogress;
    private Banner startAppBanner;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Names the navigation waiting behind an interstitial: 1 back, 2 home, 3 forward, 4 hide the
     * bar. Click listeners set it before show() and both dismissal listeners replay it, so it must
     * be set before any ad is shown.
     */
    private int Ad_id;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any failure going fullscreen is swallowed so the layout is still set up.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }
        setContentView(R.layout.faceapi);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_faceapi));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.face)));

        }

        LinearLayout unitad = (LinearLayout) findViewById(R.id.unitads);


        live = true;
        final Handler handler = new Handler();
        handler.postDelayed(new LiveCheckRunnable(), 5000);

        //initial view
        barLayout = (LinearLayout) findViewById(R.id.bar);
        backButton = (ImageButton) findViewById(R.id.browserback);
        homeButton = (ImageButton) findViewById(R.id.browserhome);
        nextButton = (ImageButton) findViewById(R.id.browsernext);
        exitButton = (ImageButton) findViewById(R.id.barexit);

        // Back and forward start dimmed at 70% opacity; ProgressChromeClient raises them to full
        // opacity once history allows the move. setAlpha needs API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            backButton.setAlpha(0.7f);
            nextButton.setAlpha(0.7f);
        }
        backButton.setOnClickListener(new BackClickListener());
        homeButton.setOnClickListener(new HomeClickListener());
        nextButton.setOnClickListener(new ForwardClickListener());
        exitButton.setOnClickListener(new ExitClickListener());

        webView = (WebView) findViewById(R.id.webView);
        mprogress = (ProgressBar) findViewById(R.id.mprogress);
        // Progress is a 0 to 100 percentage fed by ProgressChromeClient.
        mprogress.setProgress(0);
        mprogress.setMax(100);

        // One dialog reused for every fetch: handleDownloadInfo shows it, and showResults or the
        // tasks' not-found paths dismiss it. It is not cancelable, so only those paths close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        // Must run after webView is looked up, because loadWebView configures that view and starts
        // loading the home page.
        loadWebView();

//        banner ad

        startAppBanner = (Banner) findViewById(R.id.startAppBanner);

        // The Facebook banner is tried first. The StartApp banner in the layout is the fallback
        // and is hidden once another banner loads.
        if (MIX_Const.is_Ads_Active) {
            adView = new AdView(this, MIX_Const.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);

            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container3);
            adContainer.addView(adView);
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {


                    // When the Facebook banner fails, an AdMob banner is built for the same
                    // container. It is added only if it still reports loading right after loadAd;
                    // otherwise the StartApp banner is shown instead.
                    mAdView = (LinearLayout) findViewById(R.id.banner_container3);

                    // Create an ad.
                    com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(faceapi.this);
                    adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    adView.setAdUnitId(MIX_Const.ADMOB_BANNER);

                    // Request a Banner ad.
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();

                    adView.loadAd(adRequest);

                    if (adView.isLoading()) {

                        mAdView.addView(adView);
                        startAppBanner.hideBanner();
                    } else {
                        startAppBanner.showBanner();
                    }


                }

                @Override
                public void onAdLoaded(Ad ad) {
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            adView.setAdListener(adListener);


            // Request an ad
            adView.loadAd();

        }

        // Constructed even when ads are inactive, because onDestroy calls destroy() on it without
        // a null check.
        interstitialAd = new InterstitialAd(this, MIX_Const.FACEBOOK_INTERSTITIAL_1);

        if (MIX_Const.is_Ads_Active) {

            interstitialAd.loadAd();

            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Performs the navigation the user asked for once the ad closes, then
                        // loads a new ad so the next click can show one.
                        if (Ad_id == 1)
                            webView.goBack();
                        else if (Ad_id == 2)
                            webView.loadUrl(homeUrl);
                        else if (Ad_id == 3)
                            webView.goForward();
                        else if (Ad_id == 4)
                            barLayout.setVisibility(View.GONE);

                        interstitialAd.loadAd();
                    }
                });
            } catch (Exception ignored) {
            }


        }


        // Always constructed because every click listener calls isLoaded() on it; it gets an ad
        // unit and a request only when ads are active.
        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);


        if (MIX_Const.is_Ads_Active) {
            try {
                mInterstitialAd1.setAdUnitId(MIX_Const.ADMOB_INTERSTITIAL_1);


                mInterstitialAd1.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdClosed() {
                        // Replays the pending Ad_id action the same way as the Facebook listener,
                        // then requests the next ad.
                        if (Ad_id == 1)
                            webView.goBack();
                        else if (Ad_id == 2)
                            webView.loadUrl(homeUrl);
                        else if (Ad_id == 3)
                            webView.goForward();
                        else if (Ad_id == 4)
                            barLayout.setVisibility(View.GONE);

                        requestNewInterstitial();

                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override

                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                    }

                });

                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }

        }


    }

    /**
     * Loads the next AdMob interstitial; it is called once at setup and again after every close,
     * so an ad can be ready for the next navigation.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd1.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The action bar's up arrow hides the soft keyboard for the focused view and finishes the
        // activity; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                handled = true;
                break;

        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Page scripts reach this method off the UI thread. After a random pause of 500 +
     * nextDouble()*2500 ms (500 to just under 3000), it passes source_url through getRegexBack
     * with a pattern that runs from http to the next double quote. It wraps that result with title
     * and original_url and hands it to handleDownloadInfo on the UI thread.
     */
    @JavascriptInterface
    public void onVSSI(final String source_url, final String title, final String original_url) {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep((long) (500 + (new Random().nextDouble() * 2500)));
                    ArrayList<downloadinfo> temp = new ArrayList<>();
                    temp.add(new downloadinfo(allinone.getRegexBack(source_url, "(http[^\"]+)"), title, original_url));
                    runOnUiThread(() -> handleDownloadInfo(temp));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Does the same work as onVSSI: the same 500 to 2999 ms delay, the same link extraction, then
     * handleDownloadInfo on the UI thread.
     */
    @JavascriptInterface
    public void onVSI(final String source_url, final String title, final String original_url) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep((long) (500 + (new Random().nextDouble() * 2500)));
                    ArrayList<downloadinfo> temp = new ArrayList<>();
                    temp.add(new downloadinfo(allinone.getRegexBack(source_url, "(http[^\"]+)"), title, original_url));
                    runOnUiThread(() -> handleDownloadInfo(temp));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();


    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebView() {
        // Home page for the browser; the home button and its post-ad action load it again.
        homeUrl = "https://m.facebook.com/";
        // On API 17 and below, a fixed mobile Chrome user agent replaces the system one.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.getSettings()
                    .setUserAgentString(
                            "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // No HTTP cache and no app cache, so each visit fetches pages afresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        // Both bridge names map to this activity. They are registered only from API 17, where only
        // methods marked @JavascriptInterface (onVSSI, onVSI, getData) are reachable from page
        // scripts. Below that no bridge exists, so the injected onClick handlers cannot reach the
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "mJava");
            webView.addJavascriptInterface(this, "set");
        }
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        webView.loadUrl(homeUrl);
    }

    /**
     * Target of the onClick handlers the injected scripts attach to media. Each tap replaces
     * earlier image and video results: a src containing ".mp4" counts as a video and anything else
     * as an image. The work moves to the UI thread because the bridge calls in on another thread
     * and showResults opens a dialog.
     */
    @JavascriptInterface
    public void getData(final String src) {
        runOnUiThread(() -> {
            imageUrls.clear();
            videoUrls.clear();
            if (src.contains(".mp4")) {
                videoUrls.add(src);

            } else {

                imageUrls.add(src);
            }
            showResults();
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows results held back by a task that finished while the activity was stopped; the flag
        // is cleared first so they are shown only once.
        if (isStarted & hasPendingDialog) {
            hasPendingDialog = false;
            showResults();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        live = false;

    }

    void showResults() {

        // Arrays.asList("", null) removes every empty and null element in one call, so toLowerCase
        // below never meets a null.
        imageUrls.removeAll(Arrays.asList("", null));
        videoUrls.removeAll(Arrays.asList("", null));
        m3u8Urls.removeAll(Arrays.asList("", null));

        ArrayList<String> clean_imageUrls = new ArrayList<>();
        ArrayList<String> clean_videoUrls = new ArrayList<>();
        ArrayList<String> clean_m3u8Urls = new ArrayList<>();
        int i;
        if (imageUrls.size() > 0)
            for (i = 0; i < imageUrls.size(); i++) {
                if (imageUrls.get(i).toLowerCase().startsWith("http"))
                    clean_imageUrls.add(allinone.xmlCharacterConverter(imageUrls.get(i)));

            }
        // The fields are replaced with new lists rather than edited in place, so the bundle below
        // receives the cleaned lists.
        imageUrls = clean_imageUrls;
        for (i = 0; i < videoUrls.size(); i++) {
            if (videoUrls.get(i).toLowerCase().startsWith("http"))
                clean_videoUrls.add(videoUrls.get(i));

        }

        videoUrls = clean_videoUrls;
        for (i = 0; i < m3u8Urls.size(); i++) {
            if (m3u8Urls.get(i).toLowerCase().startsWith("http"))
                clean_m3u8Urls.add(m3u8Urls.get(i));

        }

        m3u8Urls = clean_m3u8Urls;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (videoUrls.size() <= 0 && imageUrls.size() <= 0 && m3u8Urls.size() <= 0)
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            newDownloadDialog dialog = new newDownloadDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imagelist", imageUrls);
            bundle.putStringArrayList("videolist", videoUrls);
            bundle.putStringArrayList("m3u8list", m3u8Urls);
            // The 200-character cap is stored back into desc, so later calls see the shortened
            // text.
            if (desc.length() > 200)
                desc = desc.substring(0, 200);
            bundle.putString("desc", desc);
            dialog.setArguments(bundle);

            // show() throws if the activity's state has already been saved. The fallback commits
            // an empty transaction that allows state loss and tries once more, then gives up with
            // a toast.
            try {
                dialog.show(fragmentManager, "fragment_info");
            } catch (Exception ex) {
                try {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.commitAllowingStateLoss();
                    dialog.show(fragmentManager, "fragment_info");
                } catch (Exception ignored) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Decides what to do with a found link; only the first element of info is used, so the list
     * must not be empty. A link equal to the last one handled, or an empty link, is ignored. A
     * direct video, as allinone.isRealVideo judges it, becomes the only videoUrls entry and is
     * shown at once. Any other link leads to a fetch of its original page, unless that page was
     * the last one fetched.
     */
    void handleDownloadInfo(ArrayList<downloadinfo> info) {
        if (lastVideoUrl.equals(info.get(0).getUrl()) || info.get(0).getUrl().isEmpty())
            return;
        if (allinone.isRealVideo(info.get(0).getUrl())) {

            lastVideoUrl = info.get(0).getUrl();
            m3u8Url = "";
            videoUrls.clear();

            videoUrls.add(lastVideoUrl);
            desc = info.get(0).getTitle();

            // Counter shared with MainActivity; it stops rising once it equals 10.
            if (MainActivity.resultsShownCount != 10)
                MainActivity.resultsShownCount++;

            showResults();
        } else {

            // lastOriginalUrl starts as "", so a link whose original_url is empty never reaches
            // the fetch.
            if (lastOriginalUrl.equals(info.get(0).getOriginal_url()))
                return;

            lastOriginalUrl = info.get(0).getOriginal_url();
            m3u8Url = info.get(0).getUrl().contains(".m3u8") ? info.get(0).getUrl() : "";
            try {
                progressDialog.setMessage("Loading ...");
                progressDialog.show();
                // The first fetch uses a mobile user agent; FetchPageTask may retry with a desktop
                // one.
                runAsync(lastOriginalUrl, "get", webtools.getUserAgent("mobile"));
            } catch (Exception ef) {
                ef.getStackTrace();
            }
        }
    }

    /**
     * Records url in website before the task starts, because the retry in
     * FetchPageTask.onPostExecute fetches that field again.
     */
    public void runAsync(String url, String method, String userAgent) {
        website = url;
        new FetchPageTask().execute(url, method, userAgent);
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;

    }

    /**
     * Releases the ad views and the WebView before the superclass teardown. adView exists only
     * when ads were active; the Facebook interstitial always exists.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        interstitialAd.destroy();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Back never walks WebView history and does not call the superclass. It always brings
     * HomeScreen forward with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above it if it
     * is already in the stack. In-page back navigation is left to the bar's back button.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Hides the button bar. All four navigation listeners try in the same order. First a loaded
     * Facebook interstitial, then a loaded AdMob one; each runs the action when dismissed.
     * Otherwise the action runs at once and a StartApp ad is shown.
     */
    private class ExitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Ad_id = 4;

            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (mInterstitialAd1.isLoaded()) {
                mInterstitialAd1.show();
            } else {

                barLayout.setVisibility(View.GONE);
                StartAppAd.showAd(faceapi.this);

            }


        }
    }

    private class ForwardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no forward history, nothing happens, not even an ad.
            if (webView.canGoForward()) {


                Ad_id = 3;

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {

                    webView.goForward();
                    StartAppAd.showAd(faceapi.this);

                }


            }
        }
    }

    private class HomeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Home needs no history check, so Ad_id is always set to 2.
            Ad_id = 2;

            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (mInterstitialAd1.isLoaded()) {
                mInterstitialAd1.show();
            } else {

                webView.loadUrl(homeUrl);
                StartAppAd.showAd(faceapi.this);

            }
        }
    }

    private class BackClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            // With no back history, nothing happens, not even an ad.
            if (webView.canGoBack()) {


                Ad_id = 1;

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {

                    webView.goBack();
                    StartAppAd.showAd(faceapi.this);

                }


            }
        }
    }

    /**
     * Drives the progress bar and, at each progress step, checks again whether back and forward
     * are possible, showing each at full opacity when it is and at 70% when it is not.
     */
    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            mprogress.setProgress(newProgress);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (webView.canGoBack())
                    backButton.setAlpha(1.0f);
                else
                    backButton.setAlpha(0.7f);
                if (webView.canGoForward())
                    nextButton.setAlpha(1.0f);
                else
                    nextButton.setAlpha(0.7f);

            }
        }
    }

    /**
     * Routes navigation: some links are blocked or diverted into the download flow, the rest load
     * normally, and after each page load the media-capture scripts are injected.
     */
    class PageWebViewClient extends WebViewClient {

        /**
         * This overload serves API 21 and later; the String overload below serves older WebViews,
         * and their rules must stay in step. intent: links return true, so nothing loads. A direct
         * video link outside youtube.com and googlevideo.com goes to handleDownloadInfo with the
         * page title, or "Unknown", and the navigation is cancelled. Links to those two hosts load
         * a static notice page instead. Anything else returns false and loads normally.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            super.shouldOverrideUrlLoading(view, request);
            if (request.getUrl().toString().startsWith("intent:")) {
                return true;
            }
            if (allinone.isRealVideo(request.getUrl().toString()) && !request.getUrl().toString().contains("youtube.com") && !request.getUrl().toString().contains("googlevideo.com")) {
                ArrayList<downloadinfo> temp = new ArrayList<>();
                temp.add(new downloadinfo(request.getUrl().toString(), (view.getTitle() != null) ? view.getTitle() : "Unknown", ""));
                handleDownloadInfo(temp);
                return true;
            } else if (request.getUrl().toString().contains("youtube.com") || request.getUrl().toString().contains("googlevideo.com")) {
                view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                return true;
            }
            return false;
        }

        /**
         * Same rules as the WebResourceRequest overload, for platforms that call this form.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("intent:")) {
                return true;
            }
            if (allinone.isRealVideo(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                ArrayList<downloadinfo> temp = new ArrayList<>();
                temp.add(new downloadinfo(url, (view.getTitle() != null) ? view.getTitle() : "Unknown", ""));
                handleDownloadInfo(temp);
                return true;
            } else if (url.contains("youtube.com") || url.contains("googlevideo.com")) {
                view.loadData("<html><head><title>We Don't Support Download From Youtube</title><body><h1>We Don't Support Download From Youtube</h1><p>We are sorry to inform you that youtube not supported due privacy policy and also Google play agreements \n try other websites and be happy . :)</p></body></head></html>", "text/html", "UTF-8");
                return true;
            }
            return false;
        }

        /**
         * After each page, hides the progress bar and injects the media-capture script. It then
         * checks whether the page URL is itself a direct video and finally loads the URL returned
         * by code.url() into the view.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            mprogress.setVisibility(View.GONE);

            // The script first empties the first element with class list '_4fmw grouped aclb'. For
            // each div whose data-sigil contains inlineVideo, it parses data-store and binds
            // onClick to mJava.getData with its src, deleting data-sigil so later runs skip it. It
            // binds '._i81 > img' images by src and photo-image i elements by data-store imgsrc.
            // For '._5s61 > ._4o54 > i' it takes the decoded url= parameter of the background
            // image, binds it to the nearest SECTION ancestor and removes that section's direct A
            // children.
            webView.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');var s =  document.getElementsByClassName('_4fmw grouped aclb')[0];if(s){s.innerHTML=\"\";}for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'mJava.getData(\"'+jsonData['src']+'\");');}}\n" +
                    "function getparent(parent){\n" +
                    "\tif(typeof(parent.parentNode) !== \"undefined\"){\n" +
                    "\t\tif(parent.parentNode.tagName == \"SECTION\"){\n" +
                    "    \t\treturn parent.parentNode;\n" +
                    "\t\t}else{\n" +
                    "\t\t\treturn getparent(parent.parentNode);\n" +
                    "\t\t}\n" +
                    "    }\n" +
                    "}\n" +
                    "\n" +
                    "function removeHref(parent){\n" +
                    "\n" +
                    "\tfor(i=0;i< parent.childNodes.length;i++){\n" +
                    "\t\tif(parent.childNodes[i].tagName == \"A\"){\n" +
                    "\t\t\tparent.removeChild(parent.childNodes[i]);\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "}\n" +
                    "\n" +
                    "\tvar imglist = document.querySelectorAll('._i81 > img');\n" +
                    "\n" +
                    "\tfor(var i=0; i < imglist.length; i++){\n" +
                    "\timgsrc = imglist[i].getAttribute(\"src\");\n" +
                    "\timglist[i].parentNode.setAttribute('onClick', 'mJava.getData(\"'+imgsrc+'\");');\n" +
                    "\t}\n" +
                    "\tvar imgsrc_1 = document.querySelectorAll(\"i[data-sigil=\\\"photo-image\\\"]\");\n" +
                    "\tfor (var i = 0; i < imgsrc_1.length; i++) {\n" +
                    "\tvar obj = JSON.parse(imgsrc_1[i].getAttribute(\"data-store\"));\n" +
                    "\timgsrc_1[i].parentNode.setAttribute('onClick' , 'mJava.getData(\"'+obj.imgsrc+'\");');\n" +
                    "}\n" +
                    "var gif = document.querySelectorAll('._5s61 > ._4o54 > i');\n" +
                    "for (j=0;j<gif.length;j++){\n" +
                    "\tvar child = gif[j];\n" +
                    "\tif (typeof(child.parentNode) !== \"undefined\" \n" +
                    "\t&& typeof(child.parentNode.parentNode.parentNode.parentNode) !== \"undefined\") {\n" +
                    "\t\tvar parent = child.parentNode;\n" +
                    "        style = child.currentStyle || window.getComputedStyle(child, false);\n" +
                    "        bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");\n" +
                    "\n" +
                    "        if(typeof(bi.split(\"url=\")[1]) !== \"undefined\"){\n" +
                    "        \tvar parentGetFromFunction = getparent(parent);\n" +
                    "        \tparentGetFromFunction.setAttribute('onClick', 'mJava.getData(\"'+decodeURIComponent(bi.split(\"url=\")[1].split(\"&\")[0])+'\");');\n" +
                    "        \tremoveHref(parentGetFromFunction);\n" +
                    "        }\n" +
                    "\t}\n" +
                    "}\n" +
                    "\n" +
                    "})()");

            // The page URL itself may be a direct video; the youtube.com and googlevideo.com
            // exclusion applies here too.
            if (allinone.isRealVideo(url) && !url.contains("youtube.com") && !url.contains("googlevideo.com")) {
                ArrayList<downloadinfo> temp = new ArrayList<>();
                temp.add(new downloadinfo(url, (view.getTitle() != null) ? view.getTitle() : "Unknown", ""));
                handleDownloadInfo(temp);
            }
            view.loadUrl(code.url());
        }

        /**
         * Runs on every resource load, so the media rewrite repeats as the page pulls in more
         * content. The first call defines window.prepareVideo with the same body as the
         * onPageFinished script and calls it at once. The second makes it window.onload, so it
         * runs again when loading completes. Repeated runs skip videos already bound, whose
         * data-sigil was deleted, and only set the same onClick on images again.
         */
        @Override
        public void onLoadResource(WebView view, String url) {

            webView.loadUrl(
                    "javascript:(window.prepareVideo = function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');var s =  document.getElementsByClassName('_4fmw grouped aclb')[0];if(s){s.innerHTML=\"\";}for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'mJava.getData(\"'+jsonData['src']+'\");');}}\n" +
                            "function getparent(parent){\n" +
                            "\tif(typeof(parent.parentNode) !== \"undefined\"){\n" +
                            "\t\tif(parent.parentNode.tagName == \"SECTION\"){\n" +
                            "    \t\treturn parent.parentNode;\n" +
                            "\t\t}else{\n" +
                            "\t\t\treturn getparent(parent.parentNode);\n" +
                            "\t\t}\n" +
                            "    }\n" +
                            "}\n" +
                            "\n" +
                            "function removeHref(parent){\n" +
                            "\n" +
                            "\tfor(i=0;i< parent.childNodes.length;i++){\n" +
                            "\t\tif(parent.childNodes[i].tagName == \"A\"){\n" +
                            "\t\t\tparent.removeChild(parent.childNodes[i]);\n" +
                            "\t\t}\n" +
                            "\t}\n" +
                            "}\n" +
                            "\n" +
                            "\tvar imglist = document.querySelectorAll('._i81 > img');\n" +
                            "\n" +
                            "\tfor(var i=0; i < imglist.length; i++){\n" +
                            "\timgsrc = imglist[i].getAttribute(\"src\");\n" +
                            "\timglist[i].parentNode.setAttribute('onClick', 'mJava.getData(\"'+imgsrc+'\");');\n" +
                            "\t}\n" +
                            "\n" +
                            "\tvar imgsrc_1 = document.querySelectorAll(\"i[data-sigil=\\\"photo-image\\\"]\");\n" +
                            "\tfor (var i = 0; i < imgsrc_1.length; i++) {\n" +
                            "\tvar obj = JSON.parse(imgsrc_1[i].getAttribute(\"data-store\"));\n" +
                            "\timgsrc_1[i].parentNode.setAttribute('onClick' , 'mJava.getData(\"'+obj.imgsrc+'\");');\n" +
                            "}var gif = document.querySelectorAll('._5s61 > ._4o54 > i');\n" +
                            "for (j=0;j<gif.length;j++){\n" +
                            "\tvar child = gif[j];\n" +
                            "\tif (typeof(child.parentNode) !== \"undefined\" \n" +
                            "\t&& typeof(child.parentNode.parentNode.parentNode.parentNode) !== \"undefined\") {\n" +
                            "\t\tvar parent = child.parentNode;\n" +
                            "        style = child.currentStyle || window.getComputedStyle(child, false);\n" +
                            "        bi = style.backgroundImage.slice(4, -1).replace(/\"/g, \"\");\n" +
                            "\n" +
                            "        if(typeof(bi.split(\"url=\")[1]) !== \"undefined\"){\n" +
                            "        \tvar parentGetFromFunction = getparent(parent);\n" +
                            "        \tparentGetFromFunction.setAttribute('onClick', 'mJava.getData(\"'+decodeURIComponent(bi.split(\"url=\")[1].split(\"&\")[0])+'\");');\n" +
                            "        \tremoveHref(parentGetFromFunction);\n" +
                            "        }\n" +
                            "\t}\n" +
                            "}\n" +
                            "})()");
            webView.loadUrl(
                    "javascript:(function() { window.onload=prepareVideo; })()");

        }

    }

    class LiveCheckRunnable implements Runnable {
        @Override
        public void run() {
            if (live) {

            }

        }
    }

    /**
     * Fetches a page off the UI thread and scrapes it for quoted .mp4 links; params are url,
     * method and user agent, in that order.
     */
    private class FetchPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return fetchPage(params);
        }


        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            pageSource = result;
            videoUrls.clear();
            // The pattern matches a double-quoted string that starts with http and contains .mp4,
            // with any text after .mp4 up to the closing quote. It runs on the page text after
            // xmlCharacterConverter, and group 1 is the text inside the quotes.
            videoUrls = allinone.getRegexBackArray(allinone.xmlCharacterConverter(pageSource), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\"");

            // First empty result: retryCount becomes 1 and website is fetched again with a desktop
            // user agent. The second result, or any non-empty first one, resets it to 0. Example:
            // mobile fetch finds 0 links, so it retries; desktop finds 2, so the dialog opens;
            // desktop finds 0 with m3u8Url set, so FetchM3u8Task starts.
            if (retryCount == 0 && videoUrls.size() == 0) {
                retryCount = 1;
                runAsync(website, "get", webtools.getUserAgent("Desktop"));

            } else {
                if (videoUrls.size() > 0) {
                    retryCount = 0;
                    // While the activity is stopped, the results wait for onResume through
                    // hasPendingDialog, and the progress dialog stays up until then.
                    if (isStarted) {
                        if (MainActivity.resultsShownCount != 10)
                            MainActivity.resultsShownCount++;
                        showResults();

                    } else
                        hasPendingDialog = true;


                } else {
                    retryCount = 0;
                    if (m3u8Url.isEmpty()) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        Toast.makeText(faceapi.this, "We didn't found your videos. can you try other Link ?. ", Toast.LENGTH_LONG).show();

                    } else {
                        new FetchM3u8Task().execute(m3u8Url, "get", "");
                    }

                }
            }

        }

        /**
         * Permits all StrictMode operations on the calling thread, then makes one request with
         * 5.5-second connect and read timeouts. A 301, 302 or 303 is followed by hand once to its
         * Location, since HttpURLConnection does not itself follow redirects that switch protocol;
         * a second redirect is not followed. The body comes back with "\n" after each line.
         */
        protected String fetchPage(String... arg) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder total = new StringBuilder("");
            try {


                HttpURLConnection con = (HttpURLConnection) new URL(arg[0]).openConnection();
                con.setRequestMethod(arg[1].toUpperCase());
                con.setReadTimeout(5500);
                con.setConnectTimeout(5500);
                con.setRequestProperty("User-Agent", arg[2]);
                con.setUseCaches(false);
                con.setInstanceFollowRedirects(true);
                // This static setter changes the default for every HttpURLConnection in the
                // process, not only this one.
                HttpURLConnection.setFollowRedirects(true);


                int status = con.getResponseCode();
                boolean redirect = false;

//HttpURLConnection response code 200 -> ok
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }


                if (redirect) {

                    // If Location is absent, new URL throws MalformedURLException, an IOException.
                    // The outer catch takes it and the method returns the still-empty text.
                    String newUrl = con.getHeaderField("Location");

                    con.disconnect();
                    con = (HttpURLConnection) new URL(newUrl).openConnection();
                    con.setRequestMethod(arg[1].toUpperCase());
                    con.setReadTimeout(5500);
                    con.setConnectTimeout(5500);
                    con.setRequestProperty("User-Agent", arg[2]);
                    con.setUseCaches(false);

                    con.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);

                }
                try {
                    InputStreamReader instream = new InputStreamReader(con.getInputStream());
                    BufferedReader reader = new BufferedReader(instream);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        total.append(line);
                        total.append("\n");
                    }
                    reader.close();
                } catch (Exception e) {
                    // Text read before the failure is still returned, and the finally block
                    // disconnects in every case.
                    return total.toString();
                } finally {
                    con.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return total.toString();
        }
    }

    /**
     * Second-stage fetch for a playlist: it downloads the URL it is given, m3u8Url, and turns the
     * entries into results.
     */
    private class FetchM3u8Task extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return fetchM3u8Page(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleM3u8Result(result);

        }

        protected void handleM3u8Result(String result) {
            super.onPostExecute(result);

            pageSource = result;

            m3u8Urls = webtools.getUrlFromM3U8(pageSource);
            if (m3u8Urls.size() > 0) {
                for (int i = 0; i < m3u8Urls.size(); i++) {
                    if (!m3u8Urls.get(i).startsWith("http"))
                        try {
                            m3u8Urls.set(i, new URL(new URL(m3u8Url), m3u8Urls.get(i)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();

                        }
                }

                // Only the first entry is checked. If it does not contain ".m3u8", the list is
                // reduced to m3u8Url alone; otherwise the resolved entries are offered. Either way
                // the dialog shows now or waits for onResume.
                if (!m3u8Urls.get(0).contains(".m3u8")) {
                    m3u8Urls.clear();
                    m3u8Urls.add(m3u8Url);
                    if (isStarted) {
                        if (MainActivity.resultsShownCount != 10)
                            MainActivity.resultsShownCount++;

                        showResults();

                    } else
                        hasPendingDialog = true;

                } else {
                    if (isStarted) {
                        if (MainActivity.resultsShownCount != 10)
                            MainActivity.resultsShownCount++;

                        showResults();

                    } else
                        hasPendingDialog = true;
                }

            } else {
                // An empty playlist ends the search: the progress dialog is closed and a toast is
                // shown.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                Toast.makeText(faceapi.this.getApplicationContext(), "Sorry to tell you that we are not able to find your Video. but you can try other URL. ", Toast.LENGTH_LONG).show();

            }


        }

        /**
         * Makes the same request and single manual redirect as fetchPage, but with a fixed desktop
         * Chrome user agent; here arg[2] is a POST body, not an agent. With "post" the body is
         * written and response lines are joined without separators; otherwise each line keeps
         * "\n". Any failure while writing or reading returns "", as does an IOException before
         * that.
         */
        protected String fetchM3u8Page(String... arg) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder total = new StringBuilder("");
            String line = null;

            try {


                HttpURLConnection con = (HttpURLConnection) new URL(arg[0]).openConnection();
                con.setRequestMethod(arg[1].toUpperCase());
                con.setReadTimeout(5500);
                con.setConnectTimeout(5500);
                con.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                con.setUseCaches(false);
                con.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);


                int status = con.getResponseCode();
                boolean redirect = false;

//HttpURLConnection response code 200 -> ok
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }


                if (redirect) {

                    String newUrl = con.getHeaderField("Location");

                    con.disconnect();
                    con = (HttpURLConnection) new URL(newUrl).openConnection();
                    con.setRequestMethod(arg[1].toUpperCase());
                    con.setReadTimeout(5500);
                    con.setConnectTimeout(5500);
                    con.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    con.setUseCaches(false);

                    con.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);

                }
                // FetchPageTask starts this task with "get" and an empty third argument, so that
                // call always takes the GET branch.
                if (arg[1].toLowerCase().equals("post")) {
                    InputStreamReader instream = null;
                    try {
                        con.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                        wr.writeBytes(arg[2]);
                        wr.flush();
                        wr.close();

                        instream = new InputStreamReader(con.getInputStream());
                        BufferedReader reader = new BufferedReader(instream);
                        while ((line = reader.readLine()) != null) {
                            total.append(line);
                        }
                        reader.close();
                        return total.toString();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        con.disconnect();
                    }
                } else {
                    InputStreamReader instream = null;
                    try {
                        instream = new InputStreamReader(con.getInputStream());
                        BufferedReader reader = new BufferedReader(instream);
                        while ((line = reader.readLine()) != null) {
                            total.append(line).append("\n");

                        }
                        reader.close();
                        return total.toString();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        con.disconnect();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }
    }

}
