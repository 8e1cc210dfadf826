/*
 * Main screen: shows stored quotes newest first, fetches fresh quotes from two web pages in the
 * background, stores the new ones and rebuilds the list. With no stored quotes a placeholder text
 * view takes the list's place, saying either that there is no network or to wait. Each launch also
 * loads a banner ad and reschedules a daily alarm broadcast to AlarmReceiver. Both displayFromDb
 * and the fetch task build a new ListAdapter from QuoteManager's rows, ordered by getStringList.
 */
package com.lorraVik.dailyquotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorraVik.dailyquotes.db.DataBaseHelper;
import com.lorraVik.dailyquotes.db.QuoteManager;
import com.lorraVik.dailyquotes.db.QuotesDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends SherlockActivity {
	private static final String NO_INTERNET_TEXT = "Unable to access internet :(\n\n\nSleep is for people with no internet. \nGet some, or go to sleep.";
	ListView lvQuotes;
	TextView mainTextView;
	Context context;
	QuoteManager quoteManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views the layout creates.
		setTheme(R.style.dailyMotivationTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		DataBaseHelper.getInstance(getApplicationContext());

		displayAd();
		lvQuotes = (ListView)findViewById(R.id.lv_quotes);
		mainTextView = (TextView)findViewById(R.id.main_screen_textview);
		setNotificationAlarms();
		quoteManager = QuoteManager.getInstance(context);
		
		// The placeholder shows only when the database has no quotes; if the network is up, the
		// fetch below later replaces it with the list.
		if(!displayFromDb()){
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/strawberry_muffins.ttf");
			mainTextView.setTypeface(typeface);
			mainTextView.setVisibility(View.VISIBLE);
			lvQuotes.setVisibility(View.GONE);
			if(!Utils.isNetworkAvailable(this)){	
				mainTextView.setText(NO_INTERNET_TEXT);
			}else{
				mainTextView.setText("wait a sec...");

		}
		}
		// The network is checked again here, so the fetch also runs when stored quotes are already
		// on screen.
		if(Utils.isNetworkAvailable(this)){
			ParseURL parse = new ParseURL();
			parse.execute("http://www.dailyinspirationalquotes.in/");
		}
		

		lvQuotes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("jordan", "=== on long click");
				// The quote is read from whichever adapter is current, so it matches the list
				// built by the last load.
				String quote = (String) parent.getAdapter().getItem(position);
				Utils.showDialog(MainActivity.this, quote);
				return false;
			}
		});

	}

	private void displayAd() {
		AdView mAdView = (AdView) findViewById(R.id.adView);
	     Settings.Secure.getString(getContentResolver(),
                 Settings.Secure.ANDROID_ID); 
	       AdRequest adRequest = new AdRequest.Builder().build();
	       
	       mAdView.loadAd(adRequest);
		
	}

	private boolean displayFromDb() {
		// Returns true and installs a fresh adapter only when the database holds at least one
		// quote; an empty table leaves the list view untouched.
		List<QuotesDao> list = quoteManager.getQuotes();
		boolean isContentAvail = false;
		if (list.size() == 0){
			isContentAvail = false;
		}else{
			List<String> myList = getStringList(list);
			isContentAvail = true;
			final ListAdapter adapter = new ListAdapter(MainActivity.this, myList);
			lvQuotes.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		return isContentAvail;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every item reports true as handled; only the about item opens a screen.
		if(R.id.about == item.getItemId()){
			startActivity(new Intent(this, AboutUs.class));
		}
		return true;
	}

	/**
	 * timeToTrigger is the time left until 08:00 tomorrow. For example, at 20:00 it is 08:00 today
	 * + 24h − now = 12h = 43,200,000 ms. The alarm uses elapsed time: it first fires that long from
	 * now, then every day.
	 */
	private void setNotificationAlarms() {
		Intent myIntent = new Intent(getApplicationContext(),AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
		Calendar calFuture = Calendar.getInstance();
		calFuture.set(Calendar.HOUR_OF_DAY, 8);
		calFuture.set(Calendar.MINUTE, 0);
		calFuture.set(Calendar.SECOND, 0);

		Calendar calCurrent = Calendar.getInstance();
		// At 06:00 the formula gives 08:00 today + 24h − 06:00 = 26 hours, so the first alarm
		// comes at the next day's 08:00, not today's.
		long timeToTrigger = (calFuture.getTimeInMillis() 
				+ AlarmManager.INTERVAL_DAY) - calCurrent.getTimeInMillis();                    
		Log.d("setNotificationAlarms", "Setting alarms here for time ::"+timeToTrigger);
		AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Cancelling with an equal PendingIntent first means a relaunch reschedules the alarm
		// instead of stacking a second one.
		am.cancel(pendingIntent);
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeToTrigger, AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	private class ParseURL extends AsyncTask<String, Void, List<String>> {

		/**
		 * Runs off the UI thread and reads two pages in order, each with a 60-second timeout; any
		 * failure ends the run but returns what was collected, and a failure on the first page
		 * skips the second.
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
				// From the first page, an anchor counts only if it has a title attribute and a
				// child carrying alt; that alt text becomes the quote.
				Elements links = doc.select("a");
				for(Element link: links){
					Elements children = link.children();
					Log.d("JSwA", "class name ["+children+"]");
					// children is a set of elements. hasAttr is true if any child has alt, and attr
					// returns the first such child's value.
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

					// From the second page, an anchor's text is kept when its parent's whole class
					// attribute equals title, ignoring case, so a parent with more classes is
					// skipped.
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
		 * Runs on the UI thread after the fetch; it swaps the placeholder for the list, stores
		 * fetched quotes not already in the database, then reloads the rows so the list shows old
		 * and new together.
		 */
		@Override
		protected void onPostExecute(final List<String> listQuotes) {
			super.onPostExecute(listQuotes);
			Log.d("onReceive", "post exec::"+listQuotes);
			List<QuotesDao> list = quoteManager.getQuotes();
			// With nothing fetched and nothing stored, the placeholder stays and tells of the failure.
			if(listQuotes.isEmpty() && list.isEmpty()){
				mainTextView.setText(NO_INTERNET_TEXT);
				return;
			}
			mainTextView.setVisibility(View.GONE);
			lvQuotes.setVisibility(View.VISIBLE);

			List<String> myList = getStringList(list);
			for(String quote:listQuotes){
				QuotesDao dao = new QuotesDao();
				dao.Quote=quote;
				if(!myList.contains(quote)){
					quoteManager.addQuote(dao);
				}
			}
			List<QuotesDao> newList = quoteManager.getQuotes();
			List<String> newListString = getStringList(newList);
			ListAdapter adapter = new ListAdapter(MainActivity.this, newListString);
			lvQuotes.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	// Newest quotes first
	public static List<String> getStringList(List<QuotesDao> list) {
		List<String> newListString = new ArrayList<String>();
		// Walks the rows from last to first: rows A, B, C become C, B, A; an empty list gives an
		// empty result.
		for (int i=list.size()-1;i>-1;i--) {
			QuotesDao dao = list.get(i);
			newListString.add(dao.Quote);
			Log.d("", dao._id+"--------quote from db::"+dao.Quote);
		}
		return newListString;
	}
}
