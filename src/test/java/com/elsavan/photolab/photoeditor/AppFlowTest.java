/*
 * Robolectric tests that walk the app's screens in order: welcome, editor, then the text, paint
 * and share screens. The first test only checks that every screen survives a second pause after
 * resume, then stop and destroy, and that a copy of the image is saved to external storage. The
 * second test runs with storage removed. It follows one pixel's inverted colour from the editor's
 * filter, through painting, to the framed share image.
 */
package com.elsavan.photolab.photoeditor;

import static com.elsavan.photolab.photoeditor.Screens.assertColor;
import static com.elsavan.photolab.photoeditor.Screens.follow;
import static com.elsavan.photolab.photoeditor.Screens.idle;
import static com.elsavan.photolab.photoeditor.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

	@Test
	public void everyScreenOpensPausesResumesAndCloses() {
		// Storage is mounted before the welcome screen is built, because the copy checked at the
		// end is looked for under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		welcome.get().findViewById(R.id.last_image_btn).performClick();
		ActivityController<MainActivity> editor = follow(welcome.get(), MainActivity.class);
		editor.get().findViewById(R.id.text).performClick();
		ActivityController<TextDialog> text = follow(editor.get(), TextDialog.class);
		editor.get().findViewById(R.id.btn_paint).performClick();
		ActivityController<FingerPaintActivity> paint = follow(editor.get(), FingerPaintActivity.class);
		editor.get().findViewById(R.id.done).performClick();
		ActivityController<ShareImageActivity> share = follow(editor.get(), ShareImageActivity.class);

		// Each screen is paused, resumed and paused again before it stops, so its resume code runs
		// after a pause as well as after creation.
		for (ActivityController<?> screen : Arrays.asList(welcome, editor, text, paint, share)) {
			screen.pause().resume().pause().stop().destroy();
		}
		File copy = new File(Environment.getExternalStorageDirectory(), "Photo Lab/Photo_Lab_1.png");
		assertTrue(copy.length() > 0);
	}

	@Test
	public void withoutExternalStorageAPhotoGoesThroughEditorAndPaintToShare() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// AsyncTask work then runs at once on the test thread, so the effect below has run before
		// the photo is read back.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.last_image_btn).performClick();
		MainActivity editor = follow(welcome, MainActivity.class).get();
		Bitmap photo = shown(editor.findViewById(R.id.mainPhoto));
		// The expected colour inverts each channel of the photo pixel at (75, 75), as the invert
		// effect does; for example (100, 150, 200) becomes (155, 105, 55).
		int inverted = Color.rgb(255 - Color.red(photo.getPixel(75, 75)),
				255 - Color.green(photo.getPixel(75, 75)), 255 - Color.blue(photo.getPixel(75, 75)));

		editor.findViewById(R.id.filter).performClick();
		editor.findViewById(R.id.effect_invert).performClick();
		idle();
		assertColor(inverted, shown(editor.findViewById(R.id.mainPhoto)).getPixel(75, 75));

		editor.findViewById(R.id.btn_paint).performClick();
		FingerPaintActivity paint = follow(editor, FingerPaintActivity.class).get();
		paint.findViewById(R.id.done).performClick();
		MainActivity painted = follow(paint, MainActivity.class).get();
		String painting = painted.getIntent().getStringExtra("ImageUri");
		// With no external storage, the painted image must come back as a path inside the app's
		// files folder.
		assertTrue(painting.startsWith(painted.getFilesDir().getPath()));
		assertColor(inverted, shown(painted.findViewById(R.id.mainPhoto)).getPixel(100, 100));

		painted.findViewById(R.id.done).performClick();
		ShareImageActivity share = follow(painted, ShareImageActivity.class).get();
		Bitmap framed = shown(share.findViewById(R.id.imageView));
		// The share image is expected to be black at its corner and still inverted at (100, 100),
		// so whatever the share screen adds covers only the edge.
		assertEquals(Color.BLACK, framed.getPixel(0, 0));
		assertColor(inverted, framed.getPixel(100, 100));
	}
}
