/*
 * Immutable record of one saved page: the constructor sets all three fields and the getters only
 * read them. isBookmark turns the int flag into a boolean.
 */
package cms.mixvideo.player.videoDownloader.moder;

/**
 * A stored page: its title and url, and whether it is a bookmark (1) or a history entry (0).
 */
public class URLItem {
    private String title;
    private String url;
    private int bookmark;

    public URLItem(String title, String url, int bookmark) {
        this.title = title;
        this.url = url;
        this.bookmark = bookmark;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Any flag other than 1 counts as history, not only 0.
     */
    public boolean isBookmark() {
        return bookmark == 1;
    }
}
