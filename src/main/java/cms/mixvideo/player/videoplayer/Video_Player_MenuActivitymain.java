/*
 * Shows a bottom-anchored action menu for one video Track taken from the launching intent. The
 * menu can play the video, add it to favorites, remove it, rename it, move it to another playlist,
 * open its category gallery, share it, delete it or show its file info. Each tap stores an action
 * code in Ad_id and, if an interstitial is loaded, shows that ad first. The chosen action then
 * runs from the ad's close callback; with no ad loaded it runs at once and a StartApp ad follows.
 * Both interstitial listeners repeat the same dispatch on Ad_id, so that field links onClick to
 * the deferred callbacks. A result from the move-to-another-playlist screen returns through
 * onActivityResult under request code 20.
 */
package cms.mixvideo.player.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cms.mixvideo.player.MusicXApplication;
import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;
import cms.mixvideo.player.videoplayer.db.MySql;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.utils.MyImageUtil;
import cms.mixvideo.player.videoplayer.utils.MyUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is the click listener for every menu item, so all taps go through one onClick
 * switch on the view id.
 */
public class Video_Player_MenuActivitymain extends Activity implements View.OnClickListener {

    /**
     * Parcelable track read from EXTRA_TRACK in init; every action and both ad callbacks
     * dereference it.
     */
    private Track mTrack;
    /**
     * Favorite flag from the intent; it is OR-ed with the application's own favorite lookup to
     * pick which favorite items are visible.
     */
    private Boolean mIsFavorite;
    /**
     * True when the menu was opened from the player, in which case the open-video item is hidden.
     */
    private Boolean mIsFromPlayer;
    /**
     * Playlist name from the intent, passed to MySql when a favorite is removed or renamed; it may
     * be null if the extra is absent.
     */
    private String mPlaylistName;
    /**
     * Forwarded unchanged to MyUtils.playVideo when the open-video action runs.
     */
    private Boolean mIsFromLastView;

