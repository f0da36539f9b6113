/*
 * Lets the user sketch freehand strokes and place text over an image, then saves the result as a
 * JPEG and returns to MainActivity. onCreate sizes a square container to the screen width, adds a
 * DrawingView and wires the toolbar buttons. The text dialog and the sketch button switch the
 * shared textMode and text fields, which DrawingView.onTouch reads on each gesture. DrawingView
 * keeps an ordered list of Stroke entries over a background decoded from the "ImageUri" extra;
 * undo moves entries to a second list and redo moves them back. Done, cancel and back each start
 * MainActivity with an image path and finish this activity.
 */
package com.elsavan.photolab.photoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FingerPaintActivity extends Activity{

		RelativeLayout container;
		Button cancelButton;
		Button doneButton;
	
		Button sketchButton;
		Button textButton;
		Button colorButton;
		Button undoButton;
		Button redoButton;
		DrawingView drawingView;
		/**
		 * Starting stroke color. The color picker changes it through setColor, which also updates
		 * the DrawingView.
		 */
		int selectedColor = Color.WHITE;
		File imageFile;
		

		AdManager adManager;
		
		final String tag = this.getClass().getSimpleName();
		/**
		 * Text placed by each tap while textMode is true. Only a non-empty entry in the text
		 * dialog sets it.
		 */
		String text = null;
		/**
		 * Read by DrawingView.onTouch: while true, every finger lift places text and down and move
		 * events are ignored.
		 */
		boolean textMode = false;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_finger_paint_text);
			
			adManager = new AdManager(this);
			
			cancelButton = (Button)findViewById(R.id.cancel);
			doneButton = (Button) findViewById(R.id.done);
			textButton = (Button) findViewById(R.id.btnText);
			sketchButton  = (Button) findViewById(R.id.btnSketch);
			colorButton = (Button) findViewById(R.id.btnColor);
			redoButton = (Button) findViewById(R.id.btnRedo);
			undoButton = (Button) findViewById(R.id.btnUndo);
			container = (RelativeLayout) findViewById(R.id.mainContainer);
			
			String state = Environment.getExternalStorageState();
			
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	         // mkdir creates only the final directory level and its result is not checked. When
	         // external storage is mounted, the JPEG written by the done button goes here.
	         File folder = new File(extStorageDirectory + "/" + getString(R.string.app_name) + "/temp");
			folder.mkdir();
			
			// Output target for the done button: the temp folder on mounted external storage,
			// otherwise the app's private files directory. Both use the same fixed name, so each
			// save replaces the previous one.
			if (Environment.MEDIA_MOUNTED.equals(state)) {

				imageFile = new File(extStorageDirectory + "/" + getString(R.string.app_name)+"/temp", "PaintImage_1.jpg");
			}else{
				imageFile = new File(getFilesDir(), "PaintImage_1.jpg") ;
			}
			 
			WindowManager window = (WindowManager) this.getBaseContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = window.getDefaultDisplay();
			int displayWidth = display.getWidth();

			// square drawing area, as wide as the screen
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					displayWidth, displayWidth);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			container.setLayoutParams(layoutParams );
			
			// The view starts with selectedColor, which is white unless changed, for its first
			// stroke.
			drawingView = new DrawingView(this,selectedColor);
			// The done handler reads this drawing cache to capture the background, strokes and
			// text as one bitmap.
			drawingView.setDrawingCacheEnabled(true);
			drawingView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			drawingView.layout(0, 0, drawingView.getMeasuredWidth(), drawingView.getMeasuredHeight());
			drawingView.buildDrawingCache(true);
	        LinearLayout.LayoutParams drawingViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,1); 
	        
	        drawingView.setLayoutParams(drawingViewParams);
	        container.addView(drawingView);
	        
	        
	     sketchButton.setSelected(true);
	        
	     	cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					  // Cancel discards the drawing and passes back the path the screen was opened
					  // with, not the edited file.
					  imageFile = new File(getIntent().getStringExtra("ImageUri"));
					  
					Intent intent = new Intent(getBaseContext(), MainActivity.class);
				       intent.putExtra("ImageUri", imageFile.getAbsolutePath());
		               startActivity(intent);
		     	       FingerPaintActivity.this.finish();	
				}
			});   
	     	 textButton.setOnClickListener(new OnClickListener() {

	     		@Override
	     		public void onClick(View v) {

	     			deselectAllTools();
	     			textButton.setSelected(true);
	     			
	     			AlertDialog.Builder alert = new AlertDialog.Builder(
	     					FingerPaintActivity.this);

	     			alert.setMessage(getString(R.string.msg_enter_text_to_draw));

	     			final EditText input = new EditText(FingerPaintActivity.this);
	     			alert.setView(input);

	     			alert.setPositiveButton(R.string.btn_ok,
	     					new DialogInterface.OnClickListener() {
	     						public void onClick(DialogInterface dialog,
	     								int whichButton) {

	     							// An empty entry leaves textMode and text as they were, so an
	     							// earlier text stays active if text mode was already on.
	     							if(input.getText().toString().length()>0){
	     								text = input.getText().toString();
	     								textMode = true;
	     							}
	     							
	     						}
	     					});

	     			alert.setNegativeButton(R.string.btn_cancel,
	     					new DialogInterface.OnClickListener() {
	     						public void onClick(DialogInterface dialog,
	     								int whichButton) {
	     							textMode = false;
	     						}
	     					});

	     			alert.show();
	     		}
	     	});	 
	     		 
	     	 sketchButton.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					deselectAllTools();
		 			sketchButton.setSelected(true);
		 			// Leaving text mode makes the next touches draw paths again; text already
		 			// placed stays in the stroke list.
		 			textMode = false;
				}
			});
	     	
	     	 colorButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showColorPicker();
				}
			});
	     	 
	     	undoButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					drawingView.undo();
				}
			});
	     	
	     	redoButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					drawingView.redo();
				}
			});
	     	
	     	
	     	doneButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v(tag, "Here");
					 // Captures what the view currently shows, so undone strokes are left out and
					 // redone ones are included.
					 Bitmap finalBitmap = Bitmap.createBitmap( drawingView.getDrawingCache() );
					 FileOutputStream out;
					
					try {
						out = new FileOutputStream(imageFile);
						// Navigation happens only if the file could be opened and written.
						finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
						Intent intent = new Intent(getBaseContext(), MainActivity.class);
					    intent.putExtra("ImageUri", imageFile.getAbsolutePath());
			            startActivity(intent);
			        	FingerPaintActivity.this.finish();
			        	
					} catch (IOException e) {
						e.printStackTrace();
					}
				
				}

			});
		}
		
		public final void showColorPicker(){
			
			// The picker always opens on blue rather than on the current color; cancelling leaves
			// the color unchanged.
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
						public void onOk(AmbilWarnaDialog dialog, int color) {

							setColor(color);
						}

						public void onCancel(AmbilWarnaDialog dialog) {
						}
					});
			dialog.show();
		}
		

		
		/**
		 * Clears the selected state of every toolbar button so the caller can then mark just one
		 * as active.
		 */
		public final void deselectAllTools(){
			textButton.setSelected(false);
			sketchButton.setSelected(false);
			colorButton.setSelected(false);
			undoButton.setSelected(false);
			redoButton.setSelected(false);
		}
		
		/**
		 * Keeps the activity's copy and the view's copy in step. The view applies the new color
		 * from the next stroke start or text tap.
		 */
		public final void setColor(int color){
			selectedColor = color;
			drawingView.setColor(selectedColor);
		}
		
		/**
		 * Draws the background image and the stroke list, and turns touch gestures into path
		 * strokes or text placements depending on textMode.
		 */
		public final class DrawingView extends View implements
				OnTouchListener {

			/**
			 * The path being drawn is always in the list, though not always first. Its color is
			 * taken when the stroke starts, so a color change applies to the next stroke.
			 */
			private ArrayList<Stroke> strokes = new ArrayList<FingerPaintActivity.Stroke>();
			/**
			 * Holds strokes removed by undo, the most recent at the end. Redo takes from the end,
			 * so strokes return in reverse order of removal. New strokes never clear this list.
			 */
			private ArrayList<Stroke> undoneStrokes = new ArrayList<FingerPaintActivity.Stroke>();
			private Bitmap background;
			private Paint bitmapPaint;
			private Canvas canvas;
			private Path currentPath;
			private Paint paint;
			private float lastX;
			private float lastY;
			private int textX;
			private int textY;
			/**
			 * Color given to new strokes. onDraw overwrites the paint's own color for each stroke.
			 */
			private int color;
			
			public DrawingView(Context c,int color) {
				super(c);

		    	this.color = color;
				setFocusable(true);
				setFocusableInTouchMode(true);

				setOnTouchListener(this);

				this.bitmapPaint = new Paint(Paint.DITHER_FLAG);

				this.paint = new Paint();
				this.paint.setAntiAlias(true);
				this.paint.setDither(true);
				this.paint.setColor(color);
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setStrokeJoin(Paint.Join.ROUND);
				this.paint.setStrokeCap(Paint.Cap.ROUND);
				this.paint.setStrokeWidth(5);
				// One paint serves both paths and text, so text is drawn in stroke style at this
				// width, at size 50.
				this.paint.setTextSize(50);
				this.currentPath = new Path();
				
				// Registers the first live path so its points show in onDraw while the finger is
				// still down.
				strokes.add(new Stroke(currentPath, color));

				this.canvas = new Canvas();
				
			}

			
			
			public final void setColor(int color){
				this.color = color;
				this.paint.setColor(color);
			}

			@Override
			protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				
				
				// Reloads the background from the "ImageUri" extra on every size change and
				// stretches it to the view's exact width and height, ignoring the image's aspect
				// ratio.
				imageFile = new File(getIntent().getStringExtra("ImageUri"));
				
				background = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				
				background = Bitmap.createScaledBitmap(background,  getWidth(),  getHeight(), true);
			
			}

			@Override
			protected final void onDraw(Canvas canvas) {
			
				
				canvas.drawBitmap(background, 0, 0, bitmapPaint);

			
				// Paints in list order, so later strokes and text cover earlier ones. Each entry
				// sets the shared paint color first.
				for (Stroke s : strokes) {
					paint.setColor(s.getColor());
					if(s.isText())
						canvas.drawText(s.text, s.textX, s.textY, paint);
					else
						canvas.drawPath(s.getPath(), paint);
				}
			}

			/**
			 * With zero tolerance the distance check passes on every move event, so every sample
			 * adds a curve segment.
			 */
			private static final float TOUCH_TOLERANCE = 0; 

			private void touch_start(float x, float y) {

				currentPath.reset();
				currentPath.moveTo(x, y);
				// Finds the live path's entry by identity and gives it the current color, so a
				// color picked between strokes applies to the stroke now starting.
				for (Stroke s : strokes)
					if (s.getPath() == currentPath)
						s.color = color;
				lastX = x;
				lastY = y;

				invalidate();

			}

			private void touch_move(float x, float y) {

				float dx = Math.abs(x - lastX);
				float dy = Math.abs(y - lastY);
				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
					// Curves toward the midpoint of the previous and new points, using the
					// previous point as the control point. For example, last (10,10) and new
					// (20,30) give control (10,10) and end (15,20). lastX and lastY keep the raw
					// point, not the midpoint.
					currentPath.quadTo(lastX, lastY, (x + lastX) / 2,
							(y + lastY) / 2);
					lastX = x;
					lastY = y;
				}

				invalidate();

			}

			private void touch_up(float x, float y) {

				// Closes the stroke with a straight segment from the last midpoint to the last raw
				// point.
				currentPath.lineTo(lastX, lastY);
				
				canvas.drawPath(currentPath, paint);

				
				// start a new path for the next stroke
				currentPath = new Path();

				// The finished path keeps its entry, and the new empty path gets its own entry in
				// the current color.
				strokes.add(new Stroke(currentPath, color));
				
				invalidate();
			}

			@Override
			public final boolean onTouch(View v, MotionEvent event) {

				float x = event.getX();
				float y = event.getY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(!textMode)
					touch_start(x, y);
					
					break;
				case MotionEvent.ACTION_MOVE:
					if(!textMode)
					touch_move(x, y);
					
					break;
				case MotionEvent.ACTION_UP:
					// In text mode only the lift counts. Each tap adds another text entry at the
					// lift point with the current text and color, and text mode stays on until the
					// sketch button or the dialog's cancel button turns it off.
					if(textMode)
					{
						int mx = (int)x;
						int my = (int)y;
						
						Log.v(tag, "Here");
						Log.v(tag, "X "+String.valueOf(mx)+" Y "+String.valueOf(my));
						textX = mx;
						textY = my;
						strokes.add(new Stroke(color,text,mx,my));
					
						invalidate();
						
					}else
					{touch_up(x, y);
					
					}
					
					break;
				}
				// Returning true consumes every event, so the view keeps receiving the moves and
				// the lift of each gesture.
				return true;
			}

			public final void undo(){

				// The live path entry stays listed, so new touches still draw into a shown path;
				// when it is last, the finished stroke before it goes.
				int last = strokes.size()-1;
				if(last>=0 && strokes.get(last).getPath()==currentPath)
					last--;
				if(last>=0){
					undoneStrokes.add(strokes.remove(last));
					invalidate();
				}
				
			}
			
			public final void redo(){

				if(undoneStrokes.size()>0){
					// Redone entries are appended after the live path's entry, so their order
					// relative to the live path can differ from before.
					strokes.add(undoneStrokes.remove(undoneStrokes.size()-1));
					invalidate();
				}
				
			}
			
		}

		@Override
		public void onBackPressed() {

			// super.onBackPressed finishes this activity. MainActivity is then started with the
			// original path, so the drawing is discarded, as with cancel.
			super.onBackPressed();
			
		
			
			imageFile = new File(getIntent().getStringExtra("ImageUri"));
			
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			
		    intent.putExtra("ImageUri", imageFile.getAbsolutePath());
		    
            startActivity(intent);
     	    FingerPaintActivity.this.finish();		
            
     	    
		}
		/**
		 * One drawn item: either a path with a color, or a text string with its color and baseline
		 * position. isText decides which fields onDraw uses.
		 */
		final class Stroke {
			private Path path;
			private String text;
			private int color;
			private int textX;
			private int textY;
			private boolean isText;
			

		    public Stroke(Path path, int color) {
		        this.path = path;
		        this.color = color;
		        isText = false;
		    }

		    public Stroke(int color,String text,int textX,int textY) {
		    	this.color = color;
		        this.text = text;
		        this.isText = true;
		      
		        this.textX = textX;
		        this.textY = textY;
		    }
		    
		    
		    public final Path getPath() {
		        return path;
		    }
		    
		    public final int getColor(){
		    	return color;
		    }
		    
		    public final boolean isText(){
		    	return isText;
		    }
		    
		    
		}
		 
		
		    @Override
		    public void onResume() {
		        super.onResume();
		        // Each lifecycle hook forwards to the ad view only when the manager holds one.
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
