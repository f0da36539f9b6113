package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Google+ sharing, which no registry serves: the builder makes a plain share intent
 * with the type, the text and the link, addressed to the Google+ app, so that starting it fails
 * where that app is missing.
 */
public class PlusShare {

	public static class Builder {

		private final Intent intent = new Intent(Intent.ACTION_SEND)
				.setPackage("com.google.android.apps.plus");
		private CharSequence text = "";
		private Uri contentUrl;

		public Builder(Activity activity) {
		}

		public Builder setType(String type) {
			intent.setType(type);
			return this;
		}

		public Builder setText(CharSequence text) {
			this.text = text;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Intent getIntent() {
			return intent.putExtra(Intent.EXTRA_TEXT, contentUrl == null ? text : text + " " + contentUrl);
		}
	}
}
