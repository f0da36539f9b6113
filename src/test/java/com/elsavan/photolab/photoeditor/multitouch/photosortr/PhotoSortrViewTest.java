/*
 * Tests the multitouch layer view by feeding it MotionEvents made in code. load() adds a 100 by 20
 * layer and reloads the whole list into a 300 by 300 view. touch() makes one event with a finger
 * per coordinate pair, and pinch() runs a full two-finger gesture. Layer positions are then read
 * through contains().
 */
package com.elsavan.photolab.photoeditor.multitouch.photosortr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.elsavan.photolab.photoeditor.layer.BitmapLayer;
import com.elsavan.photolab.photoeditor.layer.Layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoSortrViewTest {

	private final PhotoSortrView view = new PhotoSortrView(RuntimeEnvironment.getApplication(), null);
	private final ArrayList<Layer> layers = new ArrayList<Layer>();

	/** A layer 100 wide and 20 high, loaded into a 300 by 300 view, so it lies at (150, 150). */
	private Layer load() {
		Layer layer = new BitmapLayer(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888));
		layers.add(layer);
		view.layout(0, 0, 300, 300);
		// Every earlier layer is passed again with the new one, which is why a moved layer must
		// keep its place across reloads.
		view.loadLayers(view.getContext(), layers);
		return layer;
	}

	/** An event of the given action with one finger per x, y pair. */
	private void touch(int action, float... xy) {
		int count = xy.length / 2;
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void pinch(float... fromAndTo) {
		touch(MotionEvent.ACTION_DOWN, fromAndTo[0], fromAndTo[1]);
		// The pointer index in the action bits marks finger 1 as the one going down.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				fromAndTo[0], fromAndTo[1], fromAndTo[2], fromAndTo[3]);
		touch(MotionEvent.ACTION_MOVE, fromAndTo[0], fromAndTo[1], fromAndTo[2], fromAndTo[3]);
		touch(MotionEvent.ACTION_MOVE, fromAndTo[4], fromAndTo[5], fromAndTo[6], fromAndTo[7]);
		touch(MotionEvent.ACTION_UP, fromAndTo[4], fromAndTo[5]);
	}

	@Test
	public void oneFingerDragsTheTopmostLayerUnderItAndReloadingKeepsItsPlace() {
		Layer below = load();
		Layer top = load();
		// (190, 150) lies in both layers, which span x 100 to 200 and y 140 to 160, and the
		// later-loaded one is dragged. Moving by (50, 50) puts it at x 150 to 250, y 190 to 210.
		touch(MotionEvent.ACTION_DOWN, 190, 150);
		touch(MotionEvent.ACTION_MOVE, 240, 200);
		touch(MotionEvent.ACTION_UP, 240, 200);
		assertTrue(top.contains(245, 200));
		assertFalse(top.contains(150, 150));
		assertTrue(below.contains(150, 150));

		Layer added = load();
		assertTrue(top.contains(245, 200));
		assertTrue(added.contains(150, 150));

		// A drag from (20, 20) starts on no layer. The new layer still covers x = 101, just inside
		// the left edge at 100 where loading put it.
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		assertTrue(added.contains(101, 150));
	}

	@Test
	public void twoFingersScaleAndRotateUntilTheCentreKeyLeavesOnlyScaling() {
		Layer layer = load();
		// The fingers go from 20 apart horizontally to 40 apart vertically: twice the size and a
		// quarter turn, so the layer spans y 50 to 250 and x 130 to 170.
		pinch(140, 150, 160, 150, 150, 130, 150, 170);
		assertTrue(layer.contains(150, 245));
		assertFalse(layer.contains(240, 150));

		view.centerKeyPressed();
		// With scaling only, a pinch from 40 apart vertically to 40 apart horizontally changes
		// nothing. A second centre key press turns rotation back on, and the same pinch lays the
		// layer flat so it reaches x = 240.
		pinch(150, 130, 150, 170, 130, 150, 170, 150);
		assertTrue(layer.contains(150, 245));
		assertFalse(layer.contains(240, 150));
		view.centerKeyPressed();
		pinch(150, 130, 150, 170, 130, 150, 170, 150);
		assertTrue(layer.contains(240, 150));
	}
}
