package com.elsavan.photolab.photoeditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows drawables as thumbnails in one of the editor's galleries, one per id and in the order of
 * the ids, so that a clicked position indexes the same array.
 */
class DrawableAdapter extends BaseAdapter {

	private final Context context;
	private final Integer[] ids;

	DrawableAdapter(Context context, Integer[] ids) {
		this.context = context;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable's resource id.
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so a click's id indexes ids too.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled view rather than making one per item.
		ImageView view = convertView == null ? new ImageView(context) : (ImageView) convertView;
		view.setImageResource(ids[position]);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// A fixed 90 by 90 cell; FIT_XY stretches each drawable to fill it.
		view.setLayoutParams(new Gallery.LayoutParams(90, 90));
		return view;
	}
}
