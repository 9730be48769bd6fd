/*
 * Full-screen activity that shows one image, given as an address or a file path in the "src"
 * extra.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import cms.mixvideo.player.R;

import com.bumptech.glide.Glide;

/**
 * Shows the image whose address (or file path) is given as extra "src".
 */
public class imageview extends AppCompatActivity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sites_imageview);
        imageView = (ImageView) findViewById(R.id.imageview_image);
        // Glide loads off the main thread, and through with(this) the request is tied to this
        // activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("src")).into(imageView);
    }
}
