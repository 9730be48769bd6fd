/*
 * Returns capture group 1 of the first regex match in text, or an empty string when nothing
 * matches.
 */
package cms.mixvideo.player.videoDownloader.cont.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadDailyMotion {
	public static String getRegexBack(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);

		String value = "";
		if (m.find()) {
			value = m.group(1);
		}
		return value;

	}
}
