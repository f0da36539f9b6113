package com.elsavan.photolab.photoeditor.layer;

import android.graphics.Canvas;

/**
 * Something laid over the photo: its centre, scale and angle there, and how it is drawn.
 */
public abstract class Layer {

	/**
	 * False until the first moveTo, so loadLayers centres a layer only once.
	 */
	private boolean placed;
	private float centerX;
	private float centerY;
	private float scale = 1;
	/** In degrees, clockwise. */
	private float angle;

	/** Width and height at scale 1. */
	public abstract float getWidth();

	public abstract float getHeight();

	/** Draws the content at scale 1 with its centre at the origin. */
	protected abstract void drawContent(Canvas canvas);

	public boolean isPlaced() {
		return placed;
	}

	public void moveTo(float x, float y) {
		centerX = x;
		centerY = y;
		placed = true;
	}

	public void moveBy(float dx, float dy) {
		moveTo(centerX + dx, centerY + dy);
	}

	public void scaleBy(float factor) {
		scale *= factor;
	}

	public void rotateBy(float degrees) {
		angle += degrees;
	}

	/** Whether the point of the view lies on this layer, however it is scaled and turned. */
	public boolean contains(float x, float y) {
		// Turns the point back by the layer's angle into the layer's own axes.
		double radians = Math.toRadians(-angle);
		float dx = x - centerX;
		float dy = y - centerY;
		// Then divides by scale so it compares with the unscaled size.
		double localX = (dx * Math.cos(radians) - dy * Math.sin(radians)) / scale;
		double localY = (dx * Math.sin(radians) + dy * Math.cos(radians)) / scale;
		return Math.abs(localX) <= getWidth() / 2 && Math.abs(localY) <= getHeight() / 2;
	}

	public void draw(Canvas canvas) {
		// Translate, rotate, scale in this order: the content scales and turns about its own
		// centre, then moves there; restore leaves the canvas as it was for the next layer.
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate(angle);
		canvas.scale(scale, scale);
		drawContent(canvas);
		canvas.restore();
	}
}
