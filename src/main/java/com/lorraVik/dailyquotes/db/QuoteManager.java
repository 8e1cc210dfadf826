/*
 * Reads and writes quote rows through the shared DataBaseHelper, and is itself created once by a
 * synchronized getInstance. Reading builds a fresh QuotesDao list from every row in _id order;
 * adding inserts only the text, leaving the id to SQLite.
 */
package com.lorraVik.dailyquotes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one manager of stored quotes.
 */
public class QuoteManager {
	private static QuoteManager instance = null;
	private DataBaseHelper dataBaseHelper;

	private QuoteManager(Context context) {
		dataBaseHelper = DataBaseHelper.getInstance(context);
	}

	public static synchronized QuoteManager getInstance(Context context) {
		if (instance == null) {
			instance = new QuoteManager(context);
		}
		return instance;
	}

	/**
	 * Every stored quote in the order stored, oldest first.
	 */
	public List<QuotesDao> getQuotes() {
		List<QuotesDao> list = new ArrayList<QuotesDao>();
		Cursor cursor = dataBaseHelper.getReadableDatabase().query(DataBaseHelper.TABLE_QUOTES,
				new String[] { "_id", "Quote" }, null, null, null, null, "_id");
		try {
			// Positions 0 and 1 follow the projection: _id, then Quote.
			while (cursor.moveToNext()) {
				QuotesDao dao = new QuotesDao();
				dao._id = cursor.getLong(0);
				dao.Quote = cursor.getString(1);
				list.add(dao);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void addQuote(QuotesDao dao) {
		ContentValues values = new ContentValues();
		// The dao's _id is neither written nor updated with the new row's id.
		values.put("Quote", dao.Quote);
		dataBaseHelper.getWritableDatabase().insert(DataBaseHelper.TABLE_QUOTES, null, values);
	}
}
