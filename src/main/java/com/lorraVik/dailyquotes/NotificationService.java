/*
 * Handles each start request on the IntentService worker thread by posting one notification with a
 * quote and then vibrating. Offline, it picks the last stored quote; online, it calls its own
 * fetch task's two methods directly, stores fetched quotes not yet in the database and picks the
 * last stored quote after that. The notification opens MainActivity and clears itself when tapped.
 */
package com.lorraVik.dailyquotes;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorraVik.dailyquotes.db.QuoteManager;
import com.lorraVik.dailyquotes.db.QuotesDao;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NotificationService extends IntentService {

	public NotificationService() {
		super("NotificationService");
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("GcmBroadcastReceiver", "onHandleIntent sendNotification");
		// With no stored quotes the offline branch posts nothing, though the phone still vibrates
		// below.
		if(!Utils.isNetworkAvailable(this)){	
			QuoteManager quoteManager = QuoteManager.getInstance(this);
			List<QuotesDao> list = quoteManager.getQuotes();
			List<String> myList = new ArrayList<String>();
			for (QuotesDao quotesDao : list) {
				myList.add(quotesDao.Quote);
			}
			if(myList.size()>0){
				// Takes the last element in the order getQuotes returns; the inner task's
				// getStringList keeps that order, so both branches pick the same end.
				sendNotification(myList.get(myList.size()-1));
			}
		}else{
			// The fetch runs here on the service's worker thread, so the notification is posted
			// before onHandleIntent returns and the service stops.
			ParseURL parse = new ParseURL();
			parse.onPostExecute(parse.doInBackground("http://www.dailyinspirationalquotes.in/"));
		}
		// Vibration follows either branch, whether or not a notification was posted.
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 500 milliseconds
		v.vibrate(500);

	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		NotificationManager mNotificationManager = (NotificationManager)
				getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), 0);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle("Quote of the day")
		.setStyle(new NotificationCompat.BigTextStyle()
		.bigText(msg))
		.setContentText(msg);

		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
		// Notification id 0 is reused, so each new quote replaces the previous notification rather
		// than adding another.
		mNotificationManager.notify(0, mBuilder.build());
	}
	private class ParseURL extends AsyncTask<String, Void, List<String>> {

		/**
		 * Same two-page scrape as MainActivity's task: 60-second timeouts, and any failure returns
		 * the quotes gathered so far, possibly none.
		 */
		@Override
		protected List<String> doInBackground(String... strings) {

			Document doc;
			List<String> quotesList = new ArrayList<String>();
			try {
				String quotesOfTheDayUrl = "http://www.brainyquote.com/quotes_of_the_day.html";
				Log.d("JSwa", "Connecting to [www.brainyquote.com.quotes_of_the_day.html]");
				
				doc = Jsoup.connect(quotesOfTheDayUrl)
						.timeout(60000)
						.get();
				Log.d("JSwa", "Connected to [www.brainyquote.com.quotes_of_the_day.html]");
				Elements links = doc.select("a");
				for(Element link: links){
					Elements children = link.children();
					Log.d("JSwA", "class name ["+children+"]");
					if(children.hasAttr("alt")){
						if(link.hasAttr("title")){
							quotesList.add(children.attr("alt"));
						}
					}
				}
						
				Log.d("JSwa", "Connecting to ["+strings[0]+"]");
				doc = Jsoup.connect(strings[0])
						.timeout(60000)
						.get();
				Log.d("JSwa", "Connected to ["+strings[0]+"]");
				Elements articles = doc.select("a");

				for (Element item : articles) {

					Element itemElement = item.parent();
					Log.d("JSwA", "class name ["+itemElement.className()+"]");

					if(itemElement.className().equalsIgnoreCase("title")){
						String quote = item.text();
						quotesList.add(quote);

					}

				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			return quotesList;
		}

		/**
		 * Touches no views, so running it off the main thread works; it stores each fetched quote
		 * not already stored, then reloads the rows to choose the quote.
		 */
		@Override
		protected void onPostExecute(final List<String> listQuotes) {
			super.onPostExecute(listQuotes);
			Log.d("onReceive", "post exec::"+listQuotes);
			QuoteManager quoteManager = QuoteManager.getInstance(getApplicationContext());


			List<QuotesDao> list = quoteManager.getQuotes();

			List<String> myList = getStringList(list);

			
			for(String quote:listQuotes){
				QuotesDao dao = new QuotesDao();
				dao.Quote=quote;
				if(!myList.contains(quote)){
					quoteManager.addQuote(dao);
				}
			}
			List<QuotesDao> newList = quoteManager.getQuotes();
			myList = getStringList(newList);

			// If both the fetch and storage are empty, no notification is posted.
			if(myList.size()>0){
				sendNotification(myList.get(myList.size()-1));
			}
		}
		/**
		 * Unlike MainActivity.getStringList this keeps storage order, so the last element stays
		 * the last row.
		 */
		public List<String> getStringList(List<QuotesDao> list) {
			List<String> newListString = new ArrayList<String>();
			for (QuotesDao quotesDao : list) {
				newListString.add(quotesDao.Quote);
			}
			return newListString;
		}
	}
}
