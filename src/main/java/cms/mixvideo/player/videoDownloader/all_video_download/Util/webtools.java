/*
 * Static string helpers: a fixed desktop or mobile user agent, the entries of an m3u8 playlist,
 * and address building and normalising. Each one works only on the strings it is given and touches
 * no network or state.
 */
package cms.mixvideo.player.videoDownloader.all_video_download.Util;

import java.util.ArrayList;

/**
 * Address and playlist helpers for the sites' screens and the download dialog.
 */
public class webtools {

    /**
     * A browser user agent: "desktop" (any case) gives a desktop browser's, anything else a
     * mobile browser's.
     */
    public static String getUserAgent(String kind) {
        // kind must not be null, because equalsIgnoreCase is called on it.
        if (kind.equalsIgnoreCase("desktop")) {
            return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36";
        }
        return "Mozilla/5.0 (Linux; Android 7.0; Nexus 5X Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Mobile Safari/537.36";
    }

    /**
     * The entries of an m3u8 playlist: every line that is neither empty nor a "#" tag, in order.
     * They are segment or sub-playlist addresses, absolute or relative.
     */
    public static ArrayList<String> getUrlFromM3U8(String playlist) {
        ArrayList<String> links = new ArrayList<>();
        // Splits on LF or CRLF. "#EXTM3U\n#EXT-X-...\nseg1.ts\n\nseg2.ts" gives ["seg1.ts",
        // "seg2.ts"]; relative entries are not resolved against the playlist's address.
        for (String line : playlist.split("\\r?\\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                links.add(line);
            }
        }
        return links;
    }

    /**
     * The start of an address from its protocol and host, without a trailing "/".
     */
    public static String buildurl(String protocol, String host) {
        return protocol + "://" + host;
    }

    /**
     * Turns typed or shared text into an address: a bare host and path such as
     * "twitter.com/a/status/1" or "www.example.com" gets "https://" in front; any other text,
     * including text that already holds an http(s) link, is returned trimmed.
     */
    public static String builderURL(String text) {
        String url = text.trim();
        if (!url.matches("(?i)^https?://.*") && url.matches("^[\\w-]+(\\.[\\w-]+)+(/\\S*)?$")) {
            return "https://" + url;
        }
        return url;
    }

    /**
     * The extension of the file an address names, with its dot (".mp4"), or "" when its path has
     * none. The query and fragment are ignored.
     */
    public static String getExtensionFromUrl(String url) {
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot);
    }
}
