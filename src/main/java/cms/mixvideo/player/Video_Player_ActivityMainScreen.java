/*
 * Start screen with two buttons: one opens the video player's home screen and the other opens the
 * downloader's HomeScreen. Each time the screen is created it also starts SetupService.
 */
package cms.mixvideo.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cms.mixvideo.player.videoDownloader.HomeScreen;
import cms.mixvideo.player.videoplayer.Video_Player_ActivityHomeScreen;
import cms.mixvideo.player.videoplayer.service.SetupService;

/**
 * The start screen, which both halves of the app go back to: the video player and the video
 * downloader.
 */
public class Video_Player_ActivityMainScreen extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        findViewById(R.id.btnVideoPlayer).setOnClickListener(this);
        // Both buttons share the one listener below, which tells them apart only by view id.
        findViewById(R.id.btnVideoDownloader).setOnClickListener(this);
        // Loads the stored player settings before the player's home screen reads them.
        startService(new Intent(this, SetupService.class));
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the player button opens the downloader, so a new button
        // registered here would also go there unless it gets its own branch.
        if (v.getId() == R.id.btnVideoPlayer) {
            startActivity(new Intent(this, Video_Player_ActivityHomeScreen.class));
        } else {
            startActivity(new Intent(this, HomeScreen.class));
        }
    }
}
