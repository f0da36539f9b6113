/*
 * Start screen that lets the user pick a photo from the gallery, take one with the camera, or use
 * a bundled default image, then opens MainActivity on it. Every route goes through the single
 * tempFile: a picked image is copied there, the camera is told to write there, and both then pass
 * through CropImage on that path before MainActivity receives tempFile's absolute path. Request
 * codes link the steps in onActivityResult: 1 for the gallery, 2 for the camera, 3 for the crop,
 * and 0 for the Google+ share, which has no case. Two buttons share the app's store page, and the
 * ad view follows the activity lifecycle.
 */
package com.elsavan.photolab.photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WelcomeActivity extends Activity implements OnClickListener {

	private Intent intent;
	private File tempFile;
	private ImageButton lastImageButton;
	private Bitmap defaultBitmap;
	
	// ------------------------ AD PROPERTY ----------------------------
	
	private AdManager adManager;
    private SessionHelper sessionHelper;
	
	// ------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		//------------------------------------------- Start Ad ------------------------------------
        
        adManager = new AdManager(this);
        sessionHelper = new SessionHelper(this);
        sessionHelper.load();
        
        //-----------------------------------------------------------------------------------------
            
		lastImageButton = (ImageButton) findViewById(R.id.last_image_btn);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.googleplus).setOnClickListener(this);
		findViewById(R.id.sharewith).setOnClickListener(this);
		lastImageButton.setOnClickListener(this);
		
		String fileLocation = Environment.getExternalStorageDirectory()
				.toString();
		// The temp folder is created before the storage state is checked; mkdirs returns false
		// without throwing if it fails or the folder already exists.
		File tmpFolder = new File(fileLocation + "/" + getString(R.string.app_name) + "/" + "temp");
		tmpFolder.mkdirs(); 
		// With external storage mounted the working file sits in the app-named temp folder;
		// otherwise it falls back to the app's internal files directory, and the camera branch of
		// onClick switches to a content URI under the same condition.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File tmpDir = new File(fileLocation + "/" + getString(R.string.app_name) + "/" + "temp" + "/");
			tempFile = new File(tmpDir, "Photo_Lab.jpg");
		} else {
			tempFile = new File(this.getFilesDir(), "Photo_Lab.jpg");
		}
		// The unscaled default bitmap is kept in a field because the last-image button saves this
		// one, not the rounded preview.
		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.defult_image);
		Bitmap output = defaultBitmap;
		int width = 150;
		int height = 150;
		// Scaling to 150x150 without filtering happens only when the decoded size differs, so the
		// circle below is always drawn on a 150-pixel square.
		if (output.getWidth() != width || output.getHeight() != height)
			output = Bitmap.createScaledBitmap(output, width, height, false);

		// Round the default image into a circle
		Bitmap imageRounded = Bitmap.createBitmap(output.getWidth(),
				output.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(imageRounded);
		Paint mpaint = new Paint();
		Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
		mpaint.setAntiAlias(true);
		mpaint.setFilterBitmap(true);
		mpaint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		mpaint.setColor(Color.parseColor("#BAB399"));
		// For a 150-pixel bitmap the circle is centred at (75.7, 75.7) with radius 75.1, so it
		// reaches the edges of the square.
		canvas.drawCircle((output.getWidth() / 2) + 0.7f,
				(output.getHeight() / 2) + 0.7f,
				(output.getWidth() / 2) + 0.1f, mpaint);
		// SRC_IN keeps the image's pixels only where the circle was drawn, so the circle's own
		// colour never shows and everything outside it stays transparent.
		mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(output, rect, rect, mpaint);
		lastImageButton.setImageBitmap(imageRounded);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gallery:
			// The result arrives as request code 1, with the picked item's content URI in the
			// returned intent's data.
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_camera:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				Uri imageCaptureUri = null;
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					imageCaptureUri = Uri.fromFile(tempFile);
				} else {
					imageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
				}
				// EXTRA_OUTPUT makes the camera write the photo to tempFile, which is why case 2
				// of onActivityResult only starts the crop and ignores the returned data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException e) {
				Log.d("WelcomeActivity",
						"cannot take picture",
						e);
			}
			break;
		case R.id.last_image_btn: {
			try {
				// Overwrites tempFile with the default image at JPEG quality 90, so MainActivity
				// opens it the same way it opens a cropped photo; a write failure is only printed
				// and MainActivity still starts.
				FileOutputStream ostream = new FileOutputStream(tempFile);
				defaultBitmap.compress(CompressFormat.JPEG, 90, ostream);
				ostream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			final Intent intent = new Intent(getBaseContext(),
					MainActivity.class);
			intent.putExtra("ImageUri",tempFile.getAbsolutePath());
			startActivity(intent);
			break;
		}
		case R.id.googleplus:
			try {
				Intent shareIntent = new PlusShare.Builder(this)
						.setType("text/plain")
						.setText("Photo Lab - photo editer")
						.setContentUrl(
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ getPackageName())).getIntent();
				// Any failure in building or starting the share intent is reported to the user as
				// Google+ not being installed.
				startActivityForResult(shareIntent, 0);
			} catch (Exception e) {
				Toast.makeText(this, "Google+ is not installed in your device",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.sharewith:
			intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(
					Intent.EXTRA_TEXT,
					"Hey check out new app for photo editing at: https://play.google.com/store/apps/details?id="
							+ getPackageName());
			intent.setType("text/plain");
			startActivity(intent);
			break;
		}
	}
	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored completely, including the superclass call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 1:
				try {
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							tempFile);
					// The picked content is copied into tempFile because the cropper is given a
					// file path, not a content URI.
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					startCrop();

				} catch (Exception e) {
					// On any error the failure is only logged and the crop is not started.
					Log.e("WelcomeActivity", "Error while creating temp file",e);
				}
				break;

			case 2:
				startCrop();
				break;
			case 3:

				// The cropper's image-path is checked only for presence; MainActivity is still
				// given tempFile's path, the same file the cropper was handed.
				final String path = data.getStringExtra("image-path");
				if (path == null) {
					return;
				}
				final Intent intent = new Intent(getBaseContext(),
						MainActivity.class);
				intent.putExtra("ImageUri",tempFile.getAbsolutePath());
				startActivity(intent);
				// The session helper is released once MainActivity has been started, and
				// onBackPressed releases it too.
				sessionHelper.release();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
		// caller closes both.
		final byte[] buffer = new byte[1024];
		int byteCount = 0;
		while ((byteCount = input.read(buffer)) != -1) {
			output.write(buffer, 0, byteCount);
		}

	}

	private void startCrop() {
		final Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", tempFile.getPath());
		// aspectX and aspectY of 2 and 2 give a square crop.
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		startActivityForResult(intent, 3);
	}
	
	// -------------------------------------AD HOLDER------------------------------------------------------

    @Override
    public void onResume()
    {
        super.onResume();
        if(adManager.adView != null){
	        adManager.adView.resume();
        }
    }

    public void onPause()
    {
        // The ad view is paused before the superclass call, matching onDestroy, which destroys it
        // before super.onDestroy.
        if(adManager.adView != null){
	        adManager.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        if(adManager.adView != null){
	        adManager.adView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
   	public void onBackPressed() {
    	sessionHelper.release();
    	super.onBackPressed();
   	}
}
