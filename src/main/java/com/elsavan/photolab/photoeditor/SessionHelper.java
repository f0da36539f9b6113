package com.elsavan.photolab.photoeditor;

import android.app.Activity;

/**
 * Stand-in for the ad session helper: no ad network is reached here, so each step does nothing.
 */
public class SessionHelper {

	/**
	 * Every method is empty, so callers may call them in any order.
	 */
	public SessionHelper(Activity activity) {
	}

	public void load() {
	}

	public void start() {
	}

	public void stop() {
	}

	public void release() {
	}
}
