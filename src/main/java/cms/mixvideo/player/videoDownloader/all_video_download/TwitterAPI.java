/*
 * Reads the status id from a tweet's address and asks the API's statuses/lookup endpoint for that
 * tweet. It collects each media item's image address, every mp4 variant address and the full text
 * into one MediaObjects per returned tweet. The HTTP read is a blocking call with timeouts, so
 * fetchMedia must run off the main thread, and any network or JSON error is thrown to the caller.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks a tweet's media up through Twitter's API (statuses/lookup). The API's base address is the
 * system property "twitter.api.base" (default https://api.twitter.com), so that runs and tests
 * can point it at another server.
 */
public class TwitterAPI {

    /**
     * The status id in a tweet's address (".../status/123..."), or "" when there is none.
     */
    public static String extractStatusId(String url) {
        Matcher matcher = Pattern.compile("/status(?:es)?/(\\d+)").matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * One MediaObjects per tweet that the API returns for the id: the photos (and video
     * thumbnails) of its media, the addresses of its mp4 video files and its text.
     */
    public ArrayList<MediaObjects> fetchMedia(String id) throws Exception {
        String base = System.getProperty("twitter.api.base", "https://api.twitter.com");
        // The id goes into the query as given. If the response body is not a JSON array, such as
        // an error object, the constructor throws and fetchMedia throws too.
        JSONArray tweets = new JSONArray(get(base + "/1.1/statuses/lookup.json?tweet_mode=extended&include_entities=true&id=" + id));
        ArrayList<MediaObjects> result = new ArrayList<>();
        for (int i = 0; i < tweets.length(); i++) {
            JSONObject tweet = tweets.getJSONObject(i);
            ArrayList<String> images = new ArrayList<>();
            ArrayList<String> videos = new ArrayList<>();
            // A tweet without extended_entities still gets an entry, with empty lists and only its
            // text.
            JSONObject entities = tweet.optJSONObject("extended_entities");
            JSONArray media = entities == null ? new JSONArray() : entities.optJSONArray("media");
            for (int j = 0; media != null && j < media.length(); j++) {
                JSONObject item = media.getJSONObject(j);
                // Every media item adds its image, so a video item contributes its thumbnail here
                // as well.
                images.add(item.optString("media_url_https"));
                JSONObject videoInfo = item.optJSONObject("video_info");
                JSONArray variants = videoInfo == null ? null : videoInfo.optJSONArray("variants");
                // Only variants with content_type "video/mp4" are kept, in the order the API lists
                // them; other content types are skipped.
                for (int k = 0; variants != null && k < variants.length(); k++) {
                    JSONObject variant = variants.getJSONObject(k);
                    if ("video/mp4".equals(variant.optString("content_type"))) {
                        videos.add(variant.optString("url"));
                    }
                }
            }
            result.add(new MediaObjects(images, videos, tweet.optString("full_text")));
        }
        return result;
    }

    private String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and reading each have a 15-second limit. A timeout throws an IOException out
        // of fetchMedia.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        StringBuilder body = new StringBuilder();
        try {
            // On an error status, getInputStream throws, so error bodies are never parsed. The
            // finally block still disconnects.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined again with "\n"; this does not change how the JSON parses.
                body.append(line).append("\n");
            }
            reader.close();
        } finally {
            connection.disconnect();
        }
        return body.toString();
    }
}
