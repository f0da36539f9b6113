/*
 * Tests the welcome screen's ways into the editor and its share buttons. A gallery pick or a
 * camera shot is answered through answer(), which hands back the result and runs CropImage, and
 * the editor started afterwards must show the square centre of PHOTO. A file that isn't an image
 * must stop at the crop. The Google+ and share-with buttons are checked for the intents they send,
 * and the options menu for its first item.
 */
package com.elsavan.photolab.photoeditor;

import static com.elsavan.photolab.photoeditor.Screens.assertColor;
import static com.elsavan.photolab.photoeditor.Screens.bands;
import static com.elsavan.photolab.photoeditor.Screens.follow;
import static com.elsavan.photolab.photoeditor.Screens.save;
import static com.elsavan.photolab.photoeditor.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/** Red, green and blue thirds: the centred square is the green one. */
	private static final Bitmap PHOTO = bands(300, 100, Color.RED, Color.GREEN, Color.BLUE);

	/**
	 * A fresh welcome screen, set up before each test.
	 */
	private WelcomeActivity welcome;

	@Before
	public void open() {
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	/** Hands the result to the welcome screen as the asked screen would, and runs the crop. */
	private Activity answer(Intent data) {
		// The picker or camera request is taken first and answered with RESULT_OK and the given
		// data; follow then checks that the crop was started.
		IntentForResult asked = shadowOf(welcome).getNextStartedActivityForResult();
		shadowOf(welcome).receiveResult(asked.intent, Activity.RESULT_OK, data);
		Activity crop = follow(welcome, eu.janmuller.android.simplecropimage.CropImage.class).get();
		// The crop finishes inside its own onCreate, so its result code and intent are already
		// set; they go back to the welcome screen under the crop's own for-result request.
		shadowOf(welcome).receiveResult(shadowOf(welcome).getNextStartedActivityForResult().intent,
				shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return crop;
	}

	private void assertEditorShowsTheGreenSquare() {
		// A square cut from the 300 by 100 photo is 100 by 100, taken from x = 100 to 199. That is
		// the green third, since bands picks colour index x * 3 / 300. Pixels at x 3 and 96 check
		// that both edges are green, so the cut is centred.
		Bitmap shown = shown(follow(welcome, MainActivity.class).get().findViewById(R.id.mainPhoto));
		assertEquals(100, shown.getWidth());
		assertEquals(100, shown.getHeight());
		assertColor(Color.GREEN, shown.getPixel(3, 50));
		assertColor(Color.GREEN, shown.getPixel(96, 50));
	}

	@Test
	public void aPickedPhotoReachesTheEditorAsItsCentredSquare() throws Exception {
		File picked = new File(welcome.getCacheDir(), "picked.jpg");
		save(PHOTO, picked);
		welcome.findViewById(R.id.btn_gallery).performClick();
		answer(new Intent().setData(Uri.fromFile(picked)));
		assertEditorShowsTheGreenSquare();
	}

	@Test
	public void aPickedFileThatIsNoImageIsCancelledByTheCrop() throws Exception {
		// Text can't be decoded as a bitmap, so the crop has no image and keeps its result at
		// RESULT_CANCELED.
		File picked = new File(welcome.getCacheDir(), "notes.txt");
		try (FileWriter out = new FileWriter(picked)) {
			out.write("no image");
		}
		welcome.findViewById(R.id.btn_gallery).performClick();
		Activity crop = answer(new Intent().setData(Uri.fromFile(picked)));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		// nothing was started after the pick
		assertEquals(Intent.ACTION_PICK, shadowOf(welcome).getNextStartedActivity().getAction());
	}

	@Test
	public void withoutExternalStorageTheCameraWritesThroughTheProvider() throws Exception {
		welcome.findViewById(R.id.btn_camera).performClick();
		// peek leaves the request queued so answer() can still take it.
		Uri output = shadowOf(welcome).peekNextStartedActivityForResult().intent
				.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
		// Writes the photo through the content resolver at the provider URI, where the camera
		// would write it.
		try (OutputStream camera = welcome.getContentResolver().openOutputStream(output)) {
			PHOTO.compress(Bitmap.CompressFormat.JPEG, 100, camera);
		}
		// A camera answers with no data intent.
		answer(null);
		assertEditorShowsTheGreenSquare();
	}

	@Test
	public void googlePlusSendsItsIntentOrSaysItIsNotInstalled() {
		// With activity checking on, starting an intent that nothing resolves throws, so the
		// missing Google+ app shows up as the toast.
		shadowOf(welcome.getApplication()).checkActivities(true);
		welcome.findViewById(R.id.googleplus).performClick();
		assertEquals("Google+ is not installed in your device", ShadowToast.getTextOfLatestToast());

		Intent share = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus").setType("text/plain");
		ResolveInfo plus = new ResolveInfo();
		plus.activityInfo = new ActivityInfo();
		plus.activityInfo.packageName = "com.google.android.apps.plus";
		plus.activityInfo.name = "Share";
		// Registers an activity for this exact intent so the second click can start it;
		// filterEquals then matches action, package and type.
		shadowOf(welcome.getPackageManager()).addResolveInfoForIntent(share, plus);
		welcome.findViewById(R.id.googleplus).performClick();
		Intent sent = shadowOf(welcome).getNextStartedActivity();
		assertTrue(sent.filterEquals(share));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.elsavan.photolab.photoeditor"));
	}

	@Test
	public void shareWithSendsTheLinkAsTextAndTheMenuOpens() {
		welcome.findViewById(R.id.sharewith).performClick();
		Intent sent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.elsavan.photolab.photoeditor"));
		// onCreateOptionsMenu fills this menu directly, and its first item must be the settings
		// action.
		RoboMenu menu = new RoboMenu(welcome);
		assertTrue(welcome.onCreateOptionsMenu(menu));
		assertEquals(welcome.getString(R.string.action_settings), menu.getItem(0).getTitle());
	}
}
