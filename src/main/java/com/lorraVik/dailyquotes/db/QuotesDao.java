package com.lorraVik.dailyquotes.db;

/**
 * One stored quote: its row id and its text.
 */
public class QuotesDao {
	public long _id;
	public String Quote;
}
