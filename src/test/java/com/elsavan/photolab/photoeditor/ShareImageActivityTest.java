/*
 * Tests the share screen that the editor opens when the user is done. Most cases reach it through
 * share(), which starts the editor on a plain blue photo and follows its done button; the first
 * builds the screen directly from a saved file. The cases cover the photo still showing when its
 * folder can't be made, the back button's rate dialog and its "flage" preference, the
 * toast-then-leave back behaviour once rated, and the share and back buttons.
 */
package com.elsavan.photolab.photoeditor;

import static com.elsavan.photolab.photoeditor.Screens.assertColor;
import static com.elsavan.photolab.photoeditor.Screens.bands;
import static com.elsavan.photolab.photoeditor.Screens.editor;
import static com.elsavan.photolab.photoeditor.Screens.follow;
import static com.elsavan.photolab.photoeditor.Screens.idle;
import static com.elsavan.photolab.photoeditor.Screens.save;
import static com.elsavan.photolab.photoeditor.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

	/** Done in the editor, as the user leaves it for the share screen. */
	private static ShareImageActivity share() throws Exception {
		MainActivity editor = editor(bands(60, 60, Color.BLUE));
		editor.findViewById(R.id.done).performClick();
		return follow(editor, ShareImageActivity.class).get();
	}

	@Test
	public void withoutItsFolderNoCopyIsSavedButThePhotoIsShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		// A plain file under the app's name sits where its folder would be, so that folder can't
		// be made; the test checks only that the photo still shows.
		new File(storage, RuntimeEnvironment.getApplication().getString(R.string.app_name)).createNewFile();
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Photo_Lab.jpg");
		save(bands(60, 60, Color.BLUE), photo);
		ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class,
				new Intent().putExtra("Image", photo.getPath())).setup().get();
		// (30, 30) is the centre of the 60 by 60 photo, and assertColor allows for the loss from
		// saving as JPEG.
		assertColor(Color.BLUE, shown(share.findViewById(R.id.imageView)).getPixel(30, 30));
	}

	@Test
	public void theFirstBackAsksForARatingUntilRatedThenToastsAndTheSecondLeaves() throws Exception {
		ShareImageActivity share = share();
		share.onBackPressed();
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate instanceof RateDialog);
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains the main looper so work queued by the click has run before the started activity
		// and the preference are read.
		idle();
		Intent store = shadowOf(share).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.elsavan.photolab.photoeditor"), store.getData());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(share).getBoolean("flage", false));

		// Preferences outlive the first screen within the test, so with "flage" set this second
		// screen shows no dialog.
		ShareImageActivity later = share();
		later.onBackPressed();
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		// The first back only toasts; the screen stays open until the second.
		assertFalse(later.isFinishing());
		later.onBackPressed();
		follow(later, WelcomeActivity.class);
		assertTrue(later.isFinishing());
	}

	@Test
	public void laterClosesTheDialogAndTheButtonsShareTheImageOrGoBack() throws Exception {
		ShareImageActivity share = share();
		share.onBackPressed();
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(rate.isShowing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(share).getBoolean("flage", false));

		share.findViewById(R.id.otherButton).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// The chooser carries the send intent as its EXTRA_INTENT, and the stream it sends must be
		// the "shareUri" extra that came with the editor's intent to this screen.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse(share.getIntent().getStringExtra("shareUri")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		share.findViewById(R.id.backButton).performClick();
		follow(share, WelcomeActivity.class);
		assertTrue(share.isFinishing());
	}
}
