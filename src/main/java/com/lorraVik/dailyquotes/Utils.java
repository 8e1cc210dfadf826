package com.lorraVik.dailyquotes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/**
	 * True when the device has a connected active network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows the quote in a dialog whose Share button hands it as plain text to another app.
	 */
	public static void showDialog(final Context context, final String quote) {
		new AlertDialog.Builder(context)
		.setMessage(quote)
		.setPositiveButton("Share", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, quote);
				context.startActivity(Intent.createChooser(share, "Share quote via"));
			}
		})
		.setNegativeButton("Close", null)
		.show();
	}
}
