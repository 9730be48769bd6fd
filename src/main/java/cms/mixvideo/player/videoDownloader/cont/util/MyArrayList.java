/*
 * Checks whether a list of URLVideo already holds a video with a given url.
 */
package cms.mixvideo.player.videoDownloader.cont.util;

import cms.mixvideo.player.videoDownloader.moder.URLVideo;

import java.util.ArrayList;

public class MyArrayList {
    /**
     * True when a video with the same url is already in the list.
     */
    public static boolean CheckExist(ArrayList<URLVideo> list, URLVideo urlVideo) {
        for (int i = 0; i < list.size(); i++) {
            // Compares the url strings exactly, so addresses that differ in case or query count as
            // different videos.
            if (list.get(i).getUrl().equals(urlVideo.getUrl())) {
                return true;
            }
        }
        return false;
    }
}
