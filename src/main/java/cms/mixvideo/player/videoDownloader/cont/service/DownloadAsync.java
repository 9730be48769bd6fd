/*
 * Downloads one video over a URLConnection into a title-named .mp4 in the download folder, keeping
 * a notification up to date. onPreExecute picks the path and posts the first notification,
 * doInBackground copies the stream and publishes whole-percent progress, and onPostExecute or
 * onCancelled removes the task's entry from MainActivity.listAsync. pathVideo is set before every
 * notification is built, so execute must be called before anything else uses the task. While the
 * download runs, the notification's cancel action sends the id and the path to
 * NotificationReceiver.
 */
package cms.mixvideo.player.videoDownloader.cont.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.viewer.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one video into the app's download folder, named after the page title. Its progress
 * shows in the notification with the given id, whose cancel action goes to NotificationReceiver.
 * The result is the saved file's path, or null on failure or cancel.
 */
public class DownloadAsync extends AsyncTask<Void, Integer, String> {
    /**
     * Notifications on Android O and later are posted on this channel.
     */
    private static final String CHANNEL_ID = "video_downloader";

    private Context context;
    private int id;
    private String title;
    private String url;
    private String pathVideo;
    private NotificationManager notificationManager;

    public DownloadAsync(Context context, int id, String title, String url) {
        // Holding the application context lets the task outlive the activity that started it
        // without keeping that activity alive.
        this.context = context.getApplicationContext();
        this.id = id;
        this.title = title;
        this.url = url;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating one again with the same id is allowed, so
        // each new task can do it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    this.context.getString(R.string.browser_downloads), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * The folder newDownloadDialog saves into: the one stored under pref_dir, or the app's folder
     * on external storage.
     */
    public static String getDownloadDirectory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_appname), Context.MODE_PRIVATE);
        String directory = prefs.getString(context.getString(R.string.pref_dir), "DEFAULT");
        if (directory.equals("DEFAULT")) {
            // With no saved folder, the result is the external storage root followed by the
            // foldername string.
            directory = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.foldername);
        }
        return directory;
    }

    @Override
    protected void onPreExecute() {
        File folder = new File(getDownloadDirectory(context));
        folder.mkdirs();
        // Characters a file name cannot hold become "_".
        String name = (title == null || title.trim().equals("")) ? "video" : title.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        // Set on the main thread before doInBackground starts; buildNotification and the cancel
        // intent both read it.
        pathVideo = new File(folder, name + ".mp4").getPath();
        notificationManager.notify(id, buildNotification(context.getString(R.string.browser_downloading), 0, true));
    }

    @Override
    protected String doInBackground(Void... voids) {
        File file = new File(pathVideo);
        try {
            URLConnection connection = new URL(url).openConnection();
            // -1 when the server sends no length; progress then stays at 0 percent.
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int lastPercent = -1;
            int count;
            // Cancelling takes effect at the next block; the loop then ends as if the stream had
            // finished.
            while (!isCancelled() && (count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                total += count;
                // total is a long, so total * 100 does not overflow on large files. For example,
                // 5,242,880 of 10,485,760 bytes gives 50.
                int percent = length > 0 ? (int) (total * 100 / length) : 0;
                // Publishes only when the whole percent changes, so at most about 101 notification
                // updates are posted.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    publishProgress(percent);
                }
            }
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download leaves no partial file behind.
            file.delete();
            return null;
        }
        // A cancelled download also removes its partial file and returns null.
        if (isCancelled()) {
            file.delete();
            return null;
        }
        return pathVideo;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Skips updates that arrive after cancelling, so they do not post a running notification
        // again.
        if (!isCancelled()) {
            notificationManager.notify(id, buildNotification(values[0] + "%", values[0], true));
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // The list entry is removed whether the download worked or not.
        removeTask();
        if (path == null) {
            notificationManager.notify(id, buildNotification(context.getString(R.string.browser_download_failed), -1, false));
        } else {
            notificationManager.notify(id, buildNotification(context.getString(R.string.browser_download_done), -1, false));
            // Scanning makes the finished video show up in galleries and players.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    @Override
    protected void onCancelled(String path) {
        removeTask();
    }

    private void removeTask() {
        for (int i = 0; i < MainActivity.listAsync.size(); i++) {
            // Matches by identity, so only this task's entry is removed even if another download
            // has the same title.
            if (MainActivity.listAsync.get(i).getAsync() == this) {
                MainActivity.listAsync.remove(i);
                break;
            }
        }
    }

    /**
     * progress -1 shows no bar; while running, the notification carries the cancel action.
     */
    private Notification buildNotification(String text, int progress, boolean running) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(running ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContentTitle(new File(pathVideo).getName())
                .setContentText(text)
                .setOngoing(running)
                .setOnlyAlertOnce(true);
        if (progress >= 0) {
            // A bar with maximum 100 and the given percent; -1 leaves the notification without a
            // bar.
            builder.setProgress(100, progress, false);
        }
        if (running) {
            Intent cancelIntent = new Intent(context, NotificationReceiver.class);
            cancelIntent.putExtra("id", id);
            cancelIntent.putExtra("pathVideo", pathVideo);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            // Using the download id as the request code keeps each download's cancel intent
            // separate, and FLAG_UPDATE_CURRENT refreshes its extras; FLAG_IMMUTABLE is added only
            // from Android M.
            PendingIntent cancel = PendingIntent.getBroadcast(context, id, cancelIntent, flags);
            builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.cancel), cancel);
        }
        return builder.build();
    }
}
