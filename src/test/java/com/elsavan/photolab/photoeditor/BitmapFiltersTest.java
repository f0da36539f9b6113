/*
 * Checks BitmapFilters on tiny bitmaps built from colour lists, against values worked by hand from
 * each filter's formula. Colour effects use a three-pixel row whose third pixel is half
 * transparent. Convolutions use a flat 2 by 2 image and a white dot on black. roundCorner and flea
 * use a flat 32 by 32 block.
 */
package com.elsavan.photolab.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapFiltersTest {

	private static final int BLUE_GREY = Color.rgb(100, 150, 200);
	private static final int DARK = Color.rgb(40, 50, 60);

	/**
	 * The height is the colour count divided by the width, so the count must be a multiple of the
	 * width.
	 */
	private static Bitmap pixels(int width, int... colors) {
		return Bitmap.createBitmap(colors, width, colors.length / width, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void colourEffectsFollowTheirRulesKeepAlphaAndLeaveTheSource() {
		Bitmap src = pixels(3, BLUE_GREY, DARK, Color.argb(0x80, 100, 150, 200));
		// The grey of (100, 150, 200) is (29900 + 88050 + 22800) / 1000 = 140.
		assertEquals(Color.rgb(140, 140, 140), BitmapFilters.grayscale(src).getPixel(0, 0));
		// 140 times 1.5, 0.6 and 0.12 gives 210, 84 and 16.8, truncated to 16.
		assertEquals(Color.rgb(210, 84, 16), BitmapFilters.sepia(src, 1.5, 0.6, 0.12).getPixel(0, 0));
		// 140 times 2.45 and 2.1 gives 343 and 294, which rgb caps at 255.
		assertEquals(Color.rgb(168, 255, 255), BitmapFilters.sepia(src, 1.2, 2.45, 2.1).getPixel(0, 0));
		assertEquals(Color.rgb(155, 105, 55), BitmapFilters.invert(src).getPixel(0, 0));
		// 100, 150 and 200 round down to 96, 128 and 192, the nearest lower multiples of 32.
		assertEquals(Color.rgb(96, 128, 192), BitmapFilters.colorDepth(src).getPixel(0, 0));
		// AND with yellow clears blue; AND with cyan clears red.
		assertEquals(Color.rgb(100, 150, 0), BitmapFilters.shading(src, Color.YELLOW).getPixel(0, 0));
		assertEquals(Color.rgb(0, 150, 200), BitmapFilters.shading(src, Color.CYAN).getPixel(0, 0));
		// The grey of DARK is 48150 / 1000 = 48, below 128, so it turns black, while 140 turns
		// white.
		assertEquals(Color.WHITE, BitmapFilters.black(src).getPixel(0, 0));
		assertEquals(Color.BLACK, BitmapFilters.black(src).getPixel(1, 0));

		assertTrue(Color.red(BitmapFilters.brightness(src).getPixel(1, 0)) > 40);
		assertTrue(Color.red(BitmapFilters.gamma(src).getPixel(1, 0)) > 40);
		// Contrast maps red 40 to (40 - 128) * 3 / 2 + 128 = -4, capped to 0, and blue 200 to 236.
		assertTrue(Color.red(BitmapFilters.contrast(src).getPixel(1, 0)) < 40);
		assertTrue(Color.blue(BitmapFilters.contrast(src).getPixel(0, 0)) > 200);
		int saturated = BitmapFilters.saturation(src).getPixel(0, 0);
		// The red channel gives 2 * 100 - 140 = 60; blue gives 260, capped to 255. A grey pixel
		// equals its own grey, so it stays unchanged.
		assertTrue(Color.red(saturated) < 100 && Color.blue(saturated) > 200);
		assertEquals(Color.GRAY, BitmapFilters.saturation(pixels(1, Color.GRAY)).getPixel(0, 0));
		// Tint gives red (700 + 765) / 10 = 146.
		assertTrue(Color.red(BitmapFilters.tint(src).getPixel(0, 0)) > 100);

		for (Bitmap out : new Bitmap[] { BitmapFilters.invert(src), BitmapFilters.tint(src),
				BitmapFilters.emboss(src), BitmapFilters.flea(src), BitmapFilters.roundCorner(src) }) {
			assertEquals(3, out.getWidth());
			// Pixel (2, 0) is the half-transparent one, so each filter must keep its alpha of
			// 0x80.
			assertEquals(0x80, Color.alpha(out.getPixel(2, 0)));
		}
		assertEquals(BLUE_GREY, src.getPixel(0, 0));
	}

	@Test
	public void convolutionsLeaveFlatAreasAndRepeatTheEdge() {
		Bitmap flat = pixels(2, DARK, DARK, DARK, DARK);
		// On a flat image each kernel's weights sum to its divisor, 10 for smooth and 1 for
		// meanRemove. Emboss and engrave sum to 0, which leaves only their offsets of 128 and 95.
		assertEquals(DARK, BitmapFilters.smooth(flat).getPixel(0, 0));
		assertEquals(DARK, BitmapFilters.meanRemove(flat).getPixel(1, 1));
		assertEquals(Color.rgb(128, 128, 128), BitmapFilters.emboss(flat).getPixel(0, 1));
		assertEquals(Color.rgb(95, 95, 95), BitmapFilters.engrave(flat).getPixel(1, 0));

		int b = Color.BLACK;
		Bitmap dot = pixels(3, b, b, b, b, Color.WHITE, b, b, b, b);
		// At the dot, smooth gives 2 * 255 / 10 = 51. At the corner (0, 0), clamping lets the dot
		// appear only under the last weight of 1, which gives 25.
		assertEquals(Color.rgb(51, 51, 51), BitmapFilters.smooth(dot).getPixel(1, 1));
		assertEquals(Color.rgb(25, 25, 25), BitmapFilters.smooth(dot).getPixel(0, 0));
		assertEquals(Color.WHITE, BitmapFilters.meanRemove(dot).getPixel(1, 1));
		// Beside the dot, meanRemove subtracts 255 from black, and the result is capped to 0.
		assertEquals(Color.BLACK, BitmapFilters.meanRemove(dot).getPixel(0, 1));
		// At (0, 0) emboss adds the dot through its last weight: 255 + 128 is capped at 255.
		assertEquals(Color.rgb(255, 255, 255), BitmapFilters.emboss(dot).getPixel(0, 0));
	}

	@Test
	public void roundCornerClearsOnlyTheCornersAndFleaOnlyAddsWhiteSpecks() {
		// At 32 by 32 the radius is 4. For pixel (0, 0), dx = dy = 15.5 - 12 = 3.5, and 24.5 > 16,
		// so it is cleared. For (2, 2), dx = dy = 1.5, 4.5 in all, so it stays. For (0, 16), dy is
		// 0, so it stays.
		int[] grey = new int[32 * 32];
		java.util.Arrays.fill(grey, DARK);
		Bitmap rounded = BitmapFilters.roundCorner(pixels(32, grey));
		assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
		assertEquals(Color.TRANSPARENT, rounded.getPixel(31, 31));
		assertEquals(DARK, rounded.getPixel(0, 16));
		assertEquals(DARK, rounded.getPixel(2, 2));

		Bitmap fleas = BitmapFilters.flea(pixels(32, grey));
		int white = 0;
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				int p = fleas.getPixel(x, y);
				assertTrue(p == DARK || p == Color.WHITE);
				white += p == Color.WHITE ? 1 : 0;
			}
		}
		// About 1024 / 20, roughly 51 specks, are expected; the bound allows up to 204.
		assertTrue(white > 0 && white < 32 * 32 / 5);
	}
}
