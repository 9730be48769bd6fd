/*
 * Collects the first capture group of every match of a pattern.
 */
package cms.mixvideo.player.videoDownloader.all_video_download.Util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class regex {

    /**
     * The first group of every match of pattern in text, in order; empty when text is null or
     * nothing matches.
     */
    public static ArrayList<String> getBackArray(String text, String pattern) {
        ArrayList<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        // Each find starts after the previous match, so overlapping matches are not reported. For
        // example, "a1 b22" with "(\\d+)" gives ["1", "22"].
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }
}
