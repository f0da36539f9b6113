/*
 * Wraps a bitmap as a Layer, so its size at scale 1 is the bitmap's pixel size.
 */
package com.elsavan.photolab.photoeditor.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A sticker or a text, laid over the photo as a bitmap. */
public class BitmapLayer extends Layer {

	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public BitmapLayer(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public float getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public float getHeight() {
		return bitmap.getHeight();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Half-size offsets put the bitmap's centre on the origin, where Layer.draw has already
		// moved, turned and scaled the canvas.
		canvas.drawBitmap(bitmap, -getWidth() / 2, -getHeight() / 2, paint);
	}
}
