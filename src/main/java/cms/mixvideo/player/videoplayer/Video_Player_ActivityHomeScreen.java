/*
 * Hosts the video player's home screen: a navigation drawer picks a page, and the page's fragment
 * is swapped into a single container under a toolbar whose title names that page. Each drawer pick
 * also writes the page id to global preferences and shows an interstitial, the Google one if it
 * has loaded and otherwise a StartApp ad. When ads are active, onCreate loads a Facebook banner
 * that falls back to an AdMob banner or the StartApp banner. It also loads one Facebook and one
 * Google interstitial, whose close listeners reapply the last pick through the shared Ad_id and
 * position_val fields.
 */
package cms.mixvideo.player.videoplayer;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cms.mixvideo.player.Constant;
import cms.mixvideo.player.R;
import cms.mixvideo.player.Video_Player_ActivityMainScreen;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;
import cms.mixvideo.player.videoplayer.app.Video_Player_ActivitySettingsVideo;
import cms.mixvideo.player.videoplayer.fragment.Fragment_Favorite;
import cms.mixvideo.player.videoplayer.fragment.MainCategories;
import cms.mixvideo.player.videoplayer.fragment.MainLastView;
import cms.mixvideo.player.videoplayer.fragment.MainSearch;
import cms.mixvideo.player.videoplayer.fragment.MainVideos;
import cms.mixvideo.player.videoplayer.service.SetupService;
import cms.mixvideo.player.videoplayer.utils.MyUtils;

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

/**
 * Receives drawer picks through NavigationDrawerCallbacks; the drawer fragment is wired up at the
 * end of onCreate.
 */