    private TextView menuOpenVideo;
    private TextView menuAddToFavorite;
    private TextView menuRemoveToFavorite;
    private TextView menuEditFavorite;
    private TextView menuShareLink;
    private TextView menuCategory;
    private TextView menuDelete;
    private TextView menuInfo;
    private TextView moveFavorite;
    /**
     * Localized prefix of the remove-favorite confirmation message; the track name and " ?" are
     * appended to it.
     */
    private String deleteBody;
    private MyImageUtil mMyImageUtil;
    /**
     * Interstitial from com.facebook.ads; onClick tries it before the Google one.
     */
    private InterstitialAd interstitialAd;
    /**
     * Code of the action waiting for an interstitial to close: 1 delete, 2 info, 3 category, 4
     * open, 5 add to favorite, 6 share, 7 remove favorite, 8 rename, 9 move. onClick sets it
     * before showing an ad, and the close callbacks read it. Its default 0 matches no branch, so a
     * close with no prior tap only reloads the ad.
     */
    private int Ad_id;
    /**
     * Google Mobile Ads interstitial, used as the second choice when the Facebook one has not
     * loaded.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Builds a fresh request and loads the Google interstitial. It runs once in onCreate and again
     * after each close, so a later tap can show an ad again.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The Facebook interstitial is created in onCreate whether or not ads are active, so it exists
     * here when destroy is called.
     */
    @Override
    protected void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Sets up both interstitials and their deferred-action listeners, then calls init to read the
     * extras and bind the menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Bottom gravity on the window places the menu along the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_menu_main_videoplayer);

        // Created even when ads are off, because onClick and onDestroy call it unconditionally.
        // Loading happens only when ads are active; otherwise it never reports loaded and each tap
        // runs its action directly.
        interstitialAd = new InterstitialAd(this, MIX_Const.FACEBOOK_INTERSTITIAL_1);
        if(MIX_Const.is_Ads_Active) {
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

                    // Runs the action whose code onClick stored in Ad_id, after the user closes
                    // the Facebook ad.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if(Ad_id==1)
                            confirmDeleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                        else if(Ad_id==2)
                                showFileInfo(mTrack.getName(), mTrack.getPath());
                        else if(Ad_id==3) {
                            // Category branch: the gallery receives a synthetic Track whose id and
                            // title are both the channel title, with type "media". This is the
                            // same Track the no-ad path in onClick builds.
                            Video_Player_MenuActivitymain activity = Video_Player_MenuActivitymain.this;
                            final Track temp = new Track();
                            temp.setId(mTrack.getChannelTitle());
                            temp.setTitle(mTrack.getChannelTitle());
                            temp.setType("media");
                            startActivity(new Intent(activity, Video_Player_ActivityGallery.class).putExtra("EXTRA_TRACK", temp));
                            finish();
                        }
                        else if(Ad_id==4) {
                            MyUtils.playVideo(Video_Player_MenuActivitymain.this, mTrack, mIsFromLastView);
                            finish();
                        }
                        else if(Ad_id==5) {
                            startActivity(new Intent(Video_Player_MenuActivitymain.this, Video_Player_ActivityMoveToPlaylist.class)
                                    .putExtra("EXTRA_TRACK", mTrack)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        }
                        else if(Ad_id==6) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            // Share branch: the track path becomes a file URI for the ACTION_SEND
                            // intent. If no app can take it, a toast appears instead, and the menu
                            // closes either way.
                            Uri uri = Uri.parse("file:///" + mTrack.getPath());
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            if (MyUtils.isCanLaunchIntent(Video_Player_MenuActivitymain.this, intent)) startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
                            else Toast.makeText(Video_Player_MenuActivitymain.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else if(Ad_id==7)
                            removeFavorite(mTrack);
                        else if(Ad_id==8)
                            editFavorite(mTrack);
                        else if(Ad_id==9)
                            startActivityForResult(new Intent(Video_Player_MenuActivitymain.this, Video_Player_ActivityMoveToAnotherPlaylist.class)
                                    .putExtra("EXTRA_TRACK", mTrack), 20);

                        // Reloads the Facebook ad after each close, whatever action ran, so the
                        // next tap can show it again.
                        interstitialAd.loadAd();

                    }
                });
            } catch (Exception e) {}
        }



        // Created even when ads are off, because onClick calls isLoaded on it without a null
        // check. It simply never loads in that case.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (MIX_Const.is_Ads_Active) {
            try {
                mInterstitialAd.setAdUnitId(MIX_Const.ADMOB_INTERSTITIAL_1);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    // Same dispatch on Ad_id as the Facebook listener, run after the user closes
                    // the Google ad.
                    @Override
                    public void onAdClosed() {
                        if (Ad_id == 1)
                            confirmDeleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                        else if (Ad_id == 2)
                            showFileInfo(mTrack.getName(), mTrack.getPath());
                        else if (Ad_id == 3) {
                            Video_Player_MenuActivitymain activity = Video_Player_MenuActivitymain.this;
                            final Track temp = new Track();
                            temp.setId(mTrack.getChannelTitle());
                            temp.setTitle(mTrack.getChannelTitle());
                            temp.setType("media");
                            startActivity(new Intent(activity, Video_Player_ActivityGallery.class).putExtra("EXTRA_TRACK", temp));
                            finish();
                        } else if (Ad_id == 4) {
                            MyUtils.playVideo(Video_Player_MenuActivitymain.this, mTrack, mIsFromLastView);
                            finish();
                        } else if (Ad_id == 5) {
                            startActivity(new Intent(Video_Player_MenuActivitymain.this, Video_Player_ActivityMoveToPlaylist.class)
                                    .putExtra("EXTRA_TRACK", mTrack)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        } else if (Ad_id == 6) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            Uri uri = Uri.parse("file:///" + mTrack.getPath());
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            if (MyUtils.isCanLaunchIntent(Video_Player_MenuActivitymain.this, intent))
                                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
                            else
                                Toast.makeText(Video_Player_MenuActivitymain.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (Ad_id == 7)
                            removeFavorite(mTrack);
                        else if (Ad_id == 8)
                            editFavorite(mTrack);
                        else if (Ad_id == 9)
                            startActivityForResult(new Intent(Video_Player_MenuActivitymain.this, Video_Player_ActivityMoveToAnotherPlaylist.class)
                                    .putExtra("EXTRA_TRACK", mTrack), 20);
                        // Requests a new Google ad after each close, since a shown interstitial
                        // cannot be shown again.
                        requestNewInterstitial();
                    }
                });
                // First load of the Google interstitial, made only after the unit id and listener
                // are set.
                requestNewInterstitial();
            } catch (Exception e) {}
        }

        // init comes after the ad setup, but both ad callbacks fire only after a show, which only
        // onClick triggers. By then mTrack has been read.
        init();
    }

    /**
     * Reads the intent extras, binds the menu views, decides which items are visible and attaches
     * this activity as their click listener.
     */
    private void init() {

        mMyImageUtil = MusicXApplication.getInstance().getMyImageUtil();
        final Intent intent = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        // The track extra is required: later lines in init and every action call methods on it
        // directly.
        mTrack = (Track) intent.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

        menuAddToFavorite = (TextView) findViewById(R.id.menuAddToFavorite);
        menuRemoveToFavorite = (TextView) findViewById(R.id.menuRemoveToFavorite);
        menuEditFavorite = (TextView) findViewById(R.id.menuEditFavorite);
        menuOpenVideo = (TextView) findViewById(R.id.menuOpenVideo);
        menuShareLink = (TextView) findViewById(R.id.menuShareLink);
        menuCategory = (TextView) findViewById(R.id.menuCategory);
        menuDelete = (TextView) findViewById(R.id.menuDelete);
        menuInfo = (TextView) findViewById(R.id.menuInfo);
        moveFavorite = (TextView) findViewById(R.id.moveFavorite);

        mTrack.getPath();

        menuShareLink.setText(R.string.share);

        // The track counts as a favorite if either the intent flag or the application lookup says
        // so. For a non-favorite, only add is shown; for a favorite, remove and move are shown and
        // add is hidden. Rename is visible in both cases.
        if (!mIsFavorite && !MusicXApplication.getInstance().isFavorite(mTrack)) {
            moveFavorite.setVisibility(View.GONE);
            menuAddToFavorite.setVisibility(View.VISIBLE);
            menuRemoveToFavorite.setVisibility(View.GONE);
            menuEditFavorite.setVisibility(View.VISIBLE);
        }
        else {
            moveFavorite.setVisibility(View.VISIBLE);
            menuAddToFavorite.setVisibility(View.GONE);
            menuRemoveToFavorite.setVisibility(View.VISIBLE);
            menuEditFavorite.setVisibility(View.VISIBLE);
            // The move listener is attached only in the favorite branch, where that item is
            // visible.
            moveFavorite.setOnClickListener(this);
        }
        menuCategory.setOnClickListener(this);
        menuDelete.setOnClickListener(this);
        menuInfo.setOnClickListener(this);
        menuAddToFavorite.setOnClickListener(this);
        menuRemoveToFavorite.setOnClickListener(this);
        menuEditFavorite.setOnClickListener(this);
        menuShareLink.setOnClickListener(this);
        menuOpenVideo.setOnClickListener(this);

        final String channelTitle = mTrack.getChannelTitle();
        // TextUtils.isEmpty treats null and "" alike, so a track with no channel title shows no
        // category item.
        if (TextUtils.isEmpty(channelTitle))
            menuCategory.setVisibility(View.GONE);
        else{
            menuCategory.setVisibility(View.VISIBLE);
            menuCategory.setText(channelTitle);
        }

        if(mIsFromPlayer) {
            menuOpenVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Every case follows one pattern: store the action code, show the Facebook ad if loaded,
     * otherwise the Google ad if loaded, otherwise run the action now and show a StartApp ad. When
     * both ads are loaded, only the Facebook one is shown and the Google one stays loaded for a
     * later tap.
     */
    @Override
    public void onClick(View v) {
        Activity activity = Video_Player_MenuActivitymain.this;

        switch (v.getId()) {
            case R.id.menuOpenVideo:
                Ad_id=4;
                if(interstitialAd!=null  && interstitialAd.isAdLoaded())
                    interstitialAd.show();
                else if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else {
                    // No-ad path: starts playback and closes the menu, then shows the StartApp ad.
                    MyUtils.playVideo(activity, mTrack, mIsFromLastView);
                    finish();
                    StartAppAd.showAd(Video_Player_MenuActivitymain.this);
                }
                break;
            case R.id.menuAddToFavorite:
                Ad_id=5;
                if(interstitialAd!=null  && interstitialAd.isAdLoaded())
                    interstitialAd.show();
                else if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else {
                    // CLEAR_TOP together with NEW_TASK starts the playlist picker for this track,
                    // and the menu then closes.
                    startActivity(new Intent(activity, Video_Player_ActivityMoveToPlaylist.class)
                            .putExtra("EXTRA_TRACK", mTrack)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                    StartAppAd.showAd(Video_Player_MenuActivitymain.this);
                }
                break;
            case R.id.menuRemoveToFavorite:
                Ad_id=7;
                if(interstitialAd!=null  && interstitialAd.isAdLoaded())
                    interstitialAd.show();
                else if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else {
                    // Removal waits for its own confirmation dialog, so the menu is not finished
                    // here.
                    removeFavorite(mTrack);
                    StartAppAd.showAd(Video_Player_MenuActivitymain.this);
                }
                break;
            case R.id.moveFavorite:
                Ad_id=9;
                if(interstitialAd!=null  && interstitialAd.isAdLoaded())
                    interstitialAd.show();
                else if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else {
                    // Request code 20 is the one onActivityResult checks. The menu stays open so
                    // it can receive that result.
                    startActivityForResult(new Intent(activity, Video_Player_ActivityMoveToAnotherPlaylist.class).putExtra("EXTRA_TRACK", mTrack), 20);
                    StartAppAd.showAd(Video_Player_MenuActivitymain.this);
                }
                break;
            case R.id.menuCategory:
                Ad_id=3;
                if(interstitialAd!=null  && interstitialAd.isAdLoaded())
                    interstitialAd.show();
                else if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else {
                    // Builds the category Track from the channel title alone; it is the same
                    // object the ad callbacks build.
                    final Track temp = new Track();
                    temp.setId(mTrack.getChannelTitle());
                    temp.setTitle(mTrack.getChannelTitle());
                    temp.setType("media");
                    startActivity(new Intent(activity, Video_Player_ActivityGallery.class).putExtra("EXTRA_TRACK", temp));
                    finish();
                    StartAppAd.showAd(Video_Player_MenuActivitymain.this);
                }
                break;
            case R.id.menuInfo:
                Ad_id=2;
                if(interstitialAd!=null  && interstitialAd.isAdLoaded())
                    interstitialAd.show();
                else if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else {
                    // Opens the info dialog on top of the menu; the menu stays open unless the
                    // fallback dialog is closed.
                    showFileInfo(mTrack.getName(), mTrack.getPath());
                    StartAppAd.showAd(Video_Player_MenuActivitymain.this);
                }
                break;
            case R.id.menuShareLink:
                Ad_id=6;
                if(interstitialAd!=null  && interstitialAd.isAdLoaded())
                    interstitialAd.show();
                else if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else{
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    Uri uri = Uri.parse("file:///" + mTrack.getPath());
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    if (MyUtils.isCanLaunchIntent(activity, intent)) startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
                    else Toast.makeText(activity, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                    finish();
                    StartAppAd.showAd(Video_Player_MenuActivitymain.this);
                }
                break;
            case R.id.menuEditFavorite:
                Ad_id=8;
                if(interstitialAd!=null  && interstitialAd.isAdLoaded())
                    interstitialAd.show();
                else if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else {
                    // Rename shows its own dialog, which decides whether the menu finishes.
                    editFavorite(mTrack);
                    StartAppAd.showAd(Video_Player_MenuActivitymain.this);
                }
                break;
            case R.id.menuDelete:
                Ad_id=1;
                if(interstitialAd!=null  && interstitialAd.isAdLoaded())
                    interstitialAd.show();
                else if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else {
                    // Passes name, path and id so the dialog can show both name and path and MySql
                    // can remove the entry by id and path.
                    confirmDeleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                    StartAppAd.showAd(Video_Player_MenuActivitymain.this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only request 20 with RESULT_OK refreshes listeners through the ACTION_UPDATE_MAIN_FAVORITE
     * broadcast and closes the menu. A cancelled move leaves the menu open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                finish();
            }
        }
    }

    /**
     * Asks for confirmation before removing the track from the favorite playlist named by
     * mPlaylistName. For a track named Clip, the message reads deleteBody + "Clip ?".
     */
    private void removeFavorite(final Track track){
        final AlertDialog.Builder builder = new AlertDialog.Builder(Video_Player_MenuActivitymain.this);
        builder.setTitle(R.string.dialog_delete_from_favorite_title);
        builder.setMessage(deleteBody + track.getName() + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The database removal runs on a new thread, off the UI thread. The menu finishes
                // right away without waiting for it to complete.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);

                    }
                }).start();
                finish();
            }
        });

        // Cancel only closes the dialog; the menu stays open.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a rename dialog prefilled with the track's current title and, on OK, renames the
     * favorite entry in MySql for mPlaylistName.
     */
    private void editFavorite(final Track track){

        LayoutInflater inflater = LayoutInflater.from(Video_Player_MenuActivitymain.this);
        View subView = inflater.inflate(R.layout.dialog_edit_video, null);
        final EditText editText = (EditText) subView.findViewById(R.id.titleEdit);
        String newName;
        // A null title makes newName.length() throw; the catch leaves the field empty instead of
        // failing. Otherwise the cursor is placed after the last character.
        try {
            newName = track.getTitle();
            editText.setText(newName);
            editText.setSelection(newName.length());
        } catch (Exception e) { }

        final AlertDialog.Builder builder = new AlertDialog.Builder(Video_Player_MenuActivitymain.this);
        builder.setTitle(R.string.rename);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Input is trimmed first, so "  " counts as empty. A positive button dismisses the
                // dialog, so an empty name leaves only the toast and the menu stays open.
                final String newName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) Toast.makeText(Video_Player_MenuActivitymain.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                else {
                    // The rename runs on a background thread started from another new thread. The
                    // menu finishes immediately, without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MySql.renameFavorite(getApplicationContext(), track, mPlaylistName, newName);
                                }
                            }).start();
                        }
                    }).start();
                    finish();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.setView(subView);
        builder.show();
    }

    /**
     * Confirms deletion of the media file. The title is the localized heading plus a space, and
     * the message adds the name, " ?" and the path on a new line.
     */
    protected void confirmDeleteMedia(final String title, final String filePath, final String idMedia) {
        AlertDialog dialog;
        final Activity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String deleteMediaBody = this.getString(R.string.dialog_delete_from_media_title) + " ";
        builder.setTitle(deleteMediaBody);
        builder.setMessage(deleteMediaBody + title + " ?" + "\n" + filePath);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    // MySql.removeMedia reports success as a boolean. Only true closes the menu;
                    // false or a thrown exception shows the same toast and keeps the menu open.
                    if(MySql.removeMedia(activity, idMedia, filePath)) {
                        Video_Player_MenuActivitymain.this.finish();
                    } else {
                        Toast.makeText(activity,R.string.cannot_delete_file,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity,R.string.cannot_delete_file,Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds an HTML list of file details, one "<b>label</b>: value<br>" line each, and shows it
     * in a dialog. An empty or null path shows nothing.
     */
    protected void showFileInfo(String title, String filePath){
        if(!TextUtils.isEmpty(filePath)) {
            final StringBuilder infoBody = new StringBuilder();
            final File file = new File(filePath);
            final String fullPath = file.getAbsolutePath();
            // Kept outside the try so the finally block can release it. It stays null if its
            // constructor throws.
            MediaMetadataRetriever mRetriever = null;
            try {
                mRetriever = new MediaMetadataRetriever();
                final FileInputStream inputStream = new FileInputStream(file);
                // The stream can be closed as soon as setDataSource returns, because the retriever
                // has already read what it needs from the descriptor; it is closed if it throws too.
                try {
                    mRetriever.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }

                // Width and height lines are added only when the file reports those keys, so files
                // without video dimensions skip them.
                final String width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (!TextUtils.isEmpty(width)) infoBody.append(MyUtils.getBoldString(this, R.string.video_width)).append(": ").append(width).append("<br>");
                final String height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (!TextUtils.isEmpty(height)) infoBody.append(MyUtils.getBoldString(this, R.string.video_height)).append(": ").append(height).append("<br>");
                try {
                    // Duration metadata is in milliseconds, so dividing by 1000 gives seconds;
                    // "125000" becomes 125 before formatting. A missing value makes
                    // Integer.valueOf throw, and only this line is skipped.
                    final int duration = Integer.valueOf(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    infoBody.append(MyUtils.getBoldString(this, R.string.duration)).append(": ").append(MyUtils.secondsToString(duration / 1000)).append("<br>");
                } catch (Exception e) { e.printStackTrace(); }
                try {
                    // File size has its own catch, so a formatting failure drops just the size
                    // line.
                    final String size = MyUtils.getFileSizeString(file.length());
                    infoBody.append(MyUtils.getBoldString(this, R.string.size)).append(": ").append(size).append("<br>");
                } catch (Exception e) { e.printStackTrace(); }
                final String canRead = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                infoBody.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ").append(canRead).append("<br>");
                final String canWrite = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                infoBody.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ").append(canWrite).append("<br>");
                final String canExecute= file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                infoBody.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ").append(canExecute).append("<br>");
                final Date lastModifiedDate = new Date(file.lastModified());
                // The pattern gives the day, the abbreviated month and the year, then the 24-hour
                // time in parentheses, using the device locale.
                final SimpleDateFormat formater = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                final String lastModified = formater.format(lastModifiedDate);
                infoBody.append(MyUtils.getBoldString(this, R.string.modified)).append(": ").append(lastModified).append("<br>");
                if (!TextUtils.isEmpty(fullPath)) infoBody.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ").append(fullPath).append("<br>");

                AlertDialog infoDialog;

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title+"");
                // Html.fromHtml turns the bold labels and <br> breaks into styled text for the
                // dialog message.
                builder.setMessage(Html.fromHtml(infoBody.toString()));
                // Closing this dialog only dismisses it; the menu stays open underneath.
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                infoDialog = builder.create();
                infoDialog.show();
            } catch (Exception e) {
                e.printStackTrace();

                // metadata could not be read: show the plain file attributes, closing also closes the menu
                try {
                    final String size = MyUtils.getFileSizeString(file.length());
                    infoBody.append(MyUtils.getBoldString(this, R.string.size)).append(": ").append(size).append("<br>");
                } catch (Exception sizeException) { sizeException.printStackTrace(); }
                final String canRead = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                infoBody.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ").append(canRead).append("<br>");
                final String canWrite = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                infoBody.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ").append(canWrite).append("<br>");
                final String canExecute= file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                infoBody.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ").append(canExecute).append("<br>");
                final Date lastModifiedDate = new Date(file.lastModified());
                final SimpleDateFormat formater = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                infoBody.append(MyUtils.getBoldString(this, R.string.modified)).append(": ").append(formater.format(lastModifiedDate)).append("<br>");
                if (!TextUtils.isEmpty(fullPath)) infoBody.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ").append(fullPath).append("<br>");

                AlertDialog infoDialog;

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title+"");
                builder.setMessage(Html.fromHtml(infoBody.toString()));
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Video_Player_MenuActivitymain.this.finish();
                    }
                });
                infoDialog = builder.create();
                infoDialog.show();
            } finally {
                if (mRetriever != null) {

                    try {
                        mRetriever.release();
                        Log.i("mRetriever", "mRetriever release()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("mRetriever", "mRetriever is null");
                }
            }
        }
    }
}
