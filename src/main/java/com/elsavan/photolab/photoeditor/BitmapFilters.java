package com.elsavan.photolab.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The editor's photo effects. Each returns a new bitmap of the source's size with every pixel's
 * alpha kept, and leaves the source untouched.
 */
public class BitmapFilters {

	/** Gives a pixel's new colour from its red, green and blue. */
	private interface PixelFilter {
		int filter(int red, int green, int blue);
	}

	/** Gives a channel's new value; rgb caps it to 0..255. */
	private interface ChannelFilter {
		int filter(int value);
	}

	/**
	 * Weights sum to 10, so flat areas keep their colour; a lone white pixel in black gives 255 *
	 * 2 / 10 = 51.
	 */
	public static Bitmap smooth(Bitmap src) {
		return convolve(src, new int[] { 1, 1, 1, 1, 2, 1, 1, 1, 1 }, 10, 0);
	}

	/** Sharpens: each pixel less the mean of its neighbours. */
	public static Bitmap meanRemove(Bitmap src) {
		// Weights sum to 1, so flat areas come out unchanged.
		return convolve(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	public static Bitmap emboss(Bitmap src) {
		// Weights sum to 0, so flat areas become grey 128 and only diagonal change shows.
		return convolve(src, new int[] { -1, 0, 0, 0, 0, 0, 0, 0, 1 }, 1, 128);
	}

	public static Bitmap engrave(Bitmap src) {
		// Weights sum to 0, so flat areas become grey 95.
		return convolve(src, new int[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	public static Bitmap gamma(Bitmap src) {
		// Leaves 0 and 255 fixed and lifts the middle: 40 becomes about 91.
		return channels(src, v -> (int) Math.round(255 * Math.pow(v / 255.0, 1 / 1.8)));
	}

	public static Bitmap brightness(Bitmap src) {
		// Results over 255 are capped by rgb: 200 becomes 255.
		return channels(src, v -> v + 60);
	}

	public static Bitmap contrast(Bitmap src) {
		// Stretches about 128 by 1.5: 40 becomes -4, capped to 0, and 200 becomes 236.
		return channels(src, v -> (v - 128) * 3 / 2 + 128);
	}

	public static Bitmap invert(Bitmap src) {
		return channels(src, v -> 255 - v);
	}

	/** Rounds each channel down to a step of 32. */
	public static Bitmap colorDepth(Bitmap src) {
		// For example, 150 becomes 128 and 200 becomes 192.
		return channels(src, v -> v / 32 * 32);
	}

	/** Doubles each channel's distance from the pixel's grey. */
	public static Bitmap saturation(Bitmap src) {
		return pixels(src, (r, g, b) -> {
			int grey = grey(r, g, b);
			// For (100, 150, 200) the grey is 140, so red becomes 60 and blue becomes 260, capped
			// to 255; a grey pixel stays the same.
			return rgb(2 * r - grey, 2 * g - grey, 2 * b - grey);
		});
	}

	/** Mixes 30% of a warm orange into each pixel. */
	public static Bitmap tint(Bitmap src) {
		return pixels(src, (r, g, b) -> rgb((r * 7 + 255 * 3) / 10, (g * 7 + 128 * 3) / 10, b * 7 / 10));
	}

	public static Bitmap grayscale(Bitmap src) {
		// Factors of 1 leave the grey as it is.
		return sepia(src, 1, 1, 1);
	}

	/** The pixel's grey scaled per channel by the three factors, capped at 255. */
	public static Bitmap sepia(Bitmap src, double red, double green, double blue) {
		return pixels(src, (r, g, b) -> {
			int grey = grey(r, g, b);
			// The casts truncate: a grey of 140 with factor 0.12 gives 16.
			return rgb((int) (grey * red), (int) (grey * green), (int) (grey * blue));
		});
	}

	/** Keeps of each pixel only what the given colour has. */
	public static Bitmap shading(Bitmap src, int color) {
		// The AND also touches alpha, but keepAlpha restores the source's alpha afterwards.
		return pixels(src, (r, g, b) -> Color.rgb(r, g, b) & color);
	}

	/** Sprinkles white specks over about one pixel in twenty. */
	public static Bitmap flea(Bitmap src) {
		// A new Random on each call, so the specks fall differently every time.
		Random random = new Random();
		return pixels(src, (r, g, b) -> random.nextInt(20) == 0 ? Color.WHITE : Color.rgb(r, g, b));
	}

	/** Black and white: white where the pixel's grey is at least 128. */
	public static Bitmap black(Bitmap src) {
		return pixels(src, (r, g, b) -> grey(r, g, b) >= 128 ? Color.WHITE : Color.BLACK);
	}

	/** Clears the pixels outside corners rounded by an eighth of the shorter side. */
	public static Bitmap roundCorner(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = read(src);
		// For a 32 by 32 bitmap the radius is 4.
		float radius = Math.min(width, height) / 8f;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// How far the pixel centre lies past the start of a corner arc; zero away from the
				// corners, so only corner pixels can be cleared.
				float dx = Math.max(0, Math.abs(x + 0.5f - width / 2f) - (width / 2f - radius));
				float dy = Math.max(0, Math.abs(y + 0.5f - height / 2f) - (height / 2f - radius));
				if (dx * dx + dy * dy > radius * radius) {
					// Clears alpha as well as colour.
					pixels[y * width + x] = Color.TRANSPARENT;
				}
			}
		}
		return write(pixels, width, height);
	}

	/** A 3x3 kernel, row by row; neighbours beyond the edge repeat the edge pixel. */
	private static Bitmap convolve(Bitmap src, int[] kernel, int divisor, int offset) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] in = read(src);
		int[] out = new int[in.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					// k / 3 picks the row and k % 3 the column, each offset by -1; clamp repeats
					// the edge pixel.
					int p = in[clamp(y + k / 3 - 1, height - 1) * width + clamp(x + k % 3 - 1, width - 1)];
					r += Color.red(p) * kernel[k];
					g += Color.green(p) * kernel[k];
					b += Color.blue(p) * kernel[k];
				}
				// Divides, then adds the offset, then caps; alpha comes from the centre pixel.
				out[y * width + x] = keepAlpha(in[y * width + x],
						rgb(r / divisor + offset, g / divisor + offset, b / divisor + offset));
			}
		}
		return write(out, width, height);
	}

	private static Bitmap channels(Bitmap src, ChannelFilter filter) {
		return pixels(src, (r, g, b) -> rgb(filter.filter(r), filter.filter(g), filter.filter(b)));
	}

	private static Bitmap pixels(Bitmap src, PixelFilter filter) {
		int[] pixels = read(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// The filter sees only red, green and blue, and keepAlpha puts the source alpha back.
			pixels[i] = keepAlpha(p, filter.filter(Color.red(p), Color.green(p), Color.blue(p)));
		}
		return write(pixels, src.getWidth(), src.getHeight());
	}

	private static int[] read(Bitmap src) {
		// Row-major with a stride of the width, the layout write expects.
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	private static Bitmap write(int[] pixels, int width, int height) {
		// Always ARGB_8888, whatever the source's config.
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int keepAlpha(int source, int color) {
		return (source & 0xFF000000) | (color & 0x00FFFFFF);
	}

	/**
	 * Weights sum to 1000, so the result stays in 0..255; (100, 150, 200) gives 140.
	 */
	private static int grey(int r, int g, int b) {
		return (r * 299 + g * 587 + b * 114) / 1000;
	}

	private static int rgb(int r, int g, int b) {
		return Color.rgb(clamp(r, 255), clamp(g, 255), clamp(b, 255));
	}

	/**
	 * Also bounds neighbour coordinates, with max as the last index.
	 */
	private static int clamp(int value, int max) {
		return Math.max(0, Math.min(max, value));
	}
}
