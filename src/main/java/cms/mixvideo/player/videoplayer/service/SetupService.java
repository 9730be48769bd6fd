/*
 * Copies the saved player preferences into static flags of Video_Player_ActivityBase, so other
 * screens can read them without going to SharedPreferences, then ends itself. All the work happens
 * on each start command, and nothing binds to it.
 */
package cms.mixvideo.player.videoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.Video_Player_ActivityBase;

/**
 * Loads the stored player settings (res/xml/settings.xml) into Video_Player_ActivityBase's flags,
 * which the settings screen sets only in memory, and stops.
 */
public class SetupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With readAgain false, the defaults from the XML are written only on the first run, so
        // values the user already saved are kept.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The layout choice is stored as a string, so it is parsed; "0" is used when the key is
        // absent.
        Video_Player_ActivityBase.sLayout = Integer.parseInt(prefs.getString("layout", "0"));
        Video_Player_ActivityBase.isSleepMode = prefs.getBoolean("sleep_mode_off", false);
        Video_Player_ActivityBase.isSwitchNextVideo = prefs.getBoolean("switch_to_next_video", true);
        Video_Player_ActivityBase.isPortraitMode = prefs.getBoolean("portrait_mode_off", false);
        Video_Player_ActivityBase.isBuiltInVideoViewer = prefs.getBoolean("main_video_viewer", true);
        // Stops only if no later start is pending, and START_NOT_STICKY keeps the system from
        // restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
