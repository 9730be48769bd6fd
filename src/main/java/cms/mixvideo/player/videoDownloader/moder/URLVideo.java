/*
 * Immutable pair of a video address and its size label, set once in the constructor and only read
 * afterwards. The label is kept as text and is never parsed.
 */
package cms.mixvideo.player.videoDownloader.moder;

/**
 * A video found on a page: its address and a size label ("5.1 MB" or a quality like "720p").
 */
public class URLVideo {
    private String url;
    private String size;

    public URLVideo(String url, String size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}