public class Video_Player_ActivityHomeScreen extends ActionBarActivity implements NavigationDrawerCallbacks {
    private LinearLayout mBannerContainer;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private Toolbar mToolbar;
    /**
     * Page id written to the PREF_LAST_OPEN_PAGE global preference after each drawer pick; 0 at
     * startup.
     */
    private int mCurrentPageId;
    private AdView adView;
    /**
     * Drawer position plus one (1 to 6), set on each pick and read by both interstitial close
     * listeners to choose which page state to reapply; 7 has an empty branch.
     */
    private int Ad_id;
    /**
     * Facebook interstitial, loaded in onCreate and loaded again each time it is dismissed.
     */
    private InterstitialAd interstitialAd;
    private Banner startAppBanner;
    public static volatile boolean isPortraitMode = false;
    /**
     * Not read: onCreate reads Video_Player_ActivityBase.isSleepMode, which the settings set.
     */
    public static volatile boolean isSleepMode = false;
    /**
     * Last drawer position, copied into mCurrentPageId by the close listeners.
     */
    private int position_val;
    private boolean isExitFirst = true;
    private Handler mHandler = new Handler();
    /**
     * Google interstitial whose isLoaded state decides, on each drawer pick, whether it or a
     * StartApp ad is shown.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Called once from onCreate and again from onAdClosed, so the next drawer pick can find
     * isLoaded true.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    @
            Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homescreen_videoplayer);

        // Looked up before the ad branch because both Facebook banner callbacks show or hide it.
        startAppBanner = (Banner)findViewById(R.id.startAppBanner);
        // With ads inactive, no banner is created and the Google interstitial gets no unit id or
        // load, so isLoaded stays false and every drawer pick falls through to StartAppAd.showAd.
        if (MIX_Const.is_Ads_Active ==true) {
            // 50dp Facebook banner placed in banner_container8; its listener below decides the
            // fallback.
            adView = new AdView(this, MIX_Const.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container8);
            adContainer.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // On a Facebook error, an AdMob banner is built for the same container.
                    mBannerContainer = (LinearLayout) findViewById(R.id.banner_container8);
                    // Create the AdView
                    com.google.android.gms.ads.AdView admobView = new com.google.android.gms.ads.AdView(Video_Player_ActivityHomeScreen.this);
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    admobView.setAdUnitId(MIX_Const.ADMOB_BANNER);


                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    // Start loading the ad in the background.
                    admobView.loadAd(adRequest);
                    // isLoading is read right after loadAd: when true the AdMob view is added and
                    // the StartApp banner hidden, otherwise the StartApp banner is shown.
                    if (admobView.isLoading()) {

                        mBannerContainer.addView(admobView);
                        startAppBanner.hideBanner();
                    }else {
                        startAppBanner.showBanner();
                    }
                }


                @Override
                public void onAdLoaded(Ad ad) {
                    // A filled Facebook banner replaces the StartApp banner.
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            adView.loadAd();
        }

        // Created even when ads are inactive; it is only loaded inside the branch.
        interstitialAd = new InterstitialAd(this,MIX_Const.FACEBOOK_INTERSTITIAL_2);
        if (MIX_Const.is_Ads_Active ==true) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Repeats the drawer mapping (1 All Video, 2 Folder, 3 Last Watched, 4
                        // Favorite, 5 Search, 6 Setting) by updating the fields and title only; it
                        // does not call showFragment, so the shown fragment stays the one
                        // committed by the drawer handler.
                        if (Ad_id == 1) {
                            mCurrentPageId = position_val;
                            currentSection=0;
                            currentFragment = new MainVideos();
                            mToolbar.setTitle("All Video");
                        }
                        else if (Ad_id == 2){


                            currentSection = 1;
                            mCurrentPageId =position_val;
                            currentFragment = new MainCategories();
                            mToolbar.setTitle("Folder");


                        }
                        else if (Ad_id ==3) {
                            mCurrentPageId =position_val;
                            currentFragment = new MainLastView();
                            mToolbar.setTitle("Last Watched");

                        }
                        else if (Ad_id ==4) {
                            mCurrentPageId =position_val;
                            currentFragment = new Fragment_Favorite();
                            mToolbar.setTitle("Favorite");

                        }
                        else if (Ad_id ==5){
                            currentSection = 4;
                            mCurrentPageId = position_val;
                            currentFragment = new MainSearch();
                            mToolbar.setTitle("Search");
                        }
                        else if (Ad_id == 6)
                        {
                            // The drawer handler has already started the settings screen.
                            currentSection=5;mCurrentPageId =position_val;
                            mToolbar.setTitle("Setting");
                        }
                        else if (Ad_id == 7){

                        }
                        // Reloads so the interstitial is ready again after a dismissal.
                        interstitialAd.loadAd();
                    }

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
                });
            }catch (Exception e){

            }}
        // Created unconditionally because onNavigationDrawerItemSelected calls isLoaded on it
        // whether or not ads are active.
        mInterstitialAd  = new com.google.android.gms.ads.InterstitialAd(this);
        if (MIX_Const.is_Ads_Active ==true) {
            try {
                mInterstitialAd.setAdUnitId(MIX_Const.ADMOB_INTERSTITIAL_2);
                mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        // Same mapping as the Facebook dismissal listener, again without
                        // committing a fragment.
                        if (Ad_id == 1) {
                            mCurrentPageId = position_val;
                            currentSection=0;
                            currentFragment = new MainVideos();
                            mToolbar.setTitle("All Video");
                        }
                        else if (Ad_id == 2){


                            currentSection = 1;
                            mCurrentPageId =position_val;
                            currentFragment = new MainCategories();
                            mToolbar.setTitle("Folder");


                        }
                        else if (Ad_id ==3) {
                            mCurrentPageId =position_val;
                            currentFragment = new MainLastView();
                            mToolbar.setTitle("Last Watched");

                        }
                        else if (Ad_id ==4) {
                            mCurrentPageId =position_val;
                            currentFragment = new Fragment_Favorite();
                            mToolbar.setTitle("Favorite");

                        }
                        else if (Ad_id ==5){
                            currentSection = 4;
                            mCurrentPageId = position_val;
                            currentFragment = new MainSearch();
                            mToolbar.setTitle("Search");
                        }
                        else if (Ad_id == 6)
                        {
                            // The drawer handler has already started the settings screen.
                            currentSection=5;mCurrentPageId =position_val;
                            mToolbar.setTitle("Setting");
                        }
                        else if (Ad_id == 7){

                        }
                        // Loads a fresh request so a later drawer pick can show an interstitial
                        // again.
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }
        // Starts SetupService on every creation of this activity.
        startService(new Intent(this, SetupService.class));
        // The toolbar becomes the support action bar; the ad listeners above only use it after
        // this assignment, when an ad is dismissed.
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Starting page is All Video (page 0), committed before the drawer is set up.
        mCurrentPageId=0;currentFragment = new MainVideos();
        mToolbar.setTitle("All Video");
        showFragment(currentFragment);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Keeps the screen on when the sleep-mode flag of Video_Player_ActivityBase is set.
        if (Video_Player_ActivityBase.isSleepMode)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hides the framework action bar, if any, so only the toolbar shows.
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();

        // The drawer is found through the framework fragment manager, while page fragments go
        // through the support manager in showFragment.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);
        // The drawer starts closed.
        mNavigationDrawerFragment.closeDrawer();

    }

    /**
     * Shared by the drawer handler and the ad close listeners; showFragment reads it at the end of
     * each pick.
     */
    Fragment currentFragment =null;
    /**
     * Set to 0, 1, 4 or 5 for positions 0, 1, 4 and 5; picks 2 and 3 leave the previous value.
     */
    int currentSection;
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Saved so the interstitial close listeners can restore mCurrentPageId after the ad.
        position_val = position;
        if (position ==0){
            Ad_id=1;
            mCurrentPageId=position;currentSection=0;currentFragment = new MainVideos();
            mToolbar.setTitle("All Video");
            // The interstitial is shown before showFragment runs at the end, so the new page is
            // committed behind the ad; with no loaded Google ad, a StartApp ad is shown instead.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else {
                StartAppAd.showAd(this);
            }
        }
        else if (position ==1){
            Ad_id= 2;
            currentSection = 1;
            mCurrentPageId =position;
            currentFragment = new MainCategories();
            mToolbar.setTitle("Folder");
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else {
                StartAppAd.showAd(this);
            }
        }
        else if (position ==2){
            Ad_id=3;
            mCurrentPageId =position;currentFragment = new MainLastView();
            mToolbar.setTitle("Last Watched");
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else {
                StartAppAd.showAd(this);
            }
        }
        else if (position ==3){
            Ad_id=4;
            mCurrentPageId =position;currentFragment = new Fragment_Favorite();
            mToolbar.setTitle("Favorite");
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else {
                StartAppAd.showAd(this);
            }
        }
        else if (position ==4){
            Ad_id =5;
            currentSection = 4;mCurrentPageId =position;currentFragment = new MainSearch();
            mToolbar.setTitle("Search");
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else {
                StartAppAd.showAd(this);
            }
        }

        else if (position == 5)
        {
            // Position 5 leaves currentFragment unchanged, so the call at the end commits the
            // previous fragment instance again.
            Ad_id = 6;
            currentSection=5;mCurrentPageId =position;

            // The settings activity is started before the interstitial is shown.
            startActivity(new Intent(this, Video_Player_ActivitySettingsVideo.class));
            mToolbar.setTitle("Setting");

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else {
                StartAppAd.showAd(this);
            }
        }
        // Runs for every position; for a position outside 0 to 5, mCurrentPageId and
        // currentFragment keep their earlier values, which are stored and shown again.
        MyUtils.putGlobalPrefInt(this, Constant.PREF_LAST_OPEN_PAGE, mCurrentPageId);
        Log.i("onClick ","menu");
        showFragment(currentFragment);

    }


    /**
     * Replaces whatever is in R.id.container; a null fragment is ignored. The commit is
     * asynchronous, so the swap happens after this method returns.
     */
    protected void showFragment(Fragment fragment) {
        if (fragment == null)
            return;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

    }

    @Override
    public void onBackPressed() {
        // Back with the drawer open only closes it; otherwise the default handling runs and the
        // main screen activity is started.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
            startActivity(new Intent(this, Video_Player_ActivityMainScreen.class));
        }
    }

}
