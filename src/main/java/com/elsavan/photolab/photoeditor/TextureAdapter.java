package com.elsavan.photolab.photoeditor;

/** The editor's texture gallery: MainActivity's textureIds. */
public class TextureAdapter extends DrawableAdapter {

	public TextureAdapter(MainActivity activity) {
		// Reads textureIds now, so the array must be set before this is made.
		super(activity, activity.textureIds);
	}
}
