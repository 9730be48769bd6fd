/*
 * Static helpers with no state of their own. Playback choice hangs on
 * Video_Player_ActivityBase.isBuiltInVideoViewer, which is filled from the stored settings, so
 * playVideos follows whatever those settings held when they were last loaded. The formatting
 * helpers turn durations and byte counts into short labels with US number formats.
 */
package cms.mixvideo.player.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoplayer.Video_Player_ActivityBase;
import cms.mixvideo.player.videoplayer.model.Track;
import cms.mixvideo.player.videoplayer.player_video.Video_Player_ActivityVideoPlayer;

/**
 * Small helpers shared by the player screens: stored ints, playing a video, text formats and the
 * app restart that the settings screen asks for.
 */
public class MyUtils {

    /** Preferences file of the values the whole app shares, such as the last opened page. */
    private static final String GLOBAL_PREFS = "global_prefs";

    /** Stores an int of a screen (a spinner position) in the default preferences. */
    public static void putPrefInt(Context context, String key, int value) {
        // apply writes in the background, but a later getPrefInt in the same process already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Gives defValue when the key was never stored.
     */
    public static int getPrefInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    /** Stores an int of the whole app in its own preferences file. */
    public static void putGlobalPrefInt(Context context, String key, int value) {
        // A separate file keeps these keys apart from the default preferences that putPrefInt and
        // the settings use.
        SharedPreferences prefs = context.getSharedPreferences(GLOBAL_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).apply();
    }

    /** Plays one video, as playVideos does with a list of one. */
    public static void playVideo(Activity activity, Track track, boolean isFromLastView) {
        ArrayList<Track> videos = new ArrayList<Track>();
        videos.add(track);
        // The one-element list means position 0 is always the given track.
        playVideos(activity, videos, 0, isFromLastView);
    }

    /**
     * Plays the video at position: in the built-in player, with the list around it, when that
     * setting is on; otherwise in another app through ACTION_VIEW, and when no app can, shows
     * cannot_play_video.
     */
    public static void playVideos(Activity activity, ArrayList<Track> videos, int position, boolean isFromLastView) {
        if (Video_Player_ActivityBase.isBuiltInVideoViewer) {
            // The whole list goes to the built-in player along with the start position, so it can
            // move to the neighbouring videos.
            activity.startActivity(new Intent(activity, Video_Player_ActivityVideoPlayer.class)
                    .putParcelableArrayListExtra("EXTRA_VIDEOS", videos)
                    .putExtra("EXTRA_POSITION", position)
                    .putExtra("EXTRA_FROM_LAST_VIEW", isFromLastView));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only the chosen track leaves the app, as a file URI, and the wildcard video type
            // lets any video app answer.
            intent.setDataAndType(Uri.fromFile(new File(videos.get(position).getPath())), "video/*");
            // Checking first avoids the ActivityNotFoundException that startActivity throws when
            // no app matches.
            if (isCanLaunchIntent(activity, intent))
                activity.startActivity(intent);
            else
                Toast.makeText(activity, R.string.cannot_play_video, Toast.LENGTH_SHORT).show();
        }
    }

    /** True when some installed app answers the intent. */
    public static boolean isCanLaunchIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** The string as bold HTML, for Html.fromHtml. */
    public static String getBoldString(Context context, int resId) {
        return "<b>" + context.getString(resId) + "</b>";
    }

    /** 75 gives "1:15", 3725 gives "1:02:05". */
    public static String secondsToString(int seconds) {
        // For 3725: hours 1, minutes (3725 % 3600) / 60 = 2, seconds 5, so the result is
        // "1:02:05".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        // Minutes are not padded in this form, so 75 gives "1:15" and 0 gives "0:00".
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /** 512 gives "512 B", 1536 gives "1.5 KB", 1572864 gives "1.5 MB". */
    public static String getFileSizeString(long size) {
        // Below 1024 bytes the count is shown whole, with no decimal.
        if (size < 1024)
            return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides until the value drops under 1024 or the unit reaches TB. For 1572864: 1572864 /
        // 1024 = 1536, then 1.5 with unit MB. Values past 1024 TB stay in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal mark whatever the device language is.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * Starts the app again from its launcher screen on a new task, so every screen is created
     * anew and reads the changed settings; the screens open before are closed.
     */
    public static void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK needs NEW_TASK. Together they drop the old task's screens before the launcher
        // screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
