/*
 * Static helpers for the site screens: regex extraction from page text, entity unescaping,
 * checking whether an address names a video file, random file names, clipboard access, and intents
 * to launch, play or share files. They keep no state, and every call that needs one takes a
 * Context.
 */
package cms.mixvideo.player.videoDownloader.all_video_download.Util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the Facebook, Twitter and WhatsApp screens and the download dialog.
 */
public class allinone {

    /**
     * The first group of the first match of regex in text, or "" when nothing matches.
     */
    public static String getRegexBack(String text, String pattern) {
        // A null text gives "" instead of throwing.
        if (text == null) {
            return "";
        }
        // The pattern is compiled on every call. It must have at least one group, or group(1)
        // throws; if group 1 did not take part in the match, null is returned, not "".
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * The first group of every match of regex in text, in page order.
     */
    public static ArrayList<String> getRegexBackArray(String text, String pattern) {
        // Delegates to regex.getBackArray, which also returns an empty list for null text.
        return regex.getBackArray(text, pattern);
    }

    /**
     * Turns the escapes a page puts into addresses back into plain characters: the HTML entities
     * for &amp;, quotes and angle brackets, and the JSON escape of "/".
     */
    public static String xmlCharacterConverter(String text) {
        // "&amp;" is replaced last, so only one level is decoded: "&amp;quot;" becomes "&quot;",
        // not a quote.
        return text.replace("\\/", "/")
                .replace("&quot;", "\"")
                .replace("&#039;", "'")
                .replace("&#39;", "'")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&");
    }

    /**
     * True when the address names a video file (its path ends in a video extension), not a page
     * or a playlist.
     */
    public static boolean isRealVideo(String url) {
        String path = url.toLowerCase().split("[?#]")[0];
        return path.startsWith("http") && path.matches(".*\\.(mp4|3gp|webm|mkv|flv|m4v|mov)$");
    }

    /**
     * Opens the app with the given package name, or says it is not installed.
     */
    public static void runApp(String packageName, Context context) {
        // Null means the package has no launchable activity on this device.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, "The app is not installed.", Toast.LENGTH_LONG).show();
            return;
        }
        // NEW_TASK lets this start the app from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A random file name of letters and digits, without extension.
     */
    public static String getRandomName() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder name = new StringBuilder();
        // The name has ten characters from 36 choices each, so two calls can give the same name,
        // though rarely.
        for (int i = 0; i < 10; i++) {
            name.append(chars.charAt(random.nextInt(chars.length())));
        }
        return name.toString();
    }

    /**
     * Opens the video file at path in a video player.
     */
    public static void mPlayer(String path, Context context) {
        // The catch also covers the case where no installed app handles video viewing; the user
        // then gets a toast, not a crash.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Cannot open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the file at path to the share chooser.
     */
    public static void mediaShare(String path, Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(shareIntent, "Share using..."));
    }

    public static void CopyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The text on the clipboard, or "" when it holds none.
     */
    public static String pasteText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first clip item is read. coerceToText also turns a non-text item, such as a
        // URI, into text.
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            return clipboard.getPrimaryClip().getItemAt(0).coerceToText(context).toString();
        }
        return "";
    }

    /**
     * The string under key in a JSON object taken from a page (entities are converted first),
     * or "" when the text is no such object or lacks the key.
     */
    public static String jsonObject(String json, String key) {
        try {
            // Entities are decoded before parsing, so a page's &quot;-quoted JSON parses. A
            // missing key makes getString throw, and that becomes "".
            return new JSONObject(xmlCharacterConverter(json)).getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Adds the file to the media store, so galleries and players list it.
     */
    public static void addTogallery(File file, Context context) {
        // The mime types and callback are null, so the scan runs in the background with no report
        // back.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
