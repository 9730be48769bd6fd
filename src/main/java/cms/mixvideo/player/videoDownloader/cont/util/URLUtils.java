/*
 * Static helpers for turning user input into URLs, checking the device API level and showing short
 * toasts.
 */
package cms.mixvideo.player.videoDownloader.cont.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public class URLUtils {
	public static String stdUrl(String url){
		String trimmedUrl=url.trim().replaceAll(" ", "");
		return trimmedUrl.matches("https?://.*")?trimmedUrl:"http://"+trimmedUrl;
	}
	
	/**
	 * Spaces are passed to Uri.encode as allowed characters so they survive encoding and can then
	 * become "+".
	 */
	public static String getGoogleSearchUrl(String query){
		// Runs of up to four spaces collapse to a single "+". Other characters are percent-encoded.
		return "https://google.com/search?q="+Uri.encode(query.trim().replaceAll("   ", " ").replaceAll("  ", " "), " ").replaceAll(" ", "+");
	}
	
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
	public static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	
	public static boolean hasMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	public static void ShowToast(Context context,String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
