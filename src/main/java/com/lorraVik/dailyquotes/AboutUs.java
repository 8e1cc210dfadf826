package com.lorraVik.dailyquotes;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * A short text about the app, opened from the main screen's menu.
 */
public class AboutUs extends SherlockActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.dailyMotivationTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
	}
}
