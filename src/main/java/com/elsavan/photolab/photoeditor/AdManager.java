package com.elsavan.photolab.photoeditor;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the ad banner helper: no ad network is reached here, so adView stays null and
 * each activity's lifecycle code skips it.
 */
public class AdManager {

	/**
	 * Left null by the constructor, so lifecycle code must check it first.
	 */
	public AdView adView;

	public AdManager(Activity activity) {
	}
}
