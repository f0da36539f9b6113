/*
 * Drives the finger paint screen on a navy photo stored as Photo_Lab.jpg in the files folder.
 * Strokes are made from synthetic touches on the drawing view, then undo, redo and the colour
 * dialog are used. Both the view as drawn and the image that Done hands back to the editor are
 * sampled along each stroke.
 */
package com.elsavan.photolab.photoeditor;

import static com.elsavan.photolab.photoeditor.Screens.assertColor;
import static com.elsavan.photolab.photoeditor.Screens.bands;
import static com.elsavan.photolab.photoeditor.Screens.idle;
import static com.elsavan.photolab.photoeditor.Screens.save;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FingerPaintActivityTest {

	private static final int NAVY = Color.rgb(0, 0, 128);

	private FingerPaintActivity paint;
	private View drawing;

	/**
	 * The stroke runs from x 20 to x 120, so the sample at x 70 lies mid-stroke, clear of both
	 * ends.
	 */
	private void stroke(float y) {
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70, y, 0));
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, y, 0));
		drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, y, 0));
	}

	/** What the paint screen shows at x 70 on the line y of each stroke. */
	private void assertShown(int... colors) {
		Bitmap shown = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
		drawing.draw(new Canvas(shown));
		assertStrokes(shown, colors);
	}

	private static void assertStrokes(Bitmap image, int... colors) {
		for (int i = 0; i < colors.length; i++) {
			assertColor(colors[i], image.getPixel(70, 50 + 100 * i));
		}
	}

	@Test
	public void undoTakesBackTheLastStrokeRedoPutsItBackAndTheNextStrokeShows() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Photo_Lab.jpg");
		save(bands(100, 100, NAVY), photo);
		paint = Robolectric.buildActivity(FingerPaintActivity.class,
				new Intent().putExtra("ImageUri", photo.getPath())).setup().get();
		ViewGroup container = paint.findViewById(R.id.mainContainer);
		// The drawing view is expected to be the container's first child.
		drawing = container.getChildAt(0);

		stroke(50);
		stroke(150);
		// Both strokes show white, the colour used before any colour is chosen.
		assertShown(Color.WHITE, Color.WHITE);
		paint.findViewById(R.id.btnUndo).performClick();
		assertShown(Color.WHITE, NAVY);
		paint.findViewById(R.id.btnRedo).performClick();
		assertShown(Color.WHITE, Color.WHITE);
		paint.findViewById(R.id.btnUndo).performClick();
		paint.findViewById(R.id.btnColor).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		stroke(250);
		assertShown(Color.WHITE, NAVY, Color.BLUE);

		paint.findViewById(R.id.done).performClick();
		Intent back = shadowOf(paint).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The saved file under ImageUri must hold the same three lines as the screen.
		assertStrokes(BitmapFactory.decodeFile(back.getStringExtra("ImageUri")), Color.WHITE, NAVY, Color.BLUE);
	}
}
