package com.elsavan.photolab.photoeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The text dialog's font gallery: a sample word in each font of R.array.FontFamily, in its order,
 * so that a selected position indexes the same array.
 */
public class FontAdapter extends BaseAdapter {

	private final Context context;
	private final Typeface[] typefaces;

	public FontAdapter(Context context) {
		this.context = context;
		// Each entry is a font asset path.
		String[] fonts = context.getResources().getStringArray(R.array.FontFamily);
		typefaces = new Typeface[fonts.length];
		for (int i = 0; i < fonts.length; i++) {
			// Every font loads once here, so scrolling never rereads the assets.
			typefaces[i] = Typeface.createFromAsset(context.getAssets(), fonts[i]);
		}
	}

	@Override
	public int getCount() {
		return typefaces.length;
	}

	@Override
	public Object getItem(int position) {
		return typefaces[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		// Every item shows the same sample text; only the typeface differs.
		view.setText(R.string.text);
		view.setTextSize(24);
		view.setPadding(16, 0, 16, 0);
		// Position 2 selects the third FontFamily entry, the path the dialog returns.
		view.setTypeface(typefaces[position]);
		return view;
	}
}
