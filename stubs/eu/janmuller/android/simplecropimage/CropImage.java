package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Replacement for the crop screen of the simplecropimage library, which no registry serves. It
 * asks the user nothing: it cuts the largest centred region of the aspect aspectX:aspectY out of
 * the image at "image-path", writes it back there and returns that path. There is no output size
 * to scale to, so "scale" changes nothing. An image it can't read or write is cancelled.
 */
public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("image-path");
		int aspectX = getIntent().getIntExtra("aspectX", 0);
		int aspectY = getIntent().getIntExtra("aspectY", 0);
		Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
		setResult(RESULT_CANCELED);
		if (image != null) {
			int width = image.getWidth();
			int height = image.getHeight();
			if (aspectX > 0 && aspectY > 0) {
				width = Math.min(width, height * aspectX / aspectY);
				height = Math.min(height, width * aspectY / aspectX);
			}
			Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
					(image.getHeight() - height) / 2, width, height);
			try (FileOutputStream out = new FileOutputStream(path)) {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				setResult(RESULT_OK, new Intent().putExtra("image-path", path));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
