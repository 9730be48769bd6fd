/*
 * Takes a tweet address from a share intent, the clipboard or the text field, gathers image, video
 * and playlist addresses for it, and passes them to newDownloadDialog. A lookup runs as a chain of
 * AsyncTasks. TwitterSearchTask asks TwitterAPI first. When that gives no video, PageFetchTask
 * reads the page, and ConfigFetchTask, VideoFetchTask, HtmlFetchTask and M3u8FetchTask then each
 * pick the next request from the text they fetched. Each doInBackground returns response text, and
 * each handleResult runs on the main thread and fills the shared fields imageUrls, videoUrls,
 * m3u8Urls, thumbnailUrl and desc. The branches that end a chain call showResults while the
 * activity is started, or set resultPending so onResume shows the result later; twitterapi must
 * run first to reset what an earlier lookup left behind.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.HomeScreen;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.allinone;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.regex;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.webtools;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * The tasks below keep no state of their own: they read and write this activity's fields, so the
 * fields describe whichever lookup last wrote them.
 */
public class tweetapi extends AppCompatActivity {

    /**
     * Protocol and host taken from fallbackUrl by VideoFetchTask through webtools.buildurl;
     * M3u8FetchTask puts it in front of playlist entries that do not start with "http".
     */
    String baseUrl;
    /**
     * The data-config video_url when it has no ".mp4"; VideoFetchTask reads it as a playlist when
     * it finds neither .mp4 links nor a vmapUrl.
     */
    String fallbackUrl;
    /**
     * Each caller shows it before calling twitterapi, and onCreate makes it non-cancelable, so it
     * stays up until showResults dismisses it or twitterapi rejects the address.
     */
    ProgressDialog progressDialog;
    EditText urlEditor;
    Button pasteButton;
    Button showButton;
    /**
     * True from onStart to onStop; result handlers call showResults only while it is true, and
     * otherwise leave the result pending.
     */
    boolean started = false;
    /**
     * Text passed to the dialog, set from the TwitterAPI media text, og:description or the page's
     * "description" value, and cut to 200 characters by showResults.
     */
    private String desc = "";
    /**
     * Text of the latest response; each handleResult except TwitterSearchTask's overwrites it, and
     * vine() reads it.
     */
    private String html = "";
    /**
     * Candidate image addresses; PageFetchTask and TwitterSearchTask replace the whole list, and
     * showResults keeps only http addresses.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    private String thumbnailUrl = "";
    private boolean live = false;
    /**
     * Addresses listed in a fetched playlist, filled by M3u8FetchTask.
     */
    ArrayList<String> m3u8Urls = new ArrayList<>();
    /**
     * Set when a chain finishes while started is false; onResume clears it and shows the result
     * once the activity is started again.
     */
    boolean resultPending = false;
    /**
     * Shared by the Paste and Show buttons, so a tap on either blocks both for 2000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Result of TwitterAPI.fetchMedia for the tweet id, written on the worker thread of
     * TwitterSearchTask.
     */
    ArrayList<MediaObjects> mediaObjects = new ArrayList<>();
    private String url = "";
    /**
     * Address of the next request in the chain; ConfigFetchTask also checks it for "vine.co".
     */
    private String followUpUrl = "";
    /**
     * Scratch value: vine() adds it to videoUrls and resets it, and HtmlFetchTask keeps the
     * address it passes to M3u8FetchTask here.
     */
    String videoUrl = "";
    ArrayList<String> videoUrls = new ArrayList<>();
    /**
     * The data-config vmap_url, or an empty string; twitterapi resets it before each lookup.
     */
    String vmapUrl = "";
    private Banner startAppBanner;
    private LinearLayout bannerContainer;
    /**
     * Static, so every instance of the activity shares one value; it starts at 5, and each
     * delivery point raises it only when it differs from 5.
     */
    static int retryCount = 5;
    private AdView adView;
    TextView exampleText;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tweetapi);

        // getSupportActionBar is null when the theme gives no action bar, so the bar setup is
        // skipped then.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_tweetapi));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.tweet)));
        }

        // live is set here and cleared in onPause; LiveCheckRunnable reads it once, five seconds
        // later, on the main thread, because the Handler is created on this thread.
        this.live = true;
        new Handler().postDelayed(new LiveCheckRunnable(), 5000);
        exampleText = (TextView) findViewById(R.id.example);
        // The two-argument Html.fromHtml exists from API 24 (N); older devices get the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            exampleText.setText(Html.fromHtml("<b><font>Example:</font></b> https://twitter.com/XXX/status/XXXXXXX" , Html.FROM_HTML_MODE_LEGACY));
        } else {
            exampleText.setText(Html.fromHtml("<b><font>Example:</font></b> https://twitter.com/XXX/status/XXXXXXX"));
        }
        this.urlEditor = (EditText) findViewById(R.id.webeditor);
        this.pasteButton = (Button) findViewById(R.id.paste);
        this.showButton = (Button) findViewById(R.id.btnshow);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        try {
            // A "sharedurl" extra starts a lookup at once. The extra is removed afterwards so that
            // onResume, which follows onCreate, does not start the same lookup a second time.
            if (getIntent().hasExtra("sharedurl")) {
                this.urlEditor.setText(webtools.builderURL(getIntent().getStringExtra("sharedurl")));
                this.url = this.urlEditor.getText().toString();
                this.progressDialog.setMessage("Loading...");
                this.progressDialog.show();
                twitterapi();
                getIntent().removeExtra("sharedurl");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        // The editor action, Paste and Show all end in twitterapi with the progress dialog already
        // showing.
        this.urlEditor.setOnEditorActionListener(new EditorActionListener());
        this.pasteButton.setOnClickListener(new PasteClickListener());
        this.showButton.setOnClickListener(new ShowClickListener());
        startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        // Ads are built only when MIX_Const.is_Ads_Active. The Facebook banner is tried first, and
        // startAppBanner is the last fallback.
        if (MIX_Const.is_Ads_Active) {
            adView = new AdView(tweetapi.this, MIX_Const.FACEBOOK_BANNER,
                    AdSize.BANNER_HEIGHT_50);
            // Find the Ad Container
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container5);
            // Add the ad view to your activity layout
            adContainer.addView(adView);
            // The listener chooses the fallback: a Facebook load error tries an AdMob banner, and
            // a successful Facebook load hides startAppBanner.
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    bannerContainer = (LinearLayout) findViewById(R.id.banner_container5);
                    // This local adView is an AdMob view and shadows the Facebook adView field
                    // inside onError.
                    com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(tweetapi.this);
                    adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    adView.setAdUnitId(MIX_Const.ADMOB_BANNER);
                    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    // isLoading is read right after loadAd. If AdMob reports a load in progress,
                    // its view joins the container and startAppBanner is hidden; otherwise
                    // startAppBanner is shown.
                    if (adView.isLoading()) {
                        bannerContainer.addView(adView);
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
            });
            // Request an ad
            adView.loadAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.twitter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        // R.id.go opens the package "com.twitter.android" through allinone.runApp; the Up button
        // hides the keyboard and then finishes.
        switch (menuItem.getItemId()) {
            case R.id.go:
                allinone.runApp("com.twitter.android", getApplicationContext());
                handled = true;
                break;
            case android.R.id.home:
                // hideSoftInputFromWindow needs a window token from a focused view, so the
                // keyboard step is skipped when nothing holds focus.
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                //User choice The Up button
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }

    /**
     * Second step of a lookup, called by TwitterSearchTask when TwitterAPI gave no video: a GET of
     * url whose text PageFetchTask parses. Every task takes the parameters {address, method,
     * body}, and the body is sent only for "post".
     */
    void fetchPage() {
        new PageFetchTask().execute(new String[]{this.url, "get", ""});
    }

    /**
     * Reads the page in html for its thumbnailUrl, videoUrl and description values, then delivers
     * the result the same way the other chain ends do.
     */
    public void vine() {
        try {
            // Wrapping the two matches in a JSON object and reading them back lets JSONObject undo
            // escapes such as \/ in the captured text. If the parse fails, the catch skips the
            // video, thumbnail and description, but the result is still delivered below.
            JSONObject vineInfo = new JSONObject("{\"thumbnailUrl\":\"" + allinone.getRegexBack(this.html, "\"thumbnailUrl\":\"([^\"]+)\"") + "\",\"videoUrl\":\"" + allinone.getRegexBack(this.html, "\"videoUrl\":\"([^\"]+)\"") + "\"}");
            this.videoUrl = vineInfo.getString("videoUrl");
            // Only a non-empty video address is kept, and videoUrl is reset so the scratch field
            // starts empty at its next use.
            if (!this.videoUrl.isEmpty()) {
                this.videoUrls.add(this.videoUrl);
                this.videoUrl = "";
            }
            this.thumbnailUrl = vineInfo.getString("thumbnailUrl");
            // The description is taken straight from html, without the JSON unescaping applied to
            // the two values above.
            this.desc = allinone.getRegexBack(this.html, "\"description\":\"([^\"]+)\"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Delivery rule shared by all chain ends: show now while started, otherwise set
        // resultPending for onResume.
        if (this.started) {
            if (retryCount != 5) {
                retryCount++;
            }
            showResults();
            return;
        }
        this.resultPending = true;
    }

    /**
     * Repeats the shared-url check from onCreate, so a lookup also starts when the activity
     * resumes with that extra still present. It then shows any result that arrived while the
     * activity was stopped.
     */
    public void onResume() {
        super.onResume();
        try {
            if (getIntent().hasExtra("sharedurl")) {
                this.urlEditor.setText(webtools.builderURL(getIntent().getStringExtra("sharedurl")));
                this.url = this.urlEditor.getText().toString();
                this.progressDialog.setMessage("Loading...");
                this.progressDialog.show();
                twitterapi();
                getIntent().removeExtra("sharedurl");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        // resultPending is cleared before showResults, so one finished lookup is shown once even
        // if onResume runs again.
        if (this.started && this.resultPending) {
            this.resultPending = false;
            showResults();
        }
    }

    protected void onPause() {
        super.onPause();
        // live is cleared on every pause and set again only in onCreate.
        this.live = false;
    }

    protected void onStop() {
        super.onStop();
        // From here until onStart, finishing tasks set resultPending instead of opening the
        // dialog.
        this.started = false;
    }

    protected void onStart() {
        super.onStart();
        this.started = true;
    }

    /**
     * Merges thumbnailUrl into imageUrls and drops null, empty and non-http entries, checked
     * case-insensitively. It dismisses the progress dialog, then either shows a toast when all
     * three lists are empty or opens newDownloadDialog with them.
     */
    void showResults() {
        // The contains test keeps a thumbnail that is already among the og:image matches from
        // being added a second time.
        if (!this.imageUrls.contains(this.thumbnailUrl)) {
            this.imageUrls.add(this.thumbnailUrl);
        }
        // A thumbnailUrl of "" added just above is removed again here.
        this.imageUrls.removeAll(Arrays.asList(null, ""));
        // Same removal for the video and playlist lists; removeAll drops every null and every
        // empty entry, not only the first.
        this.videoUrls.removeAll(Arrays.asList(null, ""));
        this.m3u8Urls.removeAll(Arrays.asList(null, ""));
        ArrayList httpUrls = new ArrayList();
        if (this.imageUrls.size() > 0) {
            for (int i = 0; i < this.imageUrls.size(); i++) {
                if (this.imageUrls.get(i).toLowerCase().startsWith("http")) {
                    // Only image addresses pass through allinone.xmlCharacterConverter; video and
                    // playlist addresses are copied unchanged.
                    httpUrls.add(allinone.xmlCharacterConverter(this.imageUrls.get(i)));
                }
            }
        }
        this.imageUrls = httpUrls;
        httpUrls = new ArrayList();
        for (int i = 0; i < this.videoUrls.size(); i++) {
            if (this.videoUrls.get(i).toLowerCase().startsWith("http")) {
                httpUrls.add(this.videoUrls.get(i));
            }
        }
        this.videoUrls = httpUrls;
        httpUrls = new ArrayList();
        for (int i = 0; i < this.m3u8Urls.size(); i++) {
            if (this.m3u8Urls.get(i).toLowerCase().startsWith("http")) {
                httpUrls.add(this.m3u8Urls.get(i));
            }
        }
        this.m3u8Urls = httpUrls;
        // The dialog is dismissed before either outcome, so it also closes when there is nothing
        // to show.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.videoUrls.size() <= 0 && this.imageUrls.size() <= 0 && this.m3u8Urls.size() <= 0) {
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        newDownloadDialog downloadDialogFragment = new newDownloadDialog();
        Bundle bundle = new Bundle();
        // re_correctImages edits imageUrls in place and returns that same list.
        bundle.putStringArrayList("imagelist", re_correctImages(this.imageUrls));
        bundle.putStringArrayList("videolist", this.videoUrls);
        bundle.putStringArrayList("m3u8list", this.m3u8Urls);
        // desc is cut in the field itself: a text of 250 characters keeps characters 0 to 199.
        if (this.desc.length() > 200) {
            this.desc = this.desc.substring(0, 200);
        }
        bundle.putString("desc", this.desc);
        downloadDialogFragment.setArguments(bundle);
        // DialogFragment.show throws IllegalStateException once the state has been saved. The
        // catch commits an empty transaction with commitAllowingStateLoss and tries once more; a
        // second failure ends in a toast.
        try {
            downloadDialogFragment.show(supportFragmentManager, "fragment_info");
        } catch (Exception e) {
            try {
                supportFragmentManager.beginTransaction().commitAllowingStateLoss();
                downloadDialogFragment.show(supportFragmentManager, "fragment_info");
            } catch (Exception e2) {
                Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Cuts each entry at its first "jpg:" and adds "jpg" back, in place, so ".../a.jpg:large"
     * becomes ".../a.jpg". Entries without "jpg:" are unchanged, and "jpg:" has no regex
     * metacharacters, so split matches it literally.
     */
    private ArrayList<String> re_correctImages(ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).contains("jpg:")) {
                list.set(i, list.get(i).split("jpg:")[0] + "jpg");
            }
        }
        return list;
    }

    /**
     * Starts a lookup for url. It clears the result lists, thumbnailUrl, desc, fallbackUrl, vmapUrl and
     * baseUrl, so no address from an earlier lookup is fetched again, but keeps followUpUrl. It hides the
     * keyboard. If the input holds no http(s) address, it shows a toast and dismisses the progress
     * dialog.
     */
    public void twitterapi() {
        this.thumbnailUrl = "";
        this.desc = "";
        this.fallbackUrl = null;
        this.vmapUrl = "";
        this.baseUrl = null;
        this.imageUrls.clear();
        this.videoUrls.clear();
        this.m3u8Urls.clear();
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        // getRegexBack returns an empty string here when url holds no http or https address; the
        // dialog is then dismissed and no task starts.
        if (allinone.getRegexBack(this.url, "(http(s)?:\\/\\/[^\\s\"']+)").isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please Check your URL if Correct ?.", Toast.LENGTH_LONG).show();
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
                return;
            }
            return;
        }
        try {
            // The mobile hosts are rewritten first, so "mobile.twitter.com" and "m.twitter.com"
            // both become "twitter.com"; neither replacement creates a match for the other.
            if (this.url.contains("mobile.twitter.com") || this.url.contains("m.twitter.com")) {
                this.url = this.url.replace("mobile.twitter.com", "twitter.com").replace("m.twitter.com", "twitter.com");
            }
            // Only the first address is then kept: text such as "look <address> now" becomes
            // <address>, which ends at the first whitespace or quote.
            this.url = allinone.getRegexBack(this.url, "(http(s)?:\\/\\/[^\\s\"']+)");
            // TwitterSearchTask reads url from the field, so it is started with an empty argument
            // array.
            new TwitterSearchTask().execute(new String[0]);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Back does not call super. It starts HomeScreen with FLAG_ACTIVITY_CLEAR_TOP, so when
     * HomeScreen is already in the task, the activities above it, this one included, are finished.
     */
    public void onBackPressed() {
        final Intent intent = new Intent(this, HomeScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Runs on any editor action, such as the keyboard's done key, without the 2000 ms guard the
     * buttons use; empty text is ignored.
     */
    class EditorActionListener implements TextView.OnEditorActionListener {
        EditorActionListener() {
        }

        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (!textView.getText().toString().isEmpty()) {
                tweetapi.this.url = webtools.builderURL(textView.getText().toString());
                tweetapi.this.progressDialog.setMessage("Loading...");
                tweetapi.this.progressDialog.show();
                tweetapi.this.twitterapi();
            }
            // Returning false leaves the action unconsumed, so the default handling of the editor
            // action still runs.
            return false;
        }
    }

    class PasteClickListener implements View.OnClickListener {
        PasteClickListener() {
        }

        public void onClick(View view) {
            // A tap at 10000 ms is taken, one at 11500 ms is ignored because 1500 is less than
            // 2000, and one at 12000 ms is taken again.
            if (SystemClock.elapsedRealtime() - tweetapi.this.mLastClickTime >= 2000) {
                tweetapi.this.mLastClickTime = SystemClock.elapsedRealtime();
                // The pasted text goes through webtools.builderURL before it fills the field, and
                // url is then read back from the field.
                tweetapi.this.urlEditor.setText(webtools.builderURL(allinone.pasteText(tweetapi.this)));
                tweetapi.this.url = tweetapi.this.urlEditor.getText().toString();
                tweetapi.this.progressDialog.setMessage("Loading...");
                tweetapi.this.progressDialog.show();
                tweetapi.this.twitterapi();
            }
        }
    }

    class ShowClickListener implements View.OnClickListener {
        ShowClickListener() {
        }

        public void onClick(View view) {
            if (SystemClock.elapsedRealtime() - tweetapi.this.mLastClickTime >= 2000) {
                tweetapi.this.mLastClickTime = SystemClock.elapsedRealtime();
                // Unlike Paste, Show leaves the field as typed and stores only the builderURL form
                // in url.
                tweetapi.this.url = webtools.builderURL(tweetapi.this.urlEditor.getText().toString());
                tweetapi.this.progressDialog.setMessage("Loading...");
                tweetapi.this.progressDialog.show();
                tweetapi.this.twitterapi();
            }
        }
    }

    /**
     * Posted once from onCreate with a 5000 ms delay; its check reads live, which onCreate sets
     * and onPause clears.
     */
    class LiveCheckRunnable implements Runnable {
        LiveCheckRunnable() {
        }

        public void run() {
            if (tweetapi.this.live) {
            }
        }
    }

    /**
     * Reads the page at followUpUrl and routes the lookup by its data-config attribute. Like the
     * other tasks it is a raw AsyncTask: execute receives the String[] itself as its varargs
     * array, which is why doInBackground can cast its Object[] back to String[].
     */
    private class ConfigFetchTask extends AsyncTask {

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the main thread, so handleResult may touch views and the
            // activity fields.
            handleResult((String) result);
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return fetchUrl((String[]) urls);
        }

        /**
         * followUpUrl is either the og:video:url of the tweet page or the address built from vineCode.
         * Only an address containing "vine.co" goes to vine(). The others are routed by the
         * "video_url" and "vmap_url" values found in the data-config attribute.
         */
        protected void handleResult(String result) {
            // super.onPostExecute is AsyncTask's default, which does nothing with the result.
            super.onPostExecute(result);
            tweetapi.this.html = result;
            // The attribute value is taken up to the next double quote, and allinone.jsonObject
            // then reads named values from it.
            String configObj = allinone.getRegexBack(tweetapi.this.html, "data-config=\"(.+?)\"");
            if (tweetapi.this.followUpUrl.contains("vine.co")) {
                tweetapi.this.vine();
            } else if (!allinone.jsonObject(configObj, "video_url").isEmpty()) {
                if (allinone.jsonObject(configObj, "video_url").contains(".mp4")) {
                    tweetapi.this.videoUrls.add(allinone.jsonObject(configObj, "video_url"));
                    if (tweetapi.this.started) {
                        if (tweetapi.retryCount != 5) {
                            tweetapi.retryCount++;
                        }
                        tweetapi.this.showResults();
                    } else {
                        tweetapi.this.resultPending = true;
                    }
                } else {
                    tweetapi.this.fallbackUrl = allinone.jsonObject(configObj, "video_url");
                    tweetapi.this.followUpUrl = ThirdPartSupportTwitter.savedeo(tweetapi.this.url);
                    new VideoFetchTask().execute(new String[]{tweetapi.this.followUpUrl, "get", ""});
                }
            } else if (allinone.jsonObject(configObj, "vmap_url").isEmpty()) {
                tweetapi.this.followUpUrl = ThirdPartSupportTwitter.savedeo(tweetapi.this.url);
                new VideoFetchTask().execute(new String[]{tweetapi.this.followUpUrl, "get", ""});
            } else {
                try {
                    tweetapi.this.followUpUrl = allinone.jsonObject(configObj, "vmap_url");
                    if (tweetapi.this.followUpUrl.isEmpty()) {
                        if (tweetapi.this.started) {
                            if (tweetapi.retryCount != 5) {
                                tweetapi.retryCount++;
                            }
                            tweetapi.this.showResults();
                        } else {
                            tweetapi.this.resultPending = true;
                        }
                    } else {
                        // vmapUrl is remembered so that VideoFetchTask, if no .mp4 link turns up,
                        // reads it through HtmlFetchTask instead of the fallbackUrl playlist.
                        tweetapi.this.vmapUrl = tweetapi.this.followUpUrl;
                        tweetapi.this.followUpUrl = ThirdPartSupportTwitter.savedeo(tweetapi.this.url);
                        new VideoFetchTask().execute(new String[]{tweetapi.this.followUpUrl, "get", ""});
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }

            }
        }


        /**
         * Runs on the worker thread. It returns the response text, with a newline after each line
         * for GET and lines joined directly for POST. The result is null when the connection fails
         * before reading; on a GET read failure it is the text read so far, or the string "null"
         * when no line was read.
         */
        protected String fetchUrl(String... params) {
            String razgovori = null;
            // permitAll lifts StrictMode checks for this worker thread only, because thread policy
            // is kept per thread.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            StringBuilder rezultat = new StringBuilder();

            HttpURLConnection httpURLConnection;
            try {
                URL u = new URL(params[0]);
                httpURLConnection = (HttpURLConnection) u.openConnection();
                // Each wait for a connection or for data is limited to 5500 ms; a timeout is an
                // IOException caught at the end.
                httpURLConnection.setReadTimeout(5500);
                httpURLConnection.setConnectTimeout(5500);
                httpURLConnection.setRequestMethod(params[1].toUpperCase());
                httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setInstanceFollowRedirects(true);
                // setFollowRedirects is static and applies to every HttpURLConnection created
                // afterwards in the process.
                HttpURLConnection.setFollowRedirects(true);
                // getResponseCode sends the request, and the status decides whether a redirect is
                // followed by hand.
                int status = httpURLConnection.getResponseCode();
                boolean redirect = false;

                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                // Automatic following does not cross between http and https. A 301, 302 or 303
                // that still reaches here is followed by hand to its Location header, and only
                // this one hop is handled this way.
                if (redirect) {
                    String newUrl = httpURLConnection.getHeaderField("Location");
                    httpURLConnection.disconnect();
                    httpURLConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    httpURLConnection.setRequestMethod(params[1].toUpperCase());
                    httpURLConnection.setReadTimeout(5500);
                    httpURLConnection.setConnectTimeout(5500);
                    httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                // The method is compared in lower case, so "post" and "POST" both send params[2]
                // as the body; every call in this class passes "get".
                if (params[1].toLowerCase().equals("post")) {
                    InputStreamReader inputStreamReader = null;
                    try {
                        // Enviar POST Request
                        httpURLConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        // Recibir respuesta del servidor
                        inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String linea;
                        while ((linea = bufferedReader.readLine()) != null) {
                            rezultat.append(linea);
                        }
                        bufferedReader.close();
                        razgovori = rezultat.toString();
                    } catch (Exception ignored) {
                        razgovori = String.valueOf(inputStreamReader);
                    } finally {
                        httpURLConnection.disconnect();
                    }

                } else {
                    // readSoFar points at the builder only after the first line is appended, which
                    // decides whether a failure returns partial text or "null".
                    StringBuilder readSoFar = null;
                    try {
                        // Recibir respuesta del servidor
                        InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String linea;
                        while ((linea = bufferedReader.readLine()) != null) {
                            readSoFar = rezultat.append(linea).append("\n");
                        }
                        bufferedReader.close();
                        // interpretar resultado
                        razgovori = rezultat.toString();
                    } catch (Exception ignored) {
                        razgovori = String.valueOf(readSoFar);
                    } finally {
                        httpURLConnection.disconnect();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return razgovori;
        }

    }

    /**
     * Reads the response at vmapUrl and follows the first https address in it to M3u8FetchTask.
     */
    private class HtmlFetchTask extends AsyncTask {

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return fetchUrl((String[]) urls);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

            tweetapi.this.html = result;
            // The pattern takes the first "https" up to and including the end of its line, so the
            // match keeps the newline that the GET reader appended.
            tweetapi.this.videoUrl = allinone.getRegexBack(tweetapi.this.html, "(https.+?\\n)");
            // With no https line, the chain ends here with whatever the lists already hold.
            if (tweetapi.this.videoUrl.isEmpty()) {
                if (tweetapi.this.started) {
                    if (tweetapi.retryCount != 5) {
                        tweetapi.retryCount++;
                    }
                    tweetapi.this.showResults();
                    return;
                }
                tweetapi.this.resultPending = true;
                return;
            }
            new M3u8FetchTask().execute(new String[]{tweetapi.this.videoUrl, "get", ""});
        }

        /**
         * Same request steps as ConfigFetchTask.fetchUrl, but a read failure gives an empty string
         * instead of partial text; a failure before reading still gives null.
         */
        protected String fetchUrl(String... params) {
            String razgovori = null;
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            StringBuilder rezultat = new StringBuilder();
            HttpURLConnection httpURLConnection;
            try {
                URL u = new URL(params[0]);
                httpURLConnection = (HttpURLConnection) u.openConnection();
                httpURLConnection.setReadTimeout(5500);
                httpURLConnection.setConnectTimeout(5500);
                httpURLConnection.setRequestMethod(params[1].toUpperCase());
                httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                int status = httpURLConnection.getResponseCode();
                boolean redirect = false;

                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                if (redirect) {
                    String newUrl = httpURLConnection.getHeaderField("Location");
                    httpURLConnection.disconnect();
                    httpURLConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    httpURLConnection.setRequestMethod(params[1].toUpperCase());
                    httpURLConnection.setReadTimeout(5500);
                    httpURLConnection.setConnectTimeout(5500);
                    httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                if (params[1].toLowerCase().equals("post")) {

                    try {
                        // Enviar POST Request
                        httpURLConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        // Recibir respuesta del servidor
                        InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String linea;
                        while ((linea = bufferedReader.readLine()) != null) {
                            rezultat.append(linea);
                        }
                        bufferedReader.close();
                        razgovori = rezultat.toString();
                    } catch (Exception ignored) {
                        razgovori = "";
                    } finally {
                        httpURLConnection.disconnect();
                    }


                } else {

                    try {
                        // Recibir respuesta del servidor
                        InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String linea;
                        while ((linea = bufferedReader.readLine()) != null) {
                            rezultat.append(linea).append("\n");
                        }
                        bufferedReader.close();
                        // interpretar resultado
                        razgovori = rezultat.toString();
                    } catch (Exception ignored) {
                        razgovori = "";
                    } finally {
                        httpURLConnection.disconnect();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return razgovori;
        }

    }

    /**
     * Reads a playlist and adds each address listed in it to m3u8Urls; it is the last step of both
     * the fallbackUrl route and the vmap route.
     */
    private class M3u8FetchTask extends AsyncTask {

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return fetchUrl((String[]) urls);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            tweetapi.this.html = result;
            // Entries from webtools.getUrlFromM3U8 that already start with "http" are kept
            // unchanged.
            for (String urlFromM3U8 : webtools.getUrlFromM3U8(tweetapi.this.html)) {
                if (urlFromM3U8.startsWith("http")) {
                    tweetapi.this.m3u8Urls.add(urlFromM3U8);
                } else {
                    // baseUrl is set only on the fallbackUrl route. On the vmap route it stays null,
                    // which yields entries starting with "null", which showResults drops because
                    // they do not start with "http".
                    tweetapi.this.m3u8Urls.add(tweetapi.this.baseUrl + urlFromM3U8);
                }
            }
            // The result is delivered whether or not any entry was found; when every list is
            // empty, showResults shows the no-result toast.
            if (tweetapi.this.started) {
                if (tweetapi.retryCount != 5) {
                    tweetapi.retryCount++;
                }
                tweetapi.this.showResults();
                return;
            }
            tweetapi.this.resultPending = true;
        }


        protected String fetchUrl(String... params) {
            // "" when the playlist cannot be read, so handleResult finds no entries in it.
            String razgovori = "";
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            StringBuilder rezultat = new StringBuilder();
            try {
                URL u = new URL(params[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) u.openConnection();
                httpURLConnection.setReadTimeout(5500);
                httpURLConnection.setConnectTimeout(5500);
                httpURLConnection.setRequestMethod(params[1].toUpperCase());
                httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                int status = httpURLConnection.getResponseCode();
                boolean redirect = false;

                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                if (redirect) {
                    String newUrl = httpURLConnection.getHeaderField("Location");
                    httpURLConnection.disconnect();
                    httpURLConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    httpURLConnection.setRequestMethod(params[1].toUpperCase());
                    httpURLConnection.setReadTimeout(5500);
                    httpURLConnection.setConnectTimeout(5500);
                    httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                if (params[1].toLowerCase().equals("post")) {
                    InputStreamReader inputStreamReader = null;
                    try {
                        // Enviar POST Request
                        httpURLConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        // Recibir respuesta del servidor
                        inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String linea;
                        while ((linea = bufferedReader.readLine()) != null) {
                            rezultat.append(linea);
                        }
                        bufferedReader.close();
                        razgovori = rezultat.toString();
                    } catch (Exception e) {
                        razgovori = String.valueOf(inputStreamReader);
                    } finally {
                        httpURLConnection.disconnect();
                    }


                } else {
                    try {
                        // Recibir respuesta del servidor
                        InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String linea;
                        while ((linea = bufferedReader.readLine()) != null) {
                            rezultat.append(linea).append("\n");

                        }
                        bufferedReader.close();
                        // interpretar resultado
                        razgovori = rezultat.toString();
                    } catch (Exception e) {
                        // Unlike the other readers, a GET read failure here returns the lines read
                        // so far, which may be an empty string.
                        razgovori = rezultat.toString();
                    } finally {
                        httpURLConnection.disconnect();
                    }
                }

            } catch (IOException e) {
                // A failure before reading leaves the initial empty string as the result.
                e.printStackTrace();
            }
            return razgovori;
        }

    }

    /**
     * Parses the tweet page fetched by fetchPage. It either ends the chain with image or
     * animated-image results or starts ConfigFetchTask for a video page or a vine link.
     */
    private class PageFetchTask extends AsyncTask {

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return fetchUrl((String[]) urls);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            tweetapi.this.html = result;
            // og:type, og:description and the og:image list come from the page's meta tags; desc
            // and imageUrls are replaced, not merged, with what TwitterAPI set.
            String ogType = allinone.getRegexBack(tweetapi.this.html, "property=\"og:type\" content=\"([^\"]+)\"");
            // vineCode is the path after "vine.co/v/" in a data-expanded-url attribute, up to a
            // quote or question mark.
            String vineCode = allinone.getRegexBack(tweetapi.this.html, "data-expanded-url=\".+?://vine.co/v/([^\"\\?]+)\"");
            tweetapi.this.desc = allinone.getRegexBack(tweetapi.this.html, "property=\"og:description\" content=\"([^\"]+)\"");
            tweetapi.this.imageUrls = regex.getBackArray(tweetapi.this.html, "property=\"og:image\" content=\"([^\"]+)\"");
            // A page whose og:type is "video" goes to ConfigFetchTask with its og:video:url.
            // thumbnailUrl is set after execute() but before that task's result can be handled, because
            // onPostExecute runs later on this same main thread.
            if (ogType.equals("video") && tweetapi.this.videoUrls.size() == 0) {
                tweetapi.this.followUpUrl = allinone.getRegexBack(tweetapi.this.html, "property=\"og:video:url\" content=\"([^\"]+)\"");
                if (tweetapi.this.started) {
                    tweetapi.this.progressDialog.setMessage("in Progress ...");
                }
                new ConfigFetchTask().execute(new String[]{tweetapi.this.followUpUrl, "get", ""});
                tweetapi.this.thumbnailUrl = allinone.xmlCharacterConverter(allinone.getRegexBack(tweetapi.this.html, "property=\"og:image\" content=\"([^\"]+)\""));
            } else if (vineCode.isEmpty() || !tweetapi.this.thumbnailUrl.contains("profile_images")) {
                // Two page-wide searches: the first pbs.twimg.com/media address and the first
                // tweet_video_thumb address.
                String imgUrl = allinone.getRegexBack(tweetapi.this.html, "(https://pbs.twimg.com/media/[^\"]+)");
                String thumbUrl = allinone.getRegexBack(tweetapi.this.html, "(https://pbs.twimg.com/tweet_video_thumb/[^\"']+)");
                // A tweet_video_thumb address wins over a media image: its file name without
                // extension names an .mp4, so ".../tweet_video_thumb/ABC.jpg" adds
                // ".../tweet_video/ABC.mp4" and becomes the thumbnail.
                if (!thumbUrl.isEmpty()) {
                    tweetapi.this.videoUrls.add("https://pbs.twimg.com/tweet_video/" + allinone.getRegexBack(thumbUrl, "tweet_video_thumb/(.+?)\\.") + ".mp4");
                    tweetapi.this.thumbnailUrl = thumbUrl;
                } else if (!imgUrl.isEmpty()) {
                    // Otherwise the media image, if any, becomes thumbnailUrl, which showResults
                    // adds to imageUrls unless it is already there.
                    tweetapi.this.thumbnailUrl = imgUrl;
                }
                if (tweetapi.this.started) {
                    if (tweetapi.retryCount != 5) {
                        tweetapi.retryCount++;
                    }
                    tweetapi.this.showResults();
                    return;
                }
                tweetapi.this.resultPending = true;
            } else {
                if (tweetapi.this.started) {
                    tweetapi.this.progressDialog.setMessage("in Progress ...");
                }
                // The thirteen pieces are joined in list order, with vineCode inserted between the
                // pieces at index 6 and 7; ConfigFetchTask sends the result to vine() if it
                // contains "vine.co".
                List<String> urlParts = new ArrayList();
                urlParts.add("htt");
                urlParts.add("ps:");
                urlParts.add("//");
                urlParts.add("vin");
                urlParts.add("e");
                urlParts.add(".co");
                urlParts.add("/v/");
                urlParts.add("/");
                urlParts.add("em");
                urlParts.add("bed");
                urlParts.add("/");
                urlParts.add("sim");
                urlParts.add("ple");
                tweetapi.this.followUpUrl = urlParts.get(0) + urlParts.get(1) + urlParts.get(2) + urlParts.get(3) + urlParts.get(4) + urlParts.get(5) + urlParts.get(6) + vineCode + urlParts.get(7) + urlParts.get(8) + urlParts.get(9) + urlParts.get(10) + urlParts.get(11) + urlParts.get(12);
                new ConfigFetchTask().execute(new String[]{tweetapi.this.followUpUrl, "get", ""});
            }
        }


        /**
         * Same request steps as ConfigFetchTask.fetchUrl, with the same null and partial-text
         * results on failure.
         */
        protected String fetchUrl(String... params) {
            String razgovori = null;
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            StringBuilder rezultat = new StringBuilder();
            try {
                URL u = new URL(params[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) u.openConnection();
                httpURLConnection.setReadTimeout(5500);
                httpURLConnection.setConnectTimeout(5500);
                httpURLConnection.setRequestMethod(params[1].toUpperCase());
                httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                int status = httpURLConnection.getResponseCode();
                boolean redirect = false;

                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                if (redirect) {
                    String newUrl = httpURLConnection.getHeaderField("Location");
                    httpURLConnection.disconnect();
                    httpURLConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    httpURLConnection.setRequestMethod(params[1].toUpperCase());
                    httpURLConnection.setReadTimeout(5500);
                    httpURLConnection.setConnectTimeout(5500);
                    httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                if (params[1].toLowerCase().equals("post")) {
                    InputStreamReader inputStreamReader = null;
                    try {
                        // Enviar POST Request
                        httpURLConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        // Recibir respuesta del servidor
                        inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String linea;
                        while ((linea = bufferedReader.readLine()) != null) {
                            rezultat.append(linea);
                        }
                        bufferedReader.close();
                        razgovori = rezultat.toString();
                    } catch (Exception e) {
                        razgovori = String.valueOf(inputStreamReader);
                    } finally {
                        httpURLConnection.disconnect();
                    }


                } else {
                    StringBuilder readSoFar = null;
                    try {
                        // Recibir respuesta del servidor
                        InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String linea;
                        while ((linea = bufferedReader.readLine()) != null) {
                            readSoFar = rezultat.append(linea).append("\n");
                        }
                        bufferedReader.close();
                        // interpretar resultado
                        razgovori = rezultat.toString();
                    } catch (Exception e) {
                        razgovori = String.valueOf(readSoFar);
                    } finally {
                        httpURLConnection.disconnect();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return razgovori;
        }

    }

    /**
     * Fetches the ThirdPartSupportTwitter.savedeo address for url and collects the quoted .mp4
     * addresses in it. When there are none, it falls back to vmapUrl or to fallbackUrl.
     */
    private class VideoFetchTask extends AsyncTask {

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return fetchUrl((String[]) urls);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            tweetapi.this.html = result;
            // videoUrls is replaced by the quoted strings that start with "http" and end in
            // ".mp4", with an optional query; "\"…/v.mp4?tag=12\"" gives "…/v.mp4?tag=12".
            tweetapi.this.videoUrls = regex.getBackArray(tweetapi.this.html, "\"(http.+?\\.mp4(\\?[^\"]+)?)\"");
            if (tweetapi.this.videoUrls.size() > 0) {
                if (tweetapi.this.started) {
                    if (tweetapi.retryCount != 5) {
                        tweetapi.retryCount++;
                    }
                    tweetapi.this.showResults();
                    return;
                }
                tweetapi.this.resultPending = true;
            } else if (tweetapi.this.vmapUrl.isEmpty()) {
                try {
                    // baseUrl must be set before M3u8FetchTask runs, since that task puts it in
                    // front of relative entries.
                    tweetapi.this.baseUrl = webtools.buildurl(new URL(tweetapi.this.fallbackUrl).getProtocol(), new URL(tweetapi.this.fallbackUrl).getHost());
                    new M3u8FetchTask().execute(new String[]{tweetapi.this.fallbackUrl, "get", ""});
                } catch (MalformedURLException e) {
                    if (tweetapi.this.started) {
                        if (tweetapi.retryCount != 5) {
                            tweetapi.retryCount++;
                        }
                        tweetapi.this.showResults();
                        return;
                    }
                    tweetapi.this.resultPending = true;
                }
            } else {
                // A vmap address goes to HtmlFetchTask, which finds the playlist address inside
                // it.
                new HtmlFetchTask().execute(new String[]{tweetapi.this.vmapUrl, "get", ""});
            }
        }

        /**
         * Unlike the other readers, this one returns the shared builder. For a savedeo address,
         * the builder holds the Jsoup page followed by the plain response, so .mp4 links from both
         * are found.
         */
        protected String fetchUrl(String... params) {
            StringBuilder readSoFar = null;
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            StringBuilder rezultat = new StringBuilder();
            // the savedeo page is read first; the plain request below appends to the same text
            if (params[0].contains("savedeo.com")) {
                try {
                    // Jsoup gets 10000 ms. If it fails, the method returns an empty string at
                    // once, so handleResult finds no .mp4 and moves on to the fallbacks.
                    rezultat.append(Jsoup.connect(params[0]).timeout(10000).get().html());
                } catch (IOException ignored) {
                    return "";
                }
            }

            HttpURLConnection httpURLConnection;
            try {
                URL u = new URL(params[0]);
                httpURLConnection = (HttpURLConnection) u.openConnection();
                httpURLConnection.setReadTimeout(5500);
                httpURLConnection.setConnectTimeout(5500);
                httpURLConnection.setRequestMethod(params[1].toUpperCase());
                httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
                int status = httpURLConnection.getResponseCode();
                boolean redirect = false;

                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                if (redirect) {
                    String newUrl = httpURLConnection.getHeaderField("Location");
                    httpURLConnection.disconnect();
                    httpURLConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    httpURLConnection.setRequestMethod(params[1].toUpperCase());
                    httpURLConnection.setReadTimeout(5500);
                    httpURLConnection.setConnectTimeout(5500);
                    httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                if (params[1].toLowerCase().equals("post")) {
                    InputStreamReader inputStreamReader = null;
                    try {
                        // Enviar POST Request
                        httpURLConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        // Recibir respuesta del servidor
                        inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String linea;
                        while ((linea = bufferedReader.readLine()) != null) {
                            rezultat.append(linea);
                        }
                        bufferedReader.close();
                    } catch (Exception e) {
                        return String.valueOf(inputStreamReader);
                    } finally {
                        httpURLConnection.disconnect();
                    }

                } else {

                    try {
                        // Recibir respuesta del servidor
                        InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String linea;
                        while ((linea = bufferedReader.readLine()) != null) {
                            readSoFar = rezultat.append(linea).append("\n");
                        }
                        bufferedReader.close();
                    } catch (Exception e) {
                        // A read failure returns the builder text, including the Jsoup part, once
                        // a line has been appended; before the first line it returns the string
                        // "null".
                        return String.valueOf(readSoFar);
                    } finally {
                        httpURLConnection.disconnect();
                    }
                }

            } catch (IOException e) {
                // A failure before reading still returns what the builder holds, which may be the
                // Jsoup page alone.
                e.printStackTrace();
            }
            return rezultat.toString();
        }

    }

    /**
     * First step of every lookup: asks TwitterAPI for the tweet's media on the worker thread and
     * reports "show" when it found a video.
     */
    private class TwitterSearchTask extends AsyncTask {

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return fetchUrl((String[]) urls);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            // result is never null here, since fetchUrl returns "show" or an empty string.
            // Anything other than "show", compared case-insensitively, falls back to reading the
            // page.
            if (!result.toLowerCase().equals("show")) {
                tweetapi.this.fetchPage();
            } else if (tweetapi.this.started) {
                if (tweetapi.retryCount != 5) {
                    tweetapi.retryCount++;
                }
                tweetapi.this.showResults();
            } else {
                tweetapi.this.resultPending = true;
            }
        }

        protected String fetchUrl(String... params) {
            String noVideo = "";
            // When url has no status id, the API is not asked and the page route is taken.
            String tweetId = TwitterAPI.extractStatusId(tweetapi.this.url);
            if (tweetId.isEmpty()) {
                return noVideo;
            }
            try {
                TwitterAPI api = new TwitterAPI();
                tweetapi.this.mediaObjects = api.fetchMedia(tweetId);
                // Each pass overwrites the three fields, so after the loop they hold the last
                // media object's lists and text; with no objects they keep what twitterapi left.
                for (int i = 0; i < tweetapi.this.mediaObjects.size(); i++) {
                    tweetapi.this.imageUrls = tweetapi.this.mediaObjects.get(i).getImagelist();
                    tweetapi.this.videoUrls = tweetapi.this.mediaObjects.get(i).getVideolist();
                    tweetapi.this.desc = tweetapi.this.mediaObjects.get(i).getText();
                }
                // Only videos end the chain here. An answer with images alone still goes through
                // the page route, where PageFetchTask replaces imageUrls and desc.
                if (tweetapi.this.videoUrls.size() > 0) {
                    return "show";
                }
                return noVideo;
            } catch (Exception ignored) {
                return noVideo;
            }
        }

    }
}
