package com.elsavan.photolab.photoeditor;

/** The editor's frame gallery: MainActivity's frameIds. */
public class FrameAdapter extends DrawableAdapter {

	public FrameAdapter(MainActivity activity) {
		// Reads frameIds now, so the array must be set before this is made.
		super(activity, activity.frameIds);
	}
}
