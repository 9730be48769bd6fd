/*
 * Holds one video a page reported.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

/**
 * A video reported by a page: its source address, the page title and the page's own address.
 */
public class downloadinfo {

    private String url;
    private String title;
    private String original_url;

    /**
     * It has no setters, so the three values stay as passed here.
     */
    public downloadinfo(String url, String title, String original_url) {
        this.url = url;
        this.title = title;
        this.original_url = original_url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginal_url() {
        return original_url;
    }
}
