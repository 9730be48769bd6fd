/*
 * Lists the files of a fixed hidden folder on external storage in a RecyclerView, newest first,
 * once write-external-storage permission is held. onCreate and onResume each build a Permission
 * whose callback is loadStatuses. With permission already held, the list therefore loads on launch
 * and again on every resume. When the system answers a request, onRequestPermissionsResult waits
 * 500 ms and then either restarts the activity or shows the refusal toast. onCreate also sets up a
 * Facebook banner that falls back to AdMob, with a StartApp banner shown or hidden depending on
 * which ad loads.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.HomeScreen;
import cms.mixvideo.player.videoDownloader.ads.MIX_Const;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.Permission;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.allinone;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class whatsappapi extends AppCompatActivity {

    /**
     * Passed to every Permission; onRequestPermissionsResult matches it through the literal case
     * 123.
     */
    final int requestCode = 123;
    Permission permission;
    Uri statusesUri;
    private RecyclerView mRecyclerView;
    String statusesPath;
    File statusesDir;
    /**
     * Result of the last listFiles call; it survives between loads and is sorted in place.
     */
    File[] statusFiles;
    File currentFile;
    /**
     * Set true in onCreate and false in onPause.
     */
    private boolean live = false;

    private AdView adView;
    private LinearLayout mAdView;
    private Banner startAppBanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsappapi);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_whatsappapi));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.whatsapp)));
        }

        live = true;
        Handler handler = new Handler();
        Runnable func = new LiveCheckRunnable();
        handler.postDelayed(func,5000);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        String[] permissionneeds = new String[1];
        permissionneeds[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // check() either runs loadStatuses right away (already granted, or API below 23) or starts
        // a system request that is answered in onRequestPermissionsResult.
        permission = new Permission(permissionneeds,new PermissionGrantedRunnable(),requestCode);
        permission.check(this);

        startAppBanner =  (Banner)findViewById(R.id.startAppBanner);
        // Banners are built only when ads are active; otherwise adView stays null, which onDestroy
        // checks for.
        if(MIX_Const.is_Ads_Active) {
            adView = new AdView(this, MIX_Const.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container7);
            adContainer.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // fall back to an AdMob banner when the Facebook banner fails
                    mAdView = (LinearLayout) findViewById(R.id.banner_container7);
                    com.google.android.gms.ads.AdView admobView = new com.google.android.gms.ads.AdView(whatsappapi.this);
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    admobView.setAdUnitId(MIX_Const.ADMOB_BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    admobView.loadAd(adRequest);
                    // isLoading is read right after loadAd. The AdMob view is added and StartApp
                    // hidden only while that request is in flight; otherwise the StartApp banner
                    // is shown instead.
                    if (admobView.isLoading() == true) {
                        mAdView.addView(admobView);
                        startAppBanner.hideBanner();
                    } else {
                        startAppBanner.showBanner();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A loaded Facebook banner replaces the StartApp one.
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
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.whatsapp_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.go:
                // Handles the menu's go item by passing a package name and the application context
                // to allinone.runApp.
                allinone.runApp("com.whatsapp",getApplicationContext());
                return true;
            case android.R.id.home:
                // Hides the soft keyboard if a view has focus, then closes the activity.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager= (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class PermissionGrantedRunnable implements Runnable{

        @Override
        public void run() {
            loadStatuses();
        }
    }

    void loadStatuses(){
        // The folder path is built from the external storage root each time, so a changed mount
        // point is picked up.
        statusesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
        statusesDir = new File(statusesPath);
        statusesUri = Uri.fromFile(statusesDir);

        String externalStorageState = Environment.getExternalStorageState();
        final List<String> listImages = new ArrayList<>();

        // statusFiles is reassigned only when storage is mounted and the folder exists. If
        // listFiles cannot read the folder, it returns null.
        if( Environment.MEDIA_MOUNTED.equals( externalStorageState ) && statusesDir.isDirectory() ) {

            statusFiles = statusesDir.listFiles();
            if (statusFiles != null) {

                for (File file : statusFiles) {
                    currentFile = file;
                    listImages.add(currentFile.getName());
                }
            }
        }

        // Same mount and folder test, plus a null check. statusFiles may still hold an earlier
        // load's array, and this test keeps it from being shown once the folder is gone.
        if (  statusFiles!= null && Environment.MEDIA_MOUNTED.equals( externalStorageState ) && statusesDir.isDirectory() ) {

            //  sort the image using date
                Arrays.sort(statusFiles, new LastModifiedComparator());

            // An empty folder only shows a toast; the adapter is not replaced, so any earlier list
            // stays on screen.
            if (statusFiles.length <= 0) {
                Toast.makeText(whatsappapi.this, "No items to display", Toast.LENGTH_LONG).show();
            } else {

                // Each load builds a fresh adapter over the sorted array.
                final RecyclerView.Adapter adapter = new whatsappAdapter(this,statusFiles);
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Orders newer files first. A file modified at 2000 ms returns -1 against one at 1000 ms and
     * sorts before it. The longs are compared directly, not subtracted, so large timestamps cannot
     * overflow an int.
     */
    class LastModifiedComparator implements Comparator<File>{

        @Override
        public int compare(File o1, File o2) {

            if (o1.lastModified() > o2.lastModified()) {
                return -1;
            } else if (o1.lastModified() < o2.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    class LiveCheckRunnable implements Runnable{

        @Override
        public void run() {
            if(live){
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] permissionneeds = new String[1];
        permissionneeds[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Replaces the Permission built in onCreate. Because check runs on every resume, returning
        // to this screen refreshes the list while permission is held.
        permission = new Permission(permissionneeds,new ResumeLoadRunnable(),requestCode);
        permission.check(this);
    }

    class ResumeLoadRunnable implements Runnable{

        @Override
        public void run() {
            loadStatuses();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // Only the first grant result is read, since exactly one permission is requested.
            case 123:
                if (grantResults.length > 0	&& grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    // The 500 ms delay lets the permission dialog finish before the restart or the
                    // toast.
                    Handler handler = new Handler();
                    Runnable func = new RestartActivityRunnable();
                    handler.postDelayed(func,500);
                } else {
                    Handler handler = new Handler();
                    Runnable func = new NotGrantedRunnable();
                    handler.postDelayed(func,500);
                }
                break;
        }
    }

    class NotGrantedRunnable implements Runnable{

        @Override
        public void run() {
            // Uses whichever Permission onCreate or onResume built last; notgrantedPermission only
            // shows a toast.
            whatsappapi.this.permission.notgrantedPermission(whatsappapi.this);
        }
    }

    class RestartActivityRunnable implements Runnable{

        @Override
        public void run() {
            // Finishes and relaunches the same intent, so the new instance's onCreate finds
            // permission held and loads the list.
            whatsappapi.this.finish();
            startActivity(whatsappapi.this.getIntent());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        live = false;
    }

    @Override
    protected void onDestroy() {
        // adView is null when ads were inactive in onCreate.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this activity by itself. It opens
        // HomeScreen with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above HomeScreen,
        // this one included, when HomeScreen is already in the task.
        Intent intent = new Intent(whatsappapi.this, HomeScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
