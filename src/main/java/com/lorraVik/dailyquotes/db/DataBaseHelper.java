/*
 * Creates the app's SQLite database with one quotes table whose _id SQLite assigns, and gives
 * every caller the same helper through a synchronized getInstance.
 */
package com.lorraVik.dailyquotes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite helper. The first context given is kept; later ones are ignored.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Package-visible so QuoteManager can name the table in its queries.
	 */
	static final String TABLE_QUOTES = "quotes";
	private static DataBaseHelper instance = null;

	private DataBaseHelper(Context context) {
		super(context, "daily_quotes.db", null, 1);
	}

	public static synchronized DataBaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Quote is NOT NULL, so a row with null text is refused.
		db.execSQL("CREATE TABLE " + TABLE_QUOTES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Quote TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
