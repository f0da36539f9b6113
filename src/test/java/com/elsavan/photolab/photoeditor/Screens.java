package com.elsavan.photolab.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Moves through the app's screens as the system would, and reads what they show. */
final class Screens {

	private Screens() {
	}

	/** Opens the screen that the given one started last. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> to) {
		// Robolectric's lookup removes the intent it returns and gives the most recently started
		// one, so each start can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(to, intent).setup();
	}

	/** Opens the editor on the photo, as the welcome screen does without external storage. */
	static MainActivity editor(Bitmap photo) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Photo_Lab.jpg");
		save(photo, file);
		Intent intent = new Intent().putExtra("ImageUri", file.getPath());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** A photo of equal upright bands, one per colour, left to right. */
	static Bitmap bands(int width, int height, int... colors) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// The product comes before the division, so with width 300 and three colours
				// columns 0 to 99 take the first colour, 100 to 199 the second and 200 to 299 the
				// third. An empty colour list throws here.
				bitmap.setPixel(x, y, colors[x * colors.length / width]);
			}
		}
		return bitmap;
	}

	static void save(Bitmap bitmap, File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Even at quality 100 JPEG changes colours slightly, which is why assertColor allows
			// some error.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	static Bitmap shown(ImageView view) {
		// A view showing anything other than a BitmapDrawable fails here with a
		// ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static void idle() {
		// Runs the work queued on the main looper, such as what a dialog button posts, before the
		// test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Compares colours within what JPEG keeps. */
	static void assertColor(int expected, int actual) {
		int error = Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		// The channel errors are summed and alpha is ignored: 15 off in each channel gives 45 and
		// passes.
		assertTrue(String.format("expected #%08X, was #%08X", expected, actual), error < 48);
	}
}
