// Stand-in for the Vimeo extractor library, which is not served: see VimeoExtractor.
package uk.breedrapps.vimeoextractor;

import java.util.Map;

/**
 * Unlike the library's, offers no title.
 */
public class VimeoVideo {
    private final Map<String, String> streams;

    VimeoVideo(Map<String, String> streams) {
        this.streams = streams;
    }

    /** Stream addresses by quality label, e.g. "720p". */
    public Map<String, String> getStreams() {
        return streams;
    }
}
