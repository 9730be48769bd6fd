/*
 * Keeps the running application object in a static field and creates one MyImageUtil when the app
 * starts, so code without a context can reach both through getInstance. Favourite checks are
 * passed to MySql with the application as the context.
 */
package cms.mixvideo.player;

import android.app.Application;

import cms.mixvideo.player.videoplayer.db.MySql;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.utils.MyImageUtil;

/**
 * The application: holds the one image loader that the video lists share.
 */
public class MusicXApplication extends Application {
    private static MusicXApplication sInstance;
    private MyImageUtil mMyImageUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line has run, getInstance returns null.
        sInstance = this;
        mMyImageUtil = new MyImageUtil(this);
    }

    public static MusicXApplication getInstance() {
        return sInstance;
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    /** True when the video is in a playlist (it has a favourite row). */
    public boolean isFavorite(Track track) {
        return MySql.isFavorite(this, track);
    }
}
