/*
 * Drives the editor screen on small generated photos. Every effect button must change the photo.
 * The texture, frame and sticker galleries must lay their drawables over it. Done must save an
 * image that includes a sticker, the text screen must return a font that becomes a layer, and back
 * and cancel must leave. MainActivity.layers is static, so tests check its size after adding one
 * item to a fresh editor. That checks that each editor starts with an empty list.
 */
package com.elsavan.photolab.photoeditor;

import static com.elsavan.photolab.photoeditor.Screens.assertColor;
import static com.elsavan.photolab.photoeditor.Screens.bands;
import static com.elsavan.photolab.photoeditor.Screens.editor;
import static com.elsavan.photolab.photoeditor.Screens.follow;
import static com.elsavan.photolab.photoeditor.Screens.idle;
import static com.elsavan.photolab.photoeditor.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final int ORANGE = Color.rgb(224, 138, 60);

	@Test
	public void filterShowsEachEffectAndAClickAppliesItToTheWholePhoto() throws Exception {
		// AsyncTask work runs inline, so each effect has finished once its click and idle return.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity editor = editor(bands(60, 60, Color.RED, Color.DKGRAY, Color.CYAN, Color.WHITE));
		ImageView mainPhoto = editor.findViewById(R.id.mainPhoto);
		Bitmap photo = shown(mainPhoto);
		editor.findViewById(R.id.filter).performClick();
		ViewGroup effects = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.horizontalScrollView)).getChildAt(0);
		// Twenty-one effect buttons are expected, each showing a 90-pixel-wide preview.
		assertEquals(21, effects.getChildCount());
		for (int i = 0; i < effects.getChildCount(); i++) {
			ImageView effect = (ImageView) effects.getChildAt(i);
			assertEquals(90, shown(effect).getWidth());
			effect.performClick();
			idle();
			Bitmap filtered = shown(mainPhoto);
			assertEquals(photo.getWidth(), filtered.getWidth());
			// sameAs compares size, config and pixels, so every effect must change at least one
			// pixel. The failing effect's resource name becomes the message.
			assertFalse(editor.getResources().getResourceEntryName(effect.getId()), filtered.sameAs(photo));
			// The original is restored so that each effect is applied to the unfiltered photo, not
			// on top of the previous effect.
			mainPhoto.setImageBitmap(photo);
		}
	}

	@Test
	public void galleriesLayTexturesAndFramesOverThePhotoAndAddStickers() throws Exception {
		MainActivity editor = editor(bands(60, 60, ORANGE));
		Gallery textures = editor.findViewById(R.id.galleryTexture);
		Gallery frames = editor.findViewById(R.id.galleryFrames);
		Gallery stickers = editor.findViewById(R.id.galleryStickers);
		assertEquals(editor.textureIds.length, textures.getAdapter().getCount());
		assertEquals(editor.frameIds.length, frames.getAdapter().getCount());
		assertEquals(editor.stickerIds.length, stickers.getAdapter().getCount());

		ImageView texture = editor.findViewById(R.id.textureImageview);
		editor.findViewById(R.id.texture).performClick();
		textures.performItemClick(null, 3, 3);
		// Position 3 shows texture_3 at 40% alpha; position 0 clears the view, so the first
		// gallery item means none.
		assertEquals(0.4f, texture.getAlpha(), 0);
		assertEquals(pixel(editor, R.drawable.texture_3, 0), shown(texture).getPixel(0, 0));
		textures.performItemClick(null, 0, 0);
		assertEquals(Color.TRANSPARENT, shown(texture).getPixel(0, 0));

		ImageView frame = editor.findViewById(R.id.frameImageview);
		editor.findViewById(R.id.frame).performClick();
		frames.performItemClick(null, 35, 35);
		// Frame positions map to drawables by number, so position 35 shows pl_frame_35; position 0
		// again clears the view.
		assertEquals(pixel(editor, R.drawable.pl_frame_35, 0), shown(frame).getPixel(0, 0));
		frames.performItemClick(null, 0, 0);
		assertEquals(Color.TRANSPARENT, shown(frame).getPixel(0, 0));

		editor.findViewById(R.id.stickers).performClick();
		stickers.performItemClick(null, 60, 60);
		assertEquals(1, MainActivity.layers.size());
	}

	@Test
	public void aStickerIsInTheImageThatDoneSaves() throws Exception {
		MainActivity editor = editor(bands(60, 60, ORANGE));
		editor.findViewById(R.id.stickers).performClick();
		((Gallery) editor.findViewById(R.id.galleryStickers)).performItemClick(null, 0, 0);
		editor.findViewById(R.id.done).performClick();
		String saved = shadowOf(editor).getNextStartedActivity().getStringExtra("Image");
		Bitmap image = BitmapFactory.decodeFile(saved);
		// The saved image's centre must hold the sticker drawable's pixel at (32, 32), while a
		// point near the corner keeps the orange photo.
		assertColor(pixel(editor, R.drawable.sticker_1, 32), image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
		assertColor(ORANGE, image.getPixel(5, 5));

		MainActivity next = editor(bands(60, 60, ORANGE));
		next.findViewById(R.id.stickers).performClick();
		((Gallery) next.findViewById(R.id.galleryStickers)).performItemClick(null, 1, 1);
		// A second editor adding one sticker must hold one layer, not two, so the first editor's
		// sticker is gone.
		assertEquals(1, MainActivity.layers.size());
	}

	@Test
	public void theTextDialogReturnsATextInTheChosenFontThatBecomesALayer() throws Exception {
		MainActivity editor = editor(bands(60, 60, ORANGE));
		editor.findViewById(R.id.text).performClick();
		// The request is only peeked, so follow can still open the same TextDialog, and
		// receiveResult can later pair the result with this request.
		Intent asked = shadowOf(editor).peekNextStartedActivityForResult().intent;
		TextDialog dialog = follow(editor, TextDialog.class).get();
		EditText text = dialog.findViewById(R.id.tvw);
		Typeface first = text.getTypeface();
		((Gallery) dialog.findViewById(R.id.fontGalley)).setSelection(2);
		idle();
		// Selecting font 2 must change the edit box's typeface. B sets bold and N clears it.
		assertNotEquals(first, text.getTypeface());
		dialog.findViewById(R.id.btnB).performClick();
		assertTrue(text.getTypeface().isBold());
		dialog.findViewById(R.id.btnN).performClick();
		assertFalse(text.getTypeface().isBold());
		text.setText("Hi");
		dialog.findViewById(R.id.btnApply).performClick();

		Intent result = shadowOf(dialog).getResultIntent();
		String[] fonts = dialog.getResources().getStringArray(R.array.FontFamily);
		// The result names the font by its entry in R.array.FontFamily, at the selected position,
		// which is the same order that FontAdapter uses.
		assertEquals(fonts[2], result.getStringExtra("textTypeface"));
		shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, result);
		assertEquals(1, MainActivity.layers.size());
	}

	@Test
	public void cancelLeavesTheEditorAndBackLeavesItOnTheSecondPress() throws Exception {
		MainActivity editor = editor(bands(60, 60, ORANGE));
		editor.onBackPressed();
		// The first back press only shows a toast. The second finishes the editor and opens
		// WelcomeActivity.
		assertEquals("press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		follow(editor, WelcomeActivity.class);
		assertTrue(editor.isFinishing());

		MainActivity again = editor(bands(60, 60, ORANGE));
		again.findViewById(R.id.cancel).performClick();
		assertTrue(again.isFinishing());
	}

	/**
	 * Decodes the drawable and reads its pixel at (xy, xy), the reference that shown images are
	 * compared with.
	 */
	private static int pixel(Activity activity, int drawable, int xy) {
		return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(xy, xy);
	}
}
