package com.lorraVik.dailyquotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.QuotePages;

/**
 * The app's start under its host, Robolectric: launches MainActivity, prints the quotes that it
 * lists, then delivers the daily alarm and prints the notification that it brings.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		QuotePages.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitFetch();
		ListView list = (ListView) activity.findViewById(R.id.lv_quotes);
		System.out.println("Quotes, newest first:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + list.getAdapter().getItem(i));
		}
		Intent service = fireDailyAlarm();
		Robolectric.buildIntentService(NotificationService.class, service).create().handleIntent();
		awaitFetch();
		Notification notification = shadowOf((NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
				+ ": " + notification.extras.getString(Notification.EXTRA_TEXT));
	}

	/** Sends the scheduled daily alarm as the system would; returns the service that it starts. */
	static Intent fireDailyAlarm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main looper. */
	static void awaitFetch() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
