/*
 * Links a DownloadAsync with the notification id that task posts under.
 */
package cms.mixvideo.player.videoDownloader.moder;

import cms.mixvideo.player.videoDownloader.cont.service.DownloadAsync;

/**
 * A running download and the id of its notification.
 */
public class TaskItem {
    private DownloadAsync async;
    private int id;

    public TaskItem(DownloadAsync async, int id) {
        this.async = async;
        this.id = id;
    }

    public DownloadAsync getAsync() {
        return async;
    }

    public int getId() {
        return id;
    }
}
