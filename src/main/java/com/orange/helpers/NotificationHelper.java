/*
 * Shows one download-progress notification built from a custom RemoteViews layout and keeps
 * updating it in place. Every notify and cancel uses the same fixed id, so each post replaces the
 * previous one. createNotification must run first, because it creates the manager and the
 * notification that progressUpdate, notificationUpdate and completed then change and post again.
 * completed cancels the progress entry and rebuilds it through createNotification. It then fills
 * the bar to 100 and swaps the progress layout for the completion layout.
 */
package com.orange.helpers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.orange.miorange.R;

public class NotificationHelper {
	private Context cntx;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * One shared id for every call, so updates and the final cancel all act on the same panel
	 * entry.
	 */
	private static final int DOWNLOAD_NOTIFICATION_ID = 42;

	public NotificationHelper(Context _cntx) {
		this.cntx = _cntx;
	}

//  create notification displayed on task bar and notification panel
	public void createNotification(boolean tasksBar, int icon, String tickerText, Intent intent) {
		notificationManager = (NotificationManager) cntx.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(icon, tickerText, System.currentTimeMillis());

		
		@SuppressWarnings("deprecation")
		PendingIntent contentIntent = PendingIntent.getActivity(cntx.getApplicationContext(), 0, intent, 0);
		notification.contentIntent = contentIntent;

		// When tasksBar is set, the ongoing flag is added, which keeps the entry from being
		// cleared by the user while it is shown; in both cases it alerts only once and is removed
		// when tapped.
		if (tasksBar) {
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE
					| Notification.FLAG_AUTO_CANCEL;
		}
		else {
			notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
		}
		
		
		notification.contentView = new RemoteViews(cntx.getPackageName(), R.layout.download_progress);
		notification.contentView.setTextViewText(R.id.status_percent, "0" + " %");
		notification.contentView.setImageViewResource(R.id.status_icon, icon);
		notification.contentView.setTextViewText(R.id.status_text, tickerText);
		// The bar starts indeterminate with a maximum of 100 and stays that way until the first
		// progressUpdate switches it to a determinate value.
		notification.contentView.setProgressBar(R.id.status_progress, 100, 0, true);
		
		notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
	}
	
	/**
	 * Needs createNotification to have run, otherwise notification is null. The value is not
	 * clamped: 37 gives a bar at 37 of 100 and the label "37 %".
	 */
	public void progressUpdate(int percentageComplete) {
		notification.contentView.setProgressBar(R.id.status_progress, 100, percentageComplete, false);
		notification.contentView.setTextViewText(R.id.status_percent, String.valueOf(percentageComplete) + " %");
		notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
	}
	
	public void notificationUpdate(String text) {
		notification.contentView.setTextViewText(R.id.status_text, text);
		notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
	}
	
	/**
	 * cntx is cast to Activity here, so the helper must be built with an Activity for this call.
	 * The rebuilt notification passes false, so it is not ongoing and can be dismissed.
	 */
	public void completed(String text, Intent intent) {
		notificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
		
		String titletext = ((Activity) cntx).getString(R.string.notification_progress_done);
		String subtext = ((Activity) cntx).getString(R.string.notification_progress_complete);
		createNotification(false, android.R.drawable.stat_sys_download_done, titletext, intent);
		notification.contentView.setTextViewText(R.id.status_text, text);
		notification.contentView.setImageViewResource(R.id.status_icon, android.R.drawable.stat_sys_download_done);
		int percentage = 100;
		notification.contentView.setProgressBar(R.id.status_progress, 100, percentage, false);
		notification.contentView.setTextViewText(R.id.status_percent, String.valueOf(percentage) + " %");
		notification.contentView.setTextViewText(R.id.complete_text, subtext);

		switchVisibility(titletext);
		notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
	}
	
	/**
	 * Puts the title into the second text view, then hides the progress block and shows the
	 * completion block of the same layout.
	 */
	private void switchVisibility(String text) {
		notification.contentView.setTextViewText(R.id.status_text_2, text);
		notification.contentView.setViewVisibility(R.id.progressLayout, View.GONE);
		notification.contentView.setViewVisibility(R.id.completeLayout, View.VISIBLE);
	}

}
