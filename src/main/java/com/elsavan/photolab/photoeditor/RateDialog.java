package com.elsavan.photolab.photoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Asks the user to rate the app. "Rate" opens the app's store page and sets the "flage"
 * preference, after which the share screen no longer asks; "Later" only closes the dialog.
 */
public class RateDialog extends AlertDialog {

	public RateDialog(final Activity activity) {
		super(activity);
		setTitle(R.string.rate_title);
		setMessage(activity.getString(R.string.rate_message));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.rate), (dialog, which) -> {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())));
			// Set only after the store page is started; commit writes the flag synchronously.
			PreferenceManager.getDefaultSharedPreferences(activity).edit()
					.putBoolean("flage", true).commit();
		});
		// With no listener the button only dismisses the dialog.
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.later), (OnClickListener) null);
	}
}
