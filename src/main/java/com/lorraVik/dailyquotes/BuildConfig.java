package com.lorraVik.dailyquotes;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
