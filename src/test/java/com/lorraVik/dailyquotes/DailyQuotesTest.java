/*
 * Robolectric tests that drive the app as a user and the system would: launching MainActivity,
 * running its background fetches against QuotePages, delivering the daily alarm, running
 * NotificationService and using Config. Each test starts with cleared singletons, and background
 * tasks queue in fetches unrun, so a test chooses when fetched quotes arrive by calling
 * runFetches. Helpers store quotes before a launch, switch the device offline and read back what
 * the main list shows, checked against the page files' lines.
 */
package com.lorraVik.dailyquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraVik.dailyquotes.db.DataBaseHelper;
import com.lorraVik.dailyquotes.db.QuoteManager;
import com.lorraVik.dailyquotes.db.QuotesDao;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.QuotePages;

@RunWith(RobolectricTestRunner.class)
public class DailyQuotesTest {
	/**
	 * Static so QuotePages starts once per JVM; its proxy settings are system properties and stay
	 * set for later tests.
	 */
	private static boolean pagesServed;
	private final List<Runnable> fetches = new ArrayList<Runnable>();
	private Application app;

	@Before
	public void setUp() throws Exception {
		if (!pagesServed) {
			QuotePages.start();
			pagesServed = true;
		}
		// The app's singletons outlive a test's app and database: start each test without them.
		clear(DataBaseHelper.class, "instance");
		clear(QuoteManager.class, "instance");
		clear(Config.class, "sp");
		app = RuntimeEnvironment.getApplication();
		// Swaps the AsyncTask executor so starting a task only adds its Runnable to fetches.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A helper is closed before being dropped so its open database does not outlive the test.
		if (field.get(null) instanceof DataBaseHelper) {
			((DataBaseHelper) field.get(null)).close();
		}
		field.set(null, null);
	}

