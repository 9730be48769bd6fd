/*
 * Holds the media of one tweet; TwitterAPI.fetchMedia builds one per tweet it returns.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

import java.util.ArrayList;

/**
 * The media of one tweet: its image addresses, its video file addresses and its text.
 */
public class MediaObjects {

    private ArrayList<String> imagelist;
    private ArrayList<String> videolist;
    private String text;

    /**
     * The lists are kept as passed, not copied. Images and videos do not line up by index, because
     * each media item adds one image but any number of videos.
     */
    public MediaObjects(ArrayList<String> imagelist, ArrayList<String> videolist, String text) {
        this.imagelist = imagelist;
        this.videolist = videolist;
        this.text = text;
    }

    public ArrayList<String> getImagelist() {
        return imagelist;
    }

    public ArrayList<String> getVideolist() {
        return videolist;
    }

    public String getText() {
        return text;
    }
}
