/*
 * Pins, with plain JUnit and no Android runtime, the pure string rules that the site screens and
 * the download dialog use: tweet ids, playlist entries, file extensions, address building, page
 * unescaping and regex extraction. Each test gives fixed inputs and the exact outputs expected,
 * including the empty string returned for a miss.
 */
package cms.mixvideo.player.videoDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import cms.mixvideo.player.videoDownloader.all_video_download.TwitterAPI;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.allinone;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.regex;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.webtools;

/** The rules the sites' screens and the download dialog rely on. */
public class SitesRulesTest {

    @Test
    public void statusIdIsTakenFromATweetAddressOnly() {
        // The query after the id is dropped, and text before the address, or the "statuses" form
        // with more path after it, still yields the id.
        assertEquals("123", TwitterAPI.extractStatusId("https://twitter.com/a/status/123?s=20"));
        assertEquals("9", TwitterAPI.extractStatusId("see https://twitter.com/a/statuses/9/photo/1"));
        // A miss returns an empty string, not null, so callers can test with isEmpty.
        assertEquals("", TwitterAPI.extractStatusId("https://twitter.com/a/likes"));
    }

    @Test
    public void playlistEntriesSkipTagsAndRelativeOnesJoinTheHost() {
        // Blank lines and lines starting with "#" are dropped, "\r\n" endings are stripped, and
        // entries keep their written form, so relative ones stay relative.
        List<String> entries = webtools.getUrlFromM3U8("#EXTM3U\n\n#EXTINF:2,\n/seg/1.ts\r\n#EXTINF:2,\nhttp://h/2.ts\n");
        assertEquals(List.of("/seg/1.ts", "http://h/2.ts"), entries);
        assertEquals("https://cdn.example/seg/1.ts", webtools.buildurl("https", "cdn.example") + entries.get(0));
    }

    @Test
    public void extensionComesFromThePathNotTheQuery() {
        assertEquals(".mp4", webtools.getExtensionFromUrl("http://h/a.b/c.mp4?x=y.z"));
        // The last path segment "abc" has no dot, so the ".jpg" in the query is ignored and the
        // result is empty.
        assertEquals("", webtools.getExtensionFromUrl("http://h/v.d/abc?name=a.jpg"));
    }

    @Test
    public void bareHostGetsHttpsOtherTextIsKept() {
        assertEquals("https://twitter.com/a/status/1", webtools.builderURL(" twitter.com/a/status/1 "));
        assertEquals("look http://x.com/a", webtools.builderURL("look http://x.com/a"));
        assertEquals("hello", webtools.builderURL("hello"));
    }

    @Test
    public void onlyAddressesOfVideoFilesAreRealVideos() {
        // Only the path decides: ".mp4" passes even with ".html" in the query, while an ".m3u8" or
        // ".php" path, or a blob address, fails.
        assertTrue(allinone.isRealVideo("https://video.example/v/1_n.mp4?efg=abc.html"));
        assertFalse(allinone.isRealVideo("https://video.example/live/index.m3u8"));
        assertFalse(allinone.isRealVideo("https://m.example/watch.php?v=1.mp4"));
        assertFalse(allinone.isRealVideo("blob:clip.mp4"));
    }

    @Test
    public void pageEscapesAreConvertedAndJsonIsReadFromAttributes() {
        // Escaped slashes and the "&amp;" and "&quot;" entities are all restored in one pass.
        assertEquals("http://h/a?b=1&c=\"x\"", allinone.xmlCharacterConverter("http:\\/\\/h\\/a?b=1&amp;c=&quot;x&quot;"));
        assertEquals("http://h/v.mp4", allinone.jsonObject("{&quot;video_url&quot;:&quot;http:\\/\\/h\\/v.mp4&quot;}", "video_url"));
        // A missing key and text that is not JSON both give an empty string, not an exception.
        assertEquals("", allinone.jsonObject("{\"a\":\"b\"}", "video_url"));
        assertEquals("", allinone.jsonObject("not json", "video_url"));
    }

    @Test
    public void regexGivesFirstGroupOrEveryMatch() {
        assertEquals("b", allinone.getRegexBack("a=b;a=c", "a=([a-z])"));
        assertEquals("", allinone.getRegexBack("nothing", "a=([a-z])"));
        // Null input is treated as no match.
        assertEquals("", allinone.getRegexBack(null, "a=([a-z])"));
        // Both helpers return the first group of every match in order: "a=b;a=c" gives "b" then
        // "c".
        assertEquals(List.of("b", "c"), regex.getBackArray("a=b;a=c", "a=([a-z])"));
        assertEquals(List.of("b", "c"), allinone.getRegexBackArray("a=b;a=c", "a=([a-z])"));
    }
}
