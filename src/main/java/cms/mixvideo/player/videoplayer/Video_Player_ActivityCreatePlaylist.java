/*
 * Dialog-style screen that asks for a playlist name and returns it to the caller as the
 * EXTRA_ALBUM_TITLE result. When ads are active, pressing save first shows a loaded Facebook
 * interstitial, or else a loaded AdMob one, and the name is only checked and returned after that
 * ad is dismissed. With neither ad loaded, the name is handled at once and a StartApp ad is shown.
 * An empty name shows a toast and keeps the screen open. Both dismissal listeners reload their ad
 * so a later save attempt can show one again.
 */
package cms.mixvideo.player.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class Video_Player_ActivityCreatePlaylist extends Activity {

    public static final String TAG = "CreatePlaylistActivity";

    /**
     * Facebook interstitial; it is created in onCreate even when ads are off, so onDestroy can
     * always release it.
     */
    private InterstitialAd interstitialAd;
    /**
     * AdMob interstitial, also always created; the save listener calls isLoaded() on it even when
     * no ad was requested.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private TextView mPrompt;
    private EditText mPlaylist;

    private Button mSaveButton;

    @Override
    protected void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // While this screen is in front, the hardware volume keys change media volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_playlist_videoplayer);

        interstitialAd = new InterstitialAd(this, MIX_Const.FACEBOOK_INTERSTITIAL_2);
        if(MIX_Const.is_Ads_Active){
            interstitialAd.loadAd();

            try {
                // Once this listener is set, the ad's dismissal takes over the save action: the
                // name is read only after the user closes the ad.
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Same check as the save button: a non-empty name such as "Road trip" is
                        // returned as EXTRA_ALBUM_TITLE and the activity finishes, while an empty
                        // field shows a toast and the screen stays open.
                        String album = mPlaylist.getText().toString();
                        if (album != null && album.length() > 0) {
                            setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", album));
                            finish();
                        } else {
                            Toast.makeText(Video_Player_ActivityCreatePlaylist.this, R.string.empty_field, Toast.LENGTH_LONG).show();
                        }
                        // Reloads so that a second save attempt, for example after an empty name,
                        // can show the interstitial again.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }
            catch (Exception e){
            }
        }

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (MIX_Const.is_Ads_Active) {
            try {
                mInterstitialAd.setAdUnitId(MIX_Const.ADMOB_INTERSTITIAL_2);
                mInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        // Mirrors the Facebook dismissal path for the AdMob ad.
                        String album = mPlaylist.getText().toString();
                        if (album != null && album.length() > 0) {
                            setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", album));
                            finish();
                        } else {
                            Toast.makeText(Video_Player_ActivityCreatePlaylist.this, R.string.empty_field, Toast.LENGTH_LONG).show();
                        }
                        // Requests a fresh AdMob ad so the next save can show one.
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
                // First AdMob load; it happens only when ads are active, so otherwise isLoaded()
                // stays false and saving goes straight to the fallback branch.
                requestNewInterstitial();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }

        // Fills the screen width while the height wraps the form, so the window looks like a
        // dialog.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mPrompt = (TextView)findViewById(R.id.prompt);

        mPlaylist = (EditText)findViewById(R.id.playlist);

        // Show the soft keyboard shortly after the screen opens.
        mPlaylist.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after the post on the UI thread, once the field is laid out, so the
                // request to show the keyboard for it can take effect.
                final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPlaylist, 0);
            }
        }, 200);

        mSaveButton = (Button)findViewById(R.id.create);
        mSaveButton.setOnClickListener(mSaveClicked);
        final Button cancelButton = (Button)findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes without setResult, so the caller gets the default cancelled
                // result.
                finish();
            }
        });
        final String action = "";
        // create_playlist is a format pattern; action is inserted into it to build the prompt
        // text.
        String prompt = String.format(getString(R.string.create_playlist), action);

        mPrompt.setText(prompt);
    }
    // When the SAVE button is pressed.
    private View.OnClickListener mSaveClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Order of preference: a loaded Facebook interstitial, then a loaded AdMob one, then
            // handling the name directly. When an ad is shown, its dismissal callback does the
            // saving instead.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }

            else if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

            else {
                String album = mPlaylist.getText().toString();
                if (album != null && album.length() > 0) {
                    setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", album));
                    finish();
                } else {
                    Toast.makeText(Video_Player_ActivityCreatePlaylist.this, R.string.empty_field, Toast.LENGTH_LONG).show();
                }

                // Shown in this branch whether or not the name was accepted, even right after
                // finish().
                StartAppAd.showAd(Video_Player_ActivityCreatePlaylist.this);
            }
        }
            };

    /**
     * Builds an AdMob request with a test-device entry and starts loading it; the outcome goes to
     * the listener set in onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
}
