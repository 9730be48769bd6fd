/*
 * Builds a DownloadManager request that saves url to a given file path, names it after the file
 * and sets how long its notification stays. It then queues the request and returns at once,
 * because the system service does the transfer.
 */
package cms.mixvideo.player.videoDownloader.all_video_download.Util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Hands a file download to the system download manager.
 */
public class downloaderFile {

    /**
     * Starts downloading url into the file at path and returns the download's id. With
     * showNotification the finished download stays in the notifications; otherwise only the
     * running one shows.
     */
    public static long notificationDownloader(Context context, String url, String path, boolean showNotification) {
        File file = new File(path);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The file name, not the address, is what the notification shows.
        request.setTitle(file.getName());
        request.setDestinationUri(Uri.fromFile(file));
        // Lets the media scanner pick up the finished file, so galleries list it without a
        // separate scan.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(showNotification
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_VISIBLE);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is the manager's handle for querying or removing this download later.
        return manager.enqueue(request);
    }
}
