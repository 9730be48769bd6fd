/*
 * Reads a media file's duration and formats millisecond durations as clock text.
 */
package cms.mixvideo.player.videoDownloader.cont.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoControl {
	public static  long getDuration(Context context, Uri uri) {
		long timeInMillisec = 0l;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(context, uri);
			String time = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Any failure, including a missing duration key that makes parseLong throw, leaves the
			// result at 0.
			timeInMillisec = Long.parseLong(time);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return timeInMillisec;
	}

	public static String getDurationInSecond(long durationInMillis) {
		// Integer division drops the millisecond remainder: 3725000 ms gives 3725 s, which is 1
		// hour with 125 s left, then 2 minutes and 5 seconds, formatted as "01:02:05".
		long timeInSecond = durationInMillis / 1000 , hour, minute, second;
		hour = timeInSecond / 3600;
		second = timeInSecond - 3600 * hour;
		minute = second / 60;
		second = second - 60 * minute;
		// Each part is zero-padded to two digits; hours of 100 or more print in full.
		String sHour = hour < 10 ? "0" + Long.toString(hour) : Long
				.toString(hour);
		String sMinute = minute < 10 ? "0" + Long.toString(minute) : Long
				.toString(minute);
		String sSecond = second < 10 ? "0" + Long.toString(second) : Long
				.toString(second);
		return sHour + ":" + sMinute + ":" + sSecond;
	}
}
