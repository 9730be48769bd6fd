// Stand-in for the Vimeo extractor library, which is not served. A small working replacement:
// it fetches the page at the address it is given, reads the "progressive" list of the page's
// player data (each entry with a "quality" label and a "url") and reports those streams, or the
// failure, to the listener on its own thread.
package uk.breedrapps.vimeoextractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class VimeoExtractor {
    private static VimeoExtractor instance;

    public static synchronized VimeoExtractor getInstance() {
        if (instance == null) {
            instance = new VimeoExtractor();
        }
        return instance;
    }

    public void fetchVideoWithURL(final String url, final String referrer, final OnVimeoExtractionListener listener) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> streams;
                try {
                    streams = readStreams(fetch(url));
                } catch (Exception e) {
                    listener.onFailure(e);
                    return;
                }
                listener.onSuccess(new VimeoVideo(streams));
            }
        }.start();
    }

    private static String fetch(String url) throws IOException {
        try (InputStream input = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    private static Map<String, String> readStreams(String page) throws Exception {
        int key = page.indexOf("\"progressive\"");
        int start = key < 0 ? -1 : page.indexOf('[', key);
        if (start < 0) {
            throw new IOException("No player data on the page");
        }
        // The list ends at the bracket that closes the one it opens with; brackets inside
        // strings do not count.
        int depth = 0;
        int end = -1;
        boolean inString = false;
        for (int i = start; i < page.length() && end < 0; i++) {
            char c = page.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '[') {
                depth++;
            } else if (c == ']' && --depth == 0) {
                end = i;
            }
        }
        if (end < 0) {
            throw new IOException("Broken player data");
        }
        JSONArray progressive = new JSONArray(page.substring(start, end + 1));
        Map<String, String> streams = new LinkedHashMap<>();
        for (int i = 0; i < progressive.length(); i++) {
            JSONObject stream = progressive.getJSONObject(i);
            streams.put(stream.getString("quality"), stream.getString("url"));
        }
        if (streams.isEmpty()) {
            throw new IOException("No video streams");
        }
        return streams;
    }
}
