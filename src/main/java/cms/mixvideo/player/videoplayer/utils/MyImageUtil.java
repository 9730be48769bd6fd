/*
 * Wraps Glide so list screens can show a centre-cropped frame of a video file, given its file
 * path.
 */
package cms.mixvideo.player.videoplayer.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads video thumbnails into image views; Glide takes a still from the local video file.
 */
public class MyImageUtil {
    private final Context mContext;

    public MyImageUtil(Context context) {
        // The application context keeps this helper from holding an activity alive.
        mContext = context.getApplicationContext();
    }

    public void displayVideoThumbnail(String path, ImageView imageView) {
        Glide.with(mContext).load(Uri.fromFile(new File(path))).centerCrop().into(imageView);
    }
}
