package com.elsavan.photolab.photoeditor;

/** The editor's sticker gallery: MainActivity's stickerIds. */
public class StickerAdapter extends DrawableAdapter {

	public StickerAdapter(MainActivity activity) {
		// Reads stickerIds now, so the array must be set before this is made.
		super(activity, activity.stickerIds);
	}
}
