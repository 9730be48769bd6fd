/*
 * Handles a notification action that stops one task: it finds the MainActivity.listAsync entry
 * whose id equals the intent's "id" extra, cancels its task, removes the entry, deletes the file
 * at the "pathVideo" extra and dismisses the notification.
 */
package cms.mixvideo.player.videoDownloader.cont.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cms.mixvideo.player.videoDownloader.cont.util.FileUtils;
import cms.mixvideo.player.videoDownloader.viewer.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int id;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int notificationId = intent.getExtras().getInt("id");
		String pathVideo = intent.getExtras().getString("pathVideo");

		for (int i = 0; i < MainActivity.listAsync.size(); i++) {
			id = MainActivity.listAsync.get(i).getId();

			if (id == notificationId) {
				MainActivity.listAsync.get(i).getAsync().cancel(true);
				// Removing inside the loop is fine because break ends it at once; with no matching
				// id, nothing is cancelled, deleted or dismissed.
				MainActivity.listAsync.remove(i);
				FileUtils.deleteFile(pathVideo);
				notificationManager.cancel(notificationId);

				break;
			}
		}
	}
}
