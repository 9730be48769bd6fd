/*
 * Home menu activity that sends five image buttons to their search and download screens and puts
 * an interstitial ad in front of each move. A click stores its target in the static nextScreen
 * code and then shows a loaded Facebook interstitial. Failing that it shows a loaded AdMob
 * interstitial, and failing that it starts the target at once with a StartApp ad on top. When an
 * interstitial closes, its callback reads nextScreen, starts that screen and loads the next ad.
 * The banner falls back from Facebook to AdMob or StartApp, and the native strip falls back from a
 * Facebook scroll view to one StartApp card, all only while MIX_Const.is_Ads_Active is true.
 */
package cms.mixvideo.player.videoDownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.Video_Player_ActivityMainScreen;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;
import cms.mixvideo.player.videoDownloader.all_video_download.faceapi;
import cms.mixvideo.player.videoDownloader.all_video_download.tweetapi;
import cms.mixvideo.player.videoDownloader.all_video_download.whatsappapi;
import cms.mixvideo.player.videoDownloader.viewer.MainActivity;
import cms.mixvideo.player.videoDownloader.viewer.YouTubeSearchActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class HomeScreen extends AppCompatActivity {
    private AdView adView;
    /**
     * Built at field initialisation with this activity as its context, and used only by
     * showStartAppNative.
     */
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    private InterstitialAd interstitialAd;
    private CardView ll_native;
    /**
     * Holds the first ad of the latest StartApp native load; a later load that returns an empty
     * list leaves the earlier ad in place.
     */
    private NativeAdDetails startAppNativeAdDetails;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd1;
    private LinearLayout bannerContainer;
    private TextView txtFreeApp;
    private ImageView imgFreeApp;
    /**
     * Target code written by the click handlers and read by both interstitial close callbacks: 1
     * MainActivity, 2 YouTubeSearchActivity, 3 faceapi, 4 whatsappapi, 5 tweetapi. Any other
     * value, including the default 0, makes a close start nothing, and since the field is static
     * every instance shares it.
     */
    static int nextScreen;
    private Banner startAppBanner;

    ImageView googleSearchButton, youtubeDownloadButton, facebookDownloadButton, whatsappDownloadButton, twitterDownloadButton;

    @Override
    protected void onDestroy() {
        // adView exists only when ads are active, hence the null check; interstitialAd is
        // constructed unconditionally in onCreate, so it is destroyed without one.
        if (adView != null)
            adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        googleSearchButton = (ImageView) findViewById(R.id.google_search);
        youtubeDownloadButton = (ImageView) findViewById(R.id.youtube_download);
        facebookDownloadButton = (ImageView) findViewById(R.id.facebook_download);
        whatsappDownloadButton = (ImageView) findViewById(R.id.whatsapp_download);
        twitterDownloadButton = (ImageView) findViewById(R.id.twitter_download);

        ll_native=(CardView)findViewById(R.id.ll_native);
        // The StartApp native card stays hidden until the Facebook native load fails and
        // showStartAppNative makes it visible.
        ll_native.setVisibility(View.GONE);
        imgFreeApp=(ImageView)findViewById(R.id.imgFreeApp);
        txtFreeApp=(TextView)findViewById(R.id.txtFreeApp);
        startAppBanner=(Banner)findViewById(R.id.startAppBanner);

        if (MIX_Const.is_Ads_Active) {
            adView = new AdView(this, MIX_Const.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container1);
            adContainer.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // When the Facebook banner fails, an AdMob banner is built for the same
                    // container.
                    bannerContainer = (LinearLayout) findViewById(R.id.banner_container1);
                    com.google.android.gms.ads.AdView admobAdView = new com.google.android.gms.ads.AdView(HomeScreen.this);
                    admobAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    admobAdView.setAdUnitId(MIX_Const.ADMOB_BANNER);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    admobAdView.loadAd(adRequest);
                    // isLoading is checked straight after loadAd: if the request is still running,
                    // the AdMob view is added and the StartApp banner hidden; otherwise the
                    // StartApp banner is shown in its place.
                    if(admobAdView.isLoading()){
                        bannerContainer.addView(admobAdView);
                        startAppBanner.hideBanner();
                    }
                    else {
                        startAppBanner.showBanner();

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A loaded Facebook banner hides the StartApp banner so only one banner shows.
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

        // Constructed whether or not ads are active, so onDestroy and the click handlers always
        // get a non-null object; with ads off it is never loaded, and clicks fall through to the
        // later branches.
        interstitialAd = new InterstitialAd(this, MIX_Const.FACEBOOK_INTERSTITIAL_2);

        // Set listeners for the Interstitial Ad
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
                        // Interstitial Ad Displayed
                    }

                    // Runs after the user closes the ad, so navigation happens only then; the code
                    // in nextScreen, set by the click just before show, picks the screen.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        if(nextScreen==1){
                            startActivity(new Intent(HomeScreen.this,MainActivity.class));
                        }else if(nextScreen==2){
                            startActivity(new Intent(HomeScreen.this, YouTubeSearchActivity.class));
                        }else if(nextScreen==3){
                            startActivity(new Intent(HomeScreen.this, faceapi.class));

                        }else if(nextScreen==4){
                            startActivity(new Intent(HomeScreen.this, whatsappapi.class));
                        }else if(nextScreen==5){
                            startActivity(new Intent(HomeScreen.this, tweetapi.class));
                        }
                        // Reloads after every dismissal so the next click can again show this
                        // interstitial first.
                        interstitialAd.loadAd();
                    }

                });
            }catch (Exception e){

            }

        }

        // Second choice of interstitial, consulted only when the Facebook one is not loaded.
        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
        if (MIX_Const.is_Ads_Active) {
        try {
            mInterstitialAd1.setAdUnitId(MIX_Const.ADMOB_INTERSTITIAL_2);
            mInterstitialAd1.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                }

                // Mirrors the Facebook dismissal dispatch, so the ad that happened to be shown
                // does not change the screen the user reaches.
                @Override
                public void onAdClosed() {

                    if(nextScreen==1){
                        startActivity(new Intent(HomeScreen.this,MainActivity.class));
                    }else if(nextScreen==2){
                        startActivity(new Intent(HomeScreen.this, YouTubeSearchActivity.class));
                    }else if(nextScreen==3){
                        startActivity(new Intent(HomeScreen.this, faceapi.class));

                    }else if(nextScreen==4){
                        startActivity(new Intent(HomeScreen.this, whatsappapi.class));
                    }else if(nextScreen==5){
                        startActivity(new Intent(HomeScreen.this, tweetapi.class));
                    }
                    requestNewInterstitial();
                }
            });
            // First load of the AdMob interstitial; onAdClosed requests a fresh one after each
            // show.
            requestNewInterstitial();
        } catch (Exception e) {
            Log.d("ERROR", e.toString());
        }}
        if (MIX_Const.is_Ads_Active) {
            // The Facebook native strip is requested only when ads are active, and the StartApp
            // card appears only through its error path.
            fbNativeScroll();
        }

        googleSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code must be stored before show, because the close callback reads it later
                // to decide where to go.
                nextScreen=1;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    // No interstitial is ready, so the screen starts immediately and a StartApp ad
                    // is shown on top of it.
                    startActivity(new Intent(HomeScreen.this,MainActivity.class));
                    StartAppAd.showAd(HomeScreen.this);
                }
            }
        });

        // Same three-step choice as the search button, with code 2 for YouTubeSearchActivity.
        youtubeDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen=2;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    startActivity(new Intent(HomeScreen.this, YouTubeSearchActivity.class));
                    StartAppAd.showAd(HomeScreen.this);
                }
            }
        });

        // Same three-step choice, with code 3 for faceapi.
        facebookDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen=3;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    startActivity(new Intent(HomeScreen.this, faceapi.class));
                    StartAppAd.showAd(HomeScreen.this);
                }

            }
        });

        // Same three-step choice, with code 4 for whatsappapi.
        whatsappDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen=4;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    startActivity(new Intent(HomeScreen.this, whatsappapi.class));
                    StartAppAd.showAd(HomeScreen.this);
                }
            }
        });

        // Same three-step choice, with code 5 for tweetapi.
        twitterDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen=5;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd1.isLoaded()) {
                    mInterstitialAd1.show();
                } else {
                    startActivity(new Intent(HomeScreen.this, tweetapi.class));
                    StartAppAd.showAd(HomeScreen.this);
                }
            }
        });


    }
    /**
     * Builds a request that registers the given test-device identifier and loads it into the AdMob
     * interstitial; it is called once at setup and again after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd1.loadAd(adRequest);
    }
    private NativeAdScrollView nativeAdScrollView;
    private NativeAdsManager manager;
    /**
     * Hides the StartApp card and asks a NativeAdsManager for up to 5 ads. Success puts a
     * horizontal NativeAdScrollView into hscrollContainer, and an error switches to the StartApp
     * card.
     */
    public void fbNativeScroll() {
        ll_native.setVisibility(View.GONE);
        manager = new NativeAdsManager(this, "", 5);

        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Drops the scroll view from an earlier load first, so repeated onAdsLoaded calls
                // replace the strip instead of stacking new ones beside it.
                if (nativeAdScrollView != null) {
                    ((LinearLayout) findViewById(R.id.hscrollContainer)).removeView(nativeAdScrollView);
                }
                nativeAdScrollView = new NativeAdScrollView(HomeScreen.this, manager, NativeAdView.Type.HEIGHT_120);
                ((LinearLayout) findViewById(R.id.hscrollContainer)).addView(nativeAdScrollView);
            }

            @Override
            public void onAdError(AdError adError) {
                showStartAppNative();
            }
        });

        // MediaCacheFlag.ALL asks the SDK to cache all media of the ads before onAdsLoaded fires.
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    private void showStartAppNative() {
        // The card is made visible before the StartApp request finishes and is hidden again only
        // in onFailedToReceiveAd.
        ll_native.setVisibility(View.VISIBLE);
        AdEventListener adEventListener = new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();    // get NativeAds list
                // An empty list leaves startAppNativeAdDetails unchanged; if no ad has ever
                // arrived it stays null, nothing is filled in, and the card remains visible but
                // empty.
                if (ads.size() > 0) {
                    startAppNativeAdDetails=ads.get(0);
                }

                if(startAppNativeAdDetails!=null){
                    // The impression is reported before the views are filled; it is skipped
                    // whenever no ad details exist.
                    startAppNativeAdDetails.sendImpression(HomeScreen.this);
                    // Both views are checked because they come from findViewById in onCreate and
                    // are null if the layout lacks those ids.
                    if(imgFreeApp!=null&&txtFreeApp!=null){
                        imgFreeApp.setEnabled(true);
                        txtFreeApp.setEnabled(true);
                        imgFreeApp.setImageBitmap(startAppNativeAdDetails.getImageBitmap());
                        txtFreeApp.setText(startAppNativeAdDetails.getTitle());
                    }
                }
            }
            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                // On failure the card is hidden again, undoing the visibility set when this method
                // started.
                ll_native.setVisibility(View.GONE);
                Log.e("MyApplication", "Error while loading Ad");
            }
        };
        // Requests three ads with automatic bitmap download so that onReceiveAd can read an image
        // for the first ad; only that first ad is ever displayed.
        startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(3).setAutoBitmapDownload(true)
                .setPrimaryImageSize(3), adEventListener);
    }
    @Override
    public void onBackPressed() {
        // Back does not call super, so this activity is not finished directly; it starts
        // Video_Player_ActivityMainScreen with FLAG_ACTIVITY_CLEAR_TOP instead. If that activity
        // is already in the task, the activities above it are cleared, and this screen is among
        // them.
        Intent movetoMain=new Intent(HomeScreen.this, Video_Player_ActivityMainScreen.class);
        movetoMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(movetoMain);
    }

}
