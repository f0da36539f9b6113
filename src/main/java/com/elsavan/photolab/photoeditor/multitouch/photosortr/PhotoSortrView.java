package com.elsavan.photolab.photoeditor.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elsavan.photolab.photoeditor.layer.Layer;

import java.util.ArrayList;

/**
 * Shows the editor's layers over the photo, the last on top. One finger drags the topmost layer
 * under it; two fingers scale and rotate it, or only scale it after centerKeyPressed.
 */
public class PhotoSortrView extends View {

	/**
	 * loadLayers shares the caller's list rather than copying it.
	 */
	private ArrayList<Layer> layers = new ArrayList<Layer>();
	private Layer touched;
	private boolean scaleOnly;
	private int lastCount;
	private float lastX;
	private float lastY;
	private float lastSpan;
	private float lastAngle;

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the whole list; a layer not placed before goes to the centre. */
	public void loadLayers(Context context, ArrayList<Layer> layers) {
		this.layers = layers;
		for (Layer layer : layers) {
			if (!layer.isPlaced()) {
				// Uses the view's current size; before layout that is 0 by 0.
				layer.moveTo(getWidth() / 2f, getHeight() / 2f);
			}
		}
	}

	/** Switches two-finger gestures between scale-and-rotate and scale-only. */
	public void centerKeyPressed() {
		scaleOnly = !scaleOnly;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Layer layer : layers) {
			layer.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = null;
			// Searched from last to first, so the topmost layer under the finger wins.
			for (int i = layers.size() - 1; i >= 0 && touched == null; i--) {
				if (layers.get(i).contains(event.getX(), event.getY())) {
					touched = layers.get(i);
				}
			}
			remember(event);
			// Returning false when no layer is hit means the rest of this gesture is not delivered
			// here.
			return touched != null;
		case MotionEvent.ACTION_MOVE:
			// A move right after a finger came or went only notes where the fingers now are.
			if (touched != null && event.getPointerCount() == lastCount) {
				if (lastCount == 1) {
					touched.moveBy(event.getX() - lastX, event.getY() - lastY);
				} else {
					// Ratio of the new finger distance to the last: 100 to 120 pixels scales by
					// 1.2.
					touched.scaleBy(span(event) / lastSpan);
					if (!scaleOnly) {
						// The change in the angle of the line between fingers, in degrees; with y
						// growing downward this is clockwise, like Layer's angle.
						touched.rotateBy(angle(event) - lastAngle);
					}
				}
				invalidate();
			}
			remember(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Makes the next move only remember, so a stale span or position never causes a jump.
			lastCount = 0;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = null;
			break;
		}
		return true;
	}

	private void remember(MotionEvent event) {
		lastCount = event.getPointerCount();
		lastX = event.getX();
		lastY = event.getY();
		// Span and angle need a second pointer, so they are read only then.
		if (lastCount > 1) {
			lastSpan = span(event);
			lastAngle = angle(event);
		}
	}

	/**
	 * Only the first two fingers count.
	 */
	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
