/*
 * Runs the photo editor screen. onCreate decodes the image path from the "ImageUri" extra into
 * photoBitmap and shows it in mainPhoto, which sits under texture and frame image views and a
 * PhotoSortrView that draws movable sticker and text layers. Toolbar clicks in onClick call
 * hideTabs and then show one strip. They also set mode, which onItemClick uses to pick the id
 * array that a gallery position indexes, or they open the text dialog, whose result becomes a
 * bitmap layer. Filters run at full size in EffectTask, while the filter strip shows 90x90
 * previews. Paint and done first flatten the layout into photoFile with saveCanvas and then pass
 * that path on.
 */
package com.elsavan.photolab.photoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavan.photolab.photoeditor.layer.BitmapLayer;
import com.elsavan.photolab.photoeditor.layer.Layer;
import com.elsavan.photolab.photoeditor.multitouch.photosortr.PhotoSortrView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Set by each onCreate, so it always points at the most recently created editor.
	 */
	public static Activity activity;

	private RelativeLayout imageLayout;

	/**
	 * Static views that each onCreate reassigns. mainPhoto shows the current filtered photo, and
	 * the others are the filter preview thumbnails filled when the filter tab opens.
	 */
	static ImageView mainPhoto, frameView, textureView, smoothView, gammaView,
			meanRemoveView, grayscaleView, sepiaView, shadingCyanView,
			sepiaBlueView, tintView, saturationView, roundCornerView,
			embossView, shadingYellowView, sepiaGreenView, brightnessView,
			contrastView, invertView, shadingGreenView, engraveView, fleaView,
			blackView, colorDepth32View;

	private File photoFile;

	private int screenWidth;
	private Display display;

	/**
	 * Back needs two presses: the first clears this flag and shows a toast, the second leaves.
	 * Opening the filter, texture, frame or sticker strip sets it again, so a later back press
	 * again only warns. The text button leaves it as it is.
	 */
	private boolean exitArmed = true;

	private String text = null;

	/**
	 * Selects what a gallery tap does in onItemClick: 1 texture, 2 frame, 3 sticker, and any other
	 * value does nothing. hideTabs never resets it, so after the frame strip is used, mode stays 2
	 * while the filter strip is open.
	 */
	private int mode = 0;

	private SessionHelper sessionHelper;

	private Gallery galleryTexture, galleryFrame, galleryStickers;

	/**
	 * Lets the static addBitmapLayer hand an activity to photoSorter.loadLayers; it is only set at
	 * the end of onCreate.
	 */
	private static MainActivity instance;
	/**
	 * Static layer list; onCreate gives each editor a new one.
	 */
	public static ArrayList<Layer> layers = new ArrayList<Layer>();
	/**
	 * Static so the static addBitmapLayer can reach it without an instance.
	 */
	static PhotoSortrView photoSorter;

	private AdManager adManager;

	/**
	 * onItemClick indexes this array directly by gallery position, so the texture gallery's order
	 * must match it: position 0 is blank and positions 1 to 36 are texture_1 to texture_36, 37
	 * entries in all.
	 */
	Integer[] textureIds =
	{
			R.drawable.blank,
			R.drawable.texture_1,
			R.drawable.texture_2,
			R.drawable.texture_3,
			R.drawable.texture_4,
			R.drawable.texture_5,
			R.drawable.texture_6,
			R.drawable.texture_7,
			R.drawable.texture_8,
			R.drawable.texture_9,
			R.drawable.texture_10,
			R.drawable.texture_11,

			R.drawable.texture_12,
			R.drawable.texture_13,
			R.drawable.texture_14,
			R.drawable.texture_15,
			R.drawable.texture_16,
			R.drawable.texture_17,
			R.drawable.texture_18,
			R.drawable.texture_19,
			R.drawable.texture_20,
			R.drawable.texture_21,
			R.drawable.texture_22,
			R.drawable.texture_23,

			R.drawable.texture_24,
			R.drawable.texture_25,
			R.drawable.texture_26,
			R.drawable.texture_27,
			R.drawable.texture_28,
			R.drawable.texture_29,
			R.drawable.texture_30,
			R.drawable.texture_31,
			R.drawable.texture_32,
			R.drawable.texture_33,
			R.drawable.texture_34,
			R.drawable.texture_35,

			R.drawable.texture_36,
	};

	/**
	 * Indexed by frame gallery position in onItemClick. Position 0 is blank and 1 to 35 map to
	 * pl_frame_1 to pl_frame_35, 36 entries.
	 */
	Integer[] frameIds =
	{
			R.drawable.blank,
			R.drawable.pl_frame_1,
			R.drawable.pl_frame_2,
			R.drawable.pl_frame_3,
			R.drawable.pl_frame_4,
			R.drawable.pl_frame_5,
			R.drawable.pl_frame_6,
			R.drawable.pl_frame_7,
			R.drawable.pl_frame_8,
			R.drawable.pl_frame_9,
			R.drawable.pl_frame_10,
			R.drawable.pl_frame_11,

			R.drawable.pl_frame_12,
			R.drawable.pl_frame_13,
			R.drawable.pl_frame_14,
			R.drawable.pl_frame_15,
			R.drawable.pl_frame_16,
			R.drawable.pl_frame_17,
			R.drawable.pl_frame_18,
			R.drawable.pl_frame_19,
			R.drawable.pl_frame_20,
			R.drawable.pl_frame_21,
			R.drawable.pl_frame_22,
			R.drawable.pl_frame_23,

			R.drawable.pl_frame_24,
			R.drawable.pl_frame_25,
			R.drawable.pl_frame_26,
			R.drawable.pl_frame_27,
			R.drawable.pl_frame_28,
			R.drawable.pl_frame_29,
			R.drawable.pl_frame_30,
			R.drawable.pl_frame_31,
			R.drawable.pl_frame_32,
			R.drawable.pl_frame_33,
			R.drawable.pl_frame_34,
			R.drawable.pl_frame_35
	};

	/**
	 * Indexed by sticker gallery position. There is no blank entry here, so position 0 is
	 * sticker_1 and the array holds 61 ids.
	 */
	Integer[] stickerIds =
	{
			R.drawable.sticker_1,
			R.drawable.sticker_2,
			R.drawable.sticker_3,
			R.drawable.sticker_4,
			R.drawable.sticker_5,
			R.drawable.sticker_6,
			R.drawable.sticker_7,
			R.drawable.sticker_8,
			R.drawable.sticker_9,
			R.drawable.sticker_10,
			R.drawable.sticker_11,
			R.drawable.sticker_12,
			R.drawable.sticker_13,
			R.drawable.sticker_14,
			R.drawable.sticker_15,
			R.drawable.sticker_16,
			R.drawable.sticker_17,
			R.drawable.sticker_18,
			R.drawable.sticker_19,
			R.drawable.sticker_20,
			R.drawable.sticker_21,
			R.drawable.sticker_22,
			R.drawable.sticker_23,
			R.drawable.sticker_24,
			R.drawable.sticker_25,
			R.drawable.sticker_26,
			R.drawable.sticker_27,
			R.drawable.sticker_28,
			R.drawable.sticker_29,
			R.drawable.sticker_30,
			R.drawable.sticker_31,
			R.drawable.sticker_32,
			R.drawable.sticker_33,
			R.drawable.sticker_34,
			R.drawable.sticker_35,
			R.drawable.sticker_36,
			R.drawable.sticker_37,
			R.drawable.sticker_38,
			R.drawable.sticker_39,
			R.drawable.sticker_40,
			R.drawable.sticker_41,
			R.drawable.sticker_42,
			R.drawable.sticker_43,
			R.drawable.sticker_44,
			R.drawable.sticker_45,
			R.drawable.sticker_46,
			R.drawable.sticker_47,
			R.drawable.sticker_48,
			R.drawable.sticker_49,
			R.drawable.sticker_50,
			R.drawable.sticker_51,
			R.drawable.sticker_52,
			R.drawable.sticker_53,
			R.drawable.sticker_54,
			R.drawable.sticker_55,
			R.drawable.sticker_56,
			R.drawable.sticker_57,
			R.drawable.sticker_58,
			R.drawable.sticker_59,
			R.drawable.sticker_60,
			R.drawable.sticker_61
	};

	/**
	 * The unfiltered decoded photo. Every filter reads this and never writes it back, so effects
	 * do not stack: grayscale followed by sepia shows sepia of the original.
	 */
	private Bitmap photoBitmap = null;
	/**
	 * Rebuilt from photoBitmap each time the filter strip opens.
	 */
	private Bitmap scaledBitmap = null;
	static TextView textImageView;

	/**
	 * setContentView must come before every findViewById below. The session helper started here is
	 * stopped on each exit path: paint, cancel, done and the second back press.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		MainActivity.activity = this;

		adManager = new AdManager(this);

		sessionHelper = new SessionHelper(MainActivity.this);
		sessionHelper.start();

		photoSorter = (PhotoSortrView) findViewById(R.id.photoSorter);
		photoSorter.setVisibility(View.VISIBLE);
		display = ((WindowManager) getBaseContext()
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Stored for onStart, which sizes the image layout as a screenWidth-by-screenWidth square.
		screenWidth = display.getWidth();

		galleryTexture = (Gallery) findViewById(R.id.galleryTexture);
		galleryFrame = (Gallery) findViewById(R.id.galleryFrames);
		galleryStickers = (Gallery) findViewById(R.id.galleryStickers);

		textImageView = (TextView) findViewById(R.id.textImageview);

		mainPhoto = (ImageView) findViewById(R.id.mainPhoto);
		imageLayout = (RelativeLayout) findViewById(R.id.mainImageLayout);
		frameView = (ImageView) findViewById(R.id.frameImageview);
		textureView = (ImageView) findViewById(R.id.textureImageview);
		smoothView = (ImageView) findViewById(R.id.effect_smooth);

		gammaView = (ImageView) findViewById(R.id.effect_gamma);
		grayscaleView = (ImageView) findViewById(R.id.effect_grayscale);
		meanRemoveView = (ImageView) findViewById(R.id.effect_mean_remove);
		sepiaView = (ImageView) findViewById(R.id.effect_sepia);
		sepiaBlueView = (ImageView) findViewById(R.id.effect_sepia_blue);
		tintView = (ImageView) findViewById(R.id.effect_tint);
		roundCornerView = (ImageView) findViewById(R.id.effect_round_corner);
		embossView = (ImageView) findViewById(R.id.effect_emboss);
		shadingYellowView = (ImageView) findViewById(R.id.effect_sheding_yellow);

		shadingCyanView = (ImageView) findViewById(R.id.effect_sheding_cyan);
		sepiaGreenView = (ImageView) findViewById(R.id.effect_sepia_green);
		brightnessView = (ImageView) findViewById(R.id.effect_brightness);
		saturationView = (ImageView) findViewById(R.id.effect_saturation);
		contrastView = (ImageView) findViewById(R.id.effect_contrast);
		invertView = (ImageView) findViewById(R.id.effect_invert);
		shadingGreenView = (ImageView) findViewById(R.id.effect_sheding_green);
		engraveView = (ImageView) findViewById(R.id.effect_engrave);
		fleaView = (ImageView) findViewById(R.id.effect_flea);
		blackView = (ImageView) findViewById(R.id.effect_black);
		colorDepth32View = (ImageView) findViewById(R.id.effect_color_depth_32);

		galleryTexture.setSpacing(5);
		galleryTexture.setAdapter(new TextureAdapter(this));

		galleryFrame.setSpacing(5);
		galleryFrame.setAdapter(new FrameAdapter(this));

		galleryStickers.setSpacing(5);
		galleryStickers.setAdapter(new StickerAdapter(this));

		// The three galleries share one listener. onItemClick tells them apart by mode, not by the
		// parent view it receives.
		galleryTexture.setOnItemClickListener(this);
		galleryFrame.setOnItemClickListener(this);
		galleryStickers.setOnItemClickListener(this);

		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);
		findViewById(R.id.frame).setOnClickListener(this);
		findViewById(R.id.stickers).setOnClickListener(this);
		findViewById(R.id.text).setOnClickListener(this);
		findViewById(R.id.filter).setOnClickListener(this);
		findViewById(R.id.texture).setOnClickListener(this);
		findViewById(R.id.btn_paint).setOnClickListener(this);

		String photoLabPath = Environment.getExternalStorageDirectory()
				.toString();
		// The temp folder is created before the mount check runs.
		File folder = new File(photoLabPath + "/"
				+ getString(R.string.app_name) + "/temp");
		folder.mkdirs();
		File photoFolder;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			photoFolder = new File(photoLabPath + "/"
					+ getString(R.string.app_name) + "/temp/");
			// The stream opened on this placeholder file is closed unused, and photoFile is
			// reassigned right after.
			photoFile = new File(photoFolder, "TEMP_PHOTO_FILE_NAME");
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(photoFile);
				out.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
		// With or without mounted storage, the photo comes from the "ImageUri" extra, which must
		// be present or getExtras() fails. Layers of an earlier editor are not carried over.
		layers = new ArrayList<Layer>();
		photoFile = new File(getIntent().getExtras().getString("ImageUri"));
		photoBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
		mainPhoto.setImageBitmap(photoBitmap);

		// Assigned last, after layers is reset, so addBitmapLayer never sees a half-built editor.
		instance = this;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.btn_paint:
				// Disabling the cache first drops any stale drawing, so the cache that saveCanvas
				// enables again is rebuilt from the current photo, overlays and layers.
				imageLayout.setDrawingCacheEnabled(false);
				saveCanvas();
				Intent i = new Intent(this.getBaseContext(),
						FingerPaintActivity.class);
				// photoFile has just been overwritten with the flattened composite, so the paint
				// screen starts from the edited image. This activity is not finished here.
				i.putExtra("ImageUri", photoFile.getAbsolutePath());
				this.startActivity(i);
				sessionHelper.stop();

				break;

			case R.id.cancel:
				// Leaves without saving, so photoFile keeps whatever was last written to it.
				MainActivity.this.finish();
				sessionHelper.stop();

				break;

			// Order: stop the session, flatten to photoFile, start the share screen with both the
			// file URI and the absolute path, show the storage root in a toast, then finish.
			case R.id.done:
				sessionHelper.stop();

				imageLayout.setDrawingCacheEnabled(false);
				saveCanvas();
				Intent intent = new Intent(this.getBaseContext(),
						ShareImageActivity.class);

				if (Uri.fromFile(photoFile) != null)
				{

					String shareUri = Uri.fromFile(photoFile).toString();
					intent.putExtra("shareUri", shareUri);
				}
				intent.putExtra("Image", photoFile.getAbsolutePath());
				this.startActivity(intent);

				String photoLabPath = Environment
						.getExternalStorageDirectory()
						.toString();

				Toast.makeText(this.getApplicationContext(),
						"Save to:" + photoLabPath, Toast.LENGTH_LONG).show();
				this.finish();

				break;

			case R.id.filter:

				// All previews are computed on the UI thread every time this tab is opened, from a
				// fresh scaled copy of the original photo.
				exitArmed = true;
				hideTabs();
				findViewById(R.id.filter).setBackgroundResource(
						R.drawable.btn_filter_hover);
				findViewById(R.id.horizontalScrollView)
						.setVisibility(View.VISIBLE);
				// Previews are built from a 90x90 copy without filtering, so thumbnails of
				// non-square photos appear stretched.
				scaledBitmap = Bitmap.createScaledBitmap(photoBitmap, 90, 90, false);
				smoothView.setImageBitmap(BitmapFilters.smooth(scaledBitmap));

				gammaView.setImageBitmap(BitmapFilters.gamma(scaledBitmap));
				grayscaleView.setImageBitmap(BitmapFilters.grayscale(scaledBitmap));
				meanRemoveView.setImageBitmap(BitmapFilters.meanRemove(scaledBitmap));

				// These sepia argument triples are repeated in EffectTask.doInBackground, so a
				// preview and its full-size result use the same values only while both places stay
				// equal.
				sepiaView.setImageBitmap(BitmapFilters.sepia(scaledBitmap, 1.5,
						0.6, 0.12));
				sepiaBlueView.setImageBitmap(BitmapFilters.sepia(scaledBitmap,
						1.2, .87, 2.1));
				tintView.setImageBitmap(BitmapFilters.tint(scaledBitmap));
				roundCornerView.setImageBitmap(BitmapFilters
						.roundCorner(scaledBitmap));
				embossView.setImageBitmap(BitmapFilters.emboss(scaledBitmap));
				shadingYellowView.setImageBitmap(BitmapFilters.shading(
						scaledBitmap,
						Color.YELLOW));

				shadingCyanView.setImageBitmap(BitmapFilters.shading(scaledBitmap,
						Color.CYAN));
				sepiaGreenView.setImageBitmap(BitmapFilters.sepia(scaledBitmap,
						0.88, 2.45, 1.43));
				brightnessView
						.setImageBitmap(BitmapFilters.brightness(scaledBitmap));
				saturationView.setImageBitmap(BitmapFilters.saturation(scaledBitmap));
				contrastView.setImageBitmap(BitmapFilters.contrast(scaledBitmap));
				invertView.setImageBitmap(BitmapFilters.invert(scaledBitmap));
				shadingGreenView.setImageBitmap(BitmapFilters.shading(
						scaledBitmap,
						Color.GREEN));
				engraveView.setImageBitmap(BitmapFilters.engrave(scaledBitmap));

				fleaView.setImageBitmap(BitmapFilters.flea(scaledBitmap));
				blackView.setImageBitmap(BitmapFilters.black(scaledBitmap));
				colorDepth32View.setImageBitmap(BitmapFilters.colorDepth(scaledBitmap));

				break;

			case R.id.texture:

				exitArmed = true;
				hideTabs();
				// Makes gallery taps set the texture overlay until another strip changes mode.
				mode = 1;
				findViewById(R.id.texture).setBackgroundResource(
						R.drawable.btn_overlay_hover);
				findViewById(R.id.TextureScrollView).setVisibility(
						View.VISIBLE);

				break;

			case R.id.frame:
				exitArmed = true;
				hideTabs();
				mode = 2;
				findViewById(R.id.frame).setBackgroundResource(
						R.drawable.btn_frame_hover);
				findViewById(R.id.FrameScrollView).setVisibility(View.VISIBLE);

				break;

			// Unlike the other strip buttons, this case sets no hover background on the stickers
			// button.
			case R.id.stickers:

				exitArmed = true;
				hideTabs();
				mode = 3;
				findViewById(R.id.StickerScrollView).setVisibility(
						View.VISIBLE);

				break;

			case R.id.text:

				hideTabs();

				// Request code 1 is the only code onActivityResult handles, and only when the
				// result is RESULT_OK.
				Intent textIntent = new Intent(this, TextDialog.class);
				startActivityForResult(textIntent, 1);
				break;
		}
	}

	/**
	 * Each call starts its own EffectTask keyed on the view's id, and each finished task replaces
	 * mainPhoto's bitmap.
	 */
	public void buttonClicked(View v)
	{
		new EffectTask(v).execute();
	}

	/**
	 * Applies one full-size filter to photoBitmap off the UI thread, showing a progress dialog
	 * until the result is placed in mainPhoto.
	 */
	private final class EffectTask extends AsyncTask<Void, Integer, Bitmap>
	{
		View v;

		private ProgressDialog progressDialog;
		Bitmap photo;

		public EffectTask(View v)
		{
			this.v = v;
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
			// The dialog can be cancelled, but the listener only closes it. The task keeps running
			// and its result still replaces the photo.
			progressDialog = ProgressDialog
					.show(MainActivity.this, "",
							"working...", true, true,
							new DialogInterface.OnCancelListener()
							{
								@Override
								public final void onCancel(
										DialogInterface dialog)
								{
									dialog.cancel();
								}
							});
		}

		@Override
		protected final Bitmap doInBackground(Void... params)
		{
			// The clicked view's id picks the filter. An id that matches no branch leaves photo
			// null, which onPostExecute passes to setImageBitmap.
			if (v.getId() == R.id.effect_black)
			{
				photo = BitmapFilters.black(photoBitmap);
			}
			else if (v.getId() == R.id.effect_sheding_yellow)
			{
				photo = BitmapFilters
						.shading(photoBitmap, Color.YELLOW);

			}
			else if (v.getId() == R.id.effect_sheding_cyan)
			{
				photo = BitmapFilters.shading(photoBitmap, Color.CYAN);

			}
			else if (v.getId() == R.id.effect_sepia_green)
			{
				photo = BitmapFilters.sepia(photoBitmap, 0.88, 2.45, 1.43);

			}
			else if (v.getId() == R.id.effect_contrast)
			{
				photo = BitmapFilters.contrast(photoBitmap);

			}
			else if (v.getId() == R.id.effect_sepia_green)
			{
				photo = BitmapFilters.sepia(photoBitmap, 0.88, 2.45, 1.43);

			}
			else if (v.getId() == R.id.effect_sheding_cyan)
			{
				photo = BitmapFilters.shading(photoBitmap, Color.CYAN);

			}
			else if (v.getId() == R.id.effect_sheding_yellow)
			{
				photo = BitmapFilters
						.shading(photoBitmap, Color.YELLOW);

			}

			else if (v.getId() == R.id.effect_brightness)
			{
				photo = BitmapFilters.brightness(photoBitmap);

			}
			else if (v.getId() == R.id.effect_color_depth_32)
			{
				photo = BitmapFilters.colorDepth(photoBitmap);

			}
			else if (v.getId() == R.id.effect_emboss)
			{
				photo = BitmapFilters.emboss(photoBitmap);

			}
			else if (v.getId() == R.id.effect_engrave)
			{
				photo = BitmapFilters.engrave(photoBitmap);

			}
			else if (v.getId() == R.id.effect_flea)
			{
				photo = BitmapFilters.flea(photoBitmap);

			}
			else if (v.getId() == R.id.effect_gamma)
			{
				photo = BitmapFilters.gamma(photoBitmap);

			}
			else if (v.getId() == R.id.effect_grayscale)
			{
				photo = BitmapFilters.grayscale(photoBitmap);

			}
			else if (v.getId() == R.id.effect_invert)
			{
				photo = BitmapFilters.invert(photoBitmap);

			}
			else if (v.getId() == R.id.effect_mean_remove)
			{
				photo = BitmapFilters.meanRemove(photoBitmap);

			}
			else if (v.getId() == R.id.effect_round_corner)
			{
				photo = BitmapFilters.roundCorner(photoBitmap);

			}
			else if (v.getId() == R.id.effect_saturation)
			{
				photo = BitmapFilters.saturation(photoBitmap);

			}
			else if (v.getId() == R.id.effect_sepia)
			{
				photo = BitmapFilters.sepia(photoBitmap, 1.5, 0.6, 0.12);

			}
			else if (v.getId() == R.id.effect_sepia_blue)
			{
				photo = BitmapFilters.sepia(photoBitmap, 1.2, 0.87, 2.1);

			}
			else if (v.getId() == R.id.effect_smooth)
			{
				photo = BitmapFilters.smooth(photoBitmap);

			}
			else if (v.getId() == R.id.effect_sheding_green)
			{
				photo = BitmapFilters.shading(photoBitmap,
						Color.GREEN);

			}
			else if (v.getId() == R.id.effect_tint)
			{
				photo = BitmapFilters.tint(photoBitmap);

			}

			return photo;
		}

		@Override
		protected final void onPostExecute(Bitmap result)
		{
			super.onPostExecute(result);
			// The user may already have cancelled the dialog, so it is only closed if it is still
			// showing.
			if (progressDialog.isShowing())
			{
				progressDialog.cancel();
			}
			try
			{
				mainPhoto.setImageBitmap(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 1:
					try
					{
						// The text dialog returns the string as "text", a font asset path as
						// "textTypeface" and a colour int as "textColor". A missing asset or extra
						// throws into the empty catch below.
						text = data.getStringExtra("text");
						Typeface typeface = Typeface.createFromAsset(
								this.getAssets(), data.getExtras()
										.getString(
												"textTypeface"));

						Paint textPaint = new Paint();
						textPaint.setTextSize(100);
						textPaint.setColor(data.getExtras().getInt(
								"textColor"));
						textPaint.setTextAlign(Paint.Align.LEFT);
						textPaint.setTypeface(typeface);

						// Rounds the distance from the top to the baseline to the nearest pixel.
						// For example, an ascent of -92.8 gives 93.3, truncated to 93, so the
						// glyph tops touch row 0. Glyph parts lower than the fixed 150-pixel
						// height are cut off.
						int baseline = (int) (-textPaint.ascent() + 0.5f);
						// Width is the measured text, rounded up, and height is fixed at 150. An
						// empty string gives width 0, createBitmap throws, and the empty catch
						// below drops the text silently.
						Bitmap image = Bitmap.createBitmap((int) Math.ceil(textPaint.measureText(text)),
								150, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(image);
						canvas.drawText(text, 0, baseline, textPaint);
						// Text becomes an ordinary movable bitmap layer, the same as a sticker.
						MainActivity.addBitmapLayer(image);
					}
					catch (Exception e)
					{
					}

					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Renders the whole composite layout (photo, texture, frame, stickers, text) to a JPEG at
	 * quality 90 in photoFile, overwriting the source image chosen in onCreate.
	 */
	private void saveCanvas()
	{
		// getMeasuredWidth and getMeasuredHeight give the square set in onStart. Laying the view
		// out at that size makes the drawing cache match it, so the saved JPEG is screenWidth
		// pixels on each side.
		imageLayout.setDrawingCacheEnabled(true);
		int width = imageLayout.getMeasuredWidth();
		int height = imageLayout.getMeasuredHeight();
		imageLayout.layout(0, 0, width, height);
		Bitmap temp = imageLayout.getDrawingCache(true);
		FileOutputStream out;
		try
		{
			// JPEG has no alpha channel, so transparent areas of the layout are not kept as
			// transparency in the saved file.
			out = new FileOutputStream(photoFile);
			temp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

	}

	/**
	 * Hides all four option strips and resets every toolbar button to its normal background.
	 * Callers then show one strip and highlight its button.
	 */
	private void hideTabs()
	{
		findViewById(R.id.horizontalScrollView).setVisibility(View.GONE);
		findViewById(R.id.TextureScrollView).setVisibility(View.GONE);
		findViewById(R.id.StickerScrollView).setVisibility(View.GONE);
		findViewById(R.id.FrameScrollView).setVisibility(View.GONE);
		findViewById(R.id.filter).setBackgroundResource(R.drawable.btn_filter);
		findViewById(R.id.texture).setBackgroundResource(
				R.drawable.btn_overlay);
		findViewById(R.id.frame).setBackgroundResource(R.drawable.btn_frame);
		findViewById(R.id.stickers).setBackgroundResource(
				R.drawable.btn_stickers);
		findViewById(R.id.text).setBackgroundResource(R.drawable.btn_text);

		findViewById(R.id.btn_paint).setBackgroundResource(R.drawable.btn_paint);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Re-applied on every onStart, after onCreate has set screenWidth. A 1080-pixel-wide
		// screen gives a centred 1080x1080 editing area, and that square is what saveCanvas writes
		// out.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imageLayout.setLayoutParams(rlp);
	}

	@Override
	public void onBackPressed()
	{
		if (exitArmed)
		{
			exitArmed = false;
			Toast.makeText(getBaseContext(), "press again to exit",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The second press opens the welcome screen and stops the session before super
			// finishes this activity.
			startActivity(new Intent(this, WelcomeActivity.class));
			sessionHelper.stop();
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// A texture is drawn at 40% opacity over the photo. A frame replaces the previous frame
		// image. Each sticker tap decodes the resource at full size and adds another layer, so
		// repeated taps stack copies.
		if (mode == 1)
		{
			textureView.setImageResource(textureIds[position]);
			textureView.setAlpha(0.4f);

		}
		else if (mode == 2)
		{
			frameView.setImageResource(frameIds[position]);
		}
		else if (mode == 3)
		{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					stickerIds[position]);
			addBitmapLayer(bmp);
		}
	}

	/**
	 * Stickers and text both become BitmapLayers in the static list, and the whole list is
	 * handed to photoSorter again on every add.
	 */
	private static void addBitmapLayer(Bitmap bmp)
	{
		layers.add(new BitmapLayer(bmp));
		// The whole list is reloaded on every add. instance must already be set, which onCreate
		// does before any click can arrive.
		photoSorter.loadLayers(instance, layers);
		photoSorter.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The D-pad centre key goes to photoSorter and is consumed. All other keys use the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			photoSorter.centerKeyPressed();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// adView may be null, so each lifecycle forward is guarded. Resume runs after
		// super.onResume, and pause and destroy run before their super calls.
		if (adManager.adView != null)
		{
			adManager.adView.resume();
		}
	}

	@Override
	public void onPause()
	{
		if (adManager.adView != null)
		{
			adManager.adView.pause();
		}

		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		if (adManager.adView != null)
		{
			adManager.adView.destroy();
		}

		super.onDestroy();
	}

}
