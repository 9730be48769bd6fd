/*
 * Full-screen activity that plays one video, given as an address or a file path in the "vid"
 * extra, with the standard media controls.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import cms.mixvideo.player.R;

/**
 * Plays the video whose address (or file path) is given as extra "vid".
 */
public class videoPlayer extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sites_videoplayer);
        videoView = (VideoView) findViewById(R.id.videoplayer_view);
        MediaController controller = new MediaController(this);
        // Anchoring places the play, pause and seek controls over the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("vid")));
        // Calling start right after setting the URI is fine, because playback begins once the
        // video has been prepared.
        videoView.start();
    }
}
