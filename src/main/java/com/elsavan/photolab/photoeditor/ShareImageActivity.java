/*
 * Saves a numbered PNG copy of an edited image, shows it inside a black frame, and offers sharing
 * and ways out of the flow. onCreate raises a "count" preference to name the copy, decodes the
 * "Image" extra, draws it inside a border and displays the result. The share button sends the
 * separate "shareUri" extra to a chooser. The back button and the system back key both close the
 * static MainActivity.activity. The back key first counts presses under a second preference key
 * and may show a rate dialog, then leaves on the next press.
 */
package com.elsavan.photolab.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageActivity extends Activity implements OnClickListener{

	private Bitmap photo;
	private ImageButton shareButton;
	private ImageButton backButton;
	private RelativeLayout container;
	private File imageFile;
	private Bitmap sharedBitmap;
	private ImageView imageView;

	private boolean firstBackPress = true;
	AdManager adManager;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_shareing);
		adManager = new AdManager(this);
		
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    int counter = prefs.getInt("count",0);
	    //Save counter value
	    Editor editor = prefs.edit();
	    // The stored count is raised before use, so the first run names its copy Photo_Lab_1.png.
	    // commit writes synchronously before the file is created.
	    counter += 1;
	    editor.putInt("count",counter);
	    editor.commit();
		container = (RelativeLayout) findViewById(R.id.finalImage);
		String source = getIntent().getExtras().getString("Image");
		

		shareButton = (ImageButton) findViewById(R.id.otherButton);
	
		backButton = (ImageButton) findViewById(R.id.backButton);
		imageView = (ImageView) findViewById(R.id.imageView);
		String state = Environment.getExternalStorageState();
		
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory + "/" + getString(R.string.app_name));
		folder.mkdir();
		FileOutputStream out = null;
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			// The stream opens before imageFile is repointed to the source. The numbered file is
			// what gets written, while imageFile ends up naming the source.
			imageFile = new File(extStorageDirectory + "/" + getString(R.string.app_name), 
					"Photo_Lab_"+counter+".png");
			try {
				out = new FileOutputStream(imageFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			imageFile = new File(source);
			photo = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			if (out != null) {
				// PNG is lossless, so the quality value 90 has no effect. The copy is written only
				// if the stream opened.
				photo.compress(Bitmap.CompressFormat.PNG, 90, out);
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			// On unmounted storage no numbered copy is saved; the source is only framed below.
			imageFile = new File(getFilesDir(), "Photo_Lab_") ;
			photo = BitmapFactory.decodeFile(source);
			
		}
		
		shareButton.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		
		 
		WindowManager window = (WindowManager) this.getBaseContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		int displayWidth = display.getWidth();

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				displayWidth, displayWidth);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		container.setLayoutParams(layoutParams );
		
		// draw the photo inside a 3 pixel black frame
		Bitmap temp = Bitmap.createBitmap(photo.getWidth() + 6, photo.getHeight() + 6, photo.getConfig());
		Canvas canvas = new Canvas(temp);

		Paint framePaint = new Paint();
		framePaint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, temp.getWidth(), temp.getHeight(), framePaint);
		Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		canvas.drawBitmap(photo, 3, 3, imagePaint);

		// The displayed bitmap is derived from the framed one with no matrix; the share button
		// does not use it.
		sharedBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), null, true);
		imageView.setImageBitmap(sharedBitmap);
		
		try {
		       // Any exception from this broadcast is swallowed, so the screen still finishes
		       // setting up.
		       sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
		         } catch (Exception e) {
		 }

    }

    @Override
	public void onClick(View v) {

    	if(v == this.shareButton )
		{
			
			
			// Shares the URI passed in by the caller, not the copy saved in onCreate.
			Uri uri = Uri.parse(getIntent().getStringExtra("shareUri")); //gets the location of image.
			

				if (uri!=null) {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(share, "Share image using"));
				}
		
		}else if(v == this.backButton ){
			finish();
			// Closes both this screen and the editor, through MainActivity's static reference,
			// before opening WelcomeActivity.
			MainActivity.activity.finish();
			 Intent intent = new Intent(getBaseContext(), WelcomeActivity.class);
				
              startActivity(intent);
		
		}
    	}

	

   
	@Override
	public void onBackPressed() {
		MainActivity.activity.finish();
	   // Only the first press stays on this screen. The second opens WelcomeActivity and lets the
	   // default back handling finish this one.
	   if(firstBackPress){
		   firstBackPress = false;
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		     // The "Count" key is separate from the "count" key in onCreate, so back presses and
		     // saves are tallied apart.
		     int count = prefs.getInt("Count", 0);
		     
		     //Save counter value
		     Editor editor = prefs.edit();
		     editor.putInt("Count", ++count);
		     editor.commit();
		   
		      
		      boolean rated = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("flage",false);
		      // Any integer modulo 1 is 0, so the rate dialog appears on every first press until
		      // the "flage" preference is true. Only then is the toast shown.
		      if (count % 1 == 0 && !rated ) {
		    	  RateDialog rateDialog = new RateDialog(this);
					rateDialog.show();
		      }
		      else {
		        Toast.makeText(this.getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
		      }
	   }
	   else{
		   
		   startActivity(new Intent(this,WelcomeActivity.class));
		   super.onBackPressed();
	   }
	}
	
	
	 @Override
	    public void onResume() {
	        super.onResume();
	        // Lifecycle calls reach the ad view only when the manager holds one.
	        if (adManager.adView != null) {
	            adManager.adView.resume();
	        }
	    }

	    @Override
	    public void onPause() {
	        if (adManager.adView != null) {
	            adManager.adView.pause();
	        }
	        super.onPause();
	    }

	    @Override
	    public void onDestroy() {
	        if (adManager.adView != null) {
	            adManager.adView.destroy();
	        }

	        super.onDestroy();
	    }
}