	private void runFetches() {
		while (!fetches.isEmpty()) {
			// Removing before running and looping until empty also runs any task queued by a
			// running task.
			fetches.remove(0).run();
		}
		// Idling then delivers what the tasks posted to the main thread, such as onPostExecute
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Stores in argument order, so on an empty table store("first", "second") gives first _id 1
	 * and second _id 2.
	 */
	private void store(String... quotes) {
		for (String quote : quotes) {
			QuotesDao dao = new QuotesDao();
			dao.Quote = quote;
			QuoteManager.getInstance(app).addQuote(dao);
		}
	}

	private static List<String> shown(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_quotes);
		List<String> quotes = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			quotes.add((String) list.getAdapter().getItem(i));
		}
		return quotes;
	}

	private static List<String> page(String name) throws Exception {
		// A path relative to the working directory; these are the files QuotePages renders unless
		// a quotes.* property names others.
		return Files.readAllLines(Paths.get("stubs/pages/" + name + ".txt"));
	}

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void mainScreenListsStoredQuotesNewestFirst() {
		offline();
		store("first", "second");
		MainActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.lv_quotes);
		assertTrue(list.getAdapter() instanceof ListAdapter);
		// Stored order first, second comes back reversed, _id 2 before _id 1.
		assertEquals(Arrays.asList("second", "first"), shown(activity));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("second", ((TextView) row.findViewById(R.id.tv_quotes)).getText().toString());
		assertNotNull(row.getAnimation());
	}

	@Test
	public void emptyDatabaseShowsWaitOnlineAndNoInternetOffline() {
		// Online with an empty table, the launch queues a fetch that this test never runs, so the
		// waiting text stays and the list is hidden.
		MainActivity activity = launch();
		TextView text = (TextView) activity.findViewById(R.id.main_screen_textview);
		assertEquals("wait a sec...", text.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.lv_quotes).getVisibility());

		offline();
		activity = launch();
		text = (TextView) activity.findViewById(R.id.main_screen_textview);
		assertTrue(text.getText().toString().startsWith("Unable to access internet"));
		assertEquals(View.VISIBLE, text.getVisibility());
		// Only the online launch queued a task; the offline one queued none.
		assertEquals(1, fetches.size());
	}

	@Test
	public void fetchAddsOnlyQuotesNotYetStored() throws Exception {
		// Expected is the first page's lines then the second's; its first line is stored
		// beforehand, so the fetch must not add it again.
		List<String> expected = new ArrayList<String>(page("brainyquote"));
		expected.addAll(page("dailyinspirationalquotes"));
		store(expected.get(0));
		MainActivity activity = launch();
		runFetches();
		// With pages of, say, 4 and 3 lines, the table must end at 7 rows, not 8.
		assertEquals(expected.size(), QuoteManager.getInstance(app).getQuotes().size());
		// Reversed because the list shows newest first and each quote is stored after those above
		// it in expected.
		Collections.reverse(expected);
		assertEquals(expected, shown(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.main_screen_textview).getVisibility());
	}

	@Test
	public void shareImageAndLongPressOpenTheShareDialog() {
		offline();
		store("first", "second");
		MainActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.lv_quotes);
		// Position 1 is the older quote, first, as the list shows newest first.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.iv_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("first", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("first", share.getStringExtra(Intent.EXTRA_TEXT));

		// The long-press listener is called directly, with position 0, the newest quote.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		assertEquals("second", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aboutMenuItemOpensAboutUs() {
		MainActivity activity = launch();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutUs.class.getName(), next.getComponent().getClassName());
		AboutUs about = Robolectric.buildActivity(AboutUs.class, next).setup().get();
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		assertEquals(app.getString(R.string.about_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void launchesLeaveOneDailyAlarmThatStartsTheService() throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofDays(2));
		launch();
		launch();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Two launches leave one alarm, so a repeat launch does not add a second alarm.
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(am).getScheduledAlarms().get(0).interval);
		// On a device up for two days, the first trigger is still ahead, at 08:00.
		Calendar first = Calendar.getInstance();
		// triggerAtTime counts on the elapsed-realtime clock, so its gap to elapsedRealtime() is
		// added to the wall clock to get local time; the int cast holds for gaps up to about 24
		// days.
		first.add(Calendar.MILLISECOND, (int) (shadowOf(am).getScheduledAlarms().get(0).triggerAtTime - SystemClock.elapsedRealtime()));
		assertTrue(first.after(Calendar.getInstance()));
		assertEquals(8, first.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, first.get(Calendar.MINUTE));
		// Sends the alarm's PendingIntent and returns the service that AlarmReceiver started.
		Intent service = Start.fireDailyAlarm();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void notificationTakesLastStoredQuoteFetchedOnlineOrFromDatabaseOffline() throws Exception {
		store("first");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Online, the notification is posted before the service's handleIntent returns.
		Robolectric.buildIntentService(NotificationService.class, null).create().handleIntent();
		List<String> daily = page("dailyinspirationalquotes");
		// The notification text is expected to be the last line of that page file.
		assertEquals(daily.get(daily.size() - 1), shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(5, QuoteManager.getInstance(app).getQuotes().size());

		offline();
		// Offline, the text is expected to be second, the quote stored last.
		store("second");
		Robolectric.buildIntentService(NotificationService.class, null).create().handleIntent();
		// Read at id 0 again: the offline notification is expected to replace the online one.
		Notification notification = shadowOf(nm).getNotification(0);
		assertEquals("Quote of the day", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("second", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void adViewGetsARequest() {
		MainActivity activity = launch();
		// AdView.loadAd sets a light grey background, so a background shows loadAd was called.
		assertNotNull(activity.findViewById(R.id.adView).getBackground());
	}

	@Test
	public void configStoresSettingsAndRefusesANullContext() {
		Config.putInt("count", 3, app);
		Config.putBoolean("on", true, app);
		Config.putString("name", "quote", app);
		assertEquals(3, Config.getInt("count", 0, app));
		assertTrue(Config.getBoolean("on", false, app));
		assertEquals("quote", Config.getString("name", null, app));
		try {
			// A null context must throw IllegalArgumentException; reaching the next line fails the
			// test.
			Config.getInt("count", 0, null);
			throw new AssertionError("a null context was accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
