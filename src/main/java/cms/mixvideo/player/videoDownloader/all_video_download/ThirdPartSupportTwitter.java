/*
 * Builds the address of an outside download page for a tweet, with the tweet address URL-encoded
 * as the url query parameter.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of outside pages that list the video files of a tweet.
 */
public class ThirdPartSupportTwitter {

    /**
     * The savedeo page for the tweet at url.
     */
    public static String savedeo(String url) {
        String base = "https://savedeo.com";
        try {
            // With encoding, "a/b?x=1" is sent as "a%2Fb%3Fx%3D1", so its own "?" and "=" do not
            // split the outer query.
            return base + "/download?url=" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this path, which appends the raw address, is not
            // reached in practice.
            return base + "/download?url=" + url;
        }
    }
}
