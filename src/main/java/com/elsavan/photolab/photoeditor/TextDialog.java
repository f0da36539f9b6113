/*
 * Activity shown as an untitled dialog where the user types text and styles it with a font from a
 * gallery, bold and italic buttons, a colour picker and a size slider; every control changes the
 * EditText at once, so the EditText is also the preview. Style state is kept partly in fields
 * (textColor, fontIndex, textSize) and partly only in the EditText's typeface. Apply puts the
 * text, its pixel size, the chosen font's asset name and the colour into a RESULT_OK intent and
 * finishes; Clear finishes without setting a result. The ad view, when there is one, is resumed,
 * paused and destroyed along with the activity.
 */
package com.elsavan.photolab.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextDialog extends Activity implements OnClickListener, OnItemSelectedListener 
{
	
	EditText editText;
	private SeekBar sizeSeekBar;
	String text;
	/**
	 * textSize is in sp, as passed to setTextSize; fontIndex indexes fontFamilies and stays 0
	 * until the gallery reports a selection.
	 */
	int textColor,textSize=18,fontIndex;
	Typeface typeface;
	String fontFamilies[];
	ImageButton colorButton;
	static int counter=1;
	
	// ------------------------ AD PROPERTY ----------------------------	
	
	private AdManager adManager;
    private SessionHelper sessionHelper;
	
	// ------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_text_module);
		
        //------------------------------------------- Start Ad ------------------------------------
        
        adManager = new AdManager(this);
        sessionHelper = new SessionHelper(this);
        sessionHelper.load();
        
        //-----------------------------------------------------------------------------------------
		
		textColor=Color.BLUE;
		editText=(EditText)findViewById(R.id.tvw);
		colorButton=(ImageButton)findViewById(R.id.btnColor);
		Gallery fontGallery = (Gallery) findViewById(R.id.fontGalley);
		fontGallery.setAdapter(new FontAdapter(this));
		fontGallery.setOnItemSelectedListener(this);
		colorButton.setOnClickListener(this);
		findViewById(R.id.btnB).setOnClickListener(this);
		findViewById(R.id.btnI).setOnClickListener(this);
		findViewById(R.id.btnBI).setOnClickListener(this);
		findViewById(R.id.btnN).setOnClickListener(this);
		findViewById(R.id.btnApply).setOnClickListener(this);
		findViewById(R.id.btnClear).setOnClickListener(this);
		text=editText.getText().toString();
		editText.setTextSize(textSize);
		editText.setTextColor(textColor);
		colorButton.setBackgroundColor(textColor);
		// Entries are asset paths loaded with Typeface.createFromAsset, and the selected gallery
		// position is used directly as an index into this array.
		fontFamilies=getResources().getStringArray(R.array.FontFamily);
        
        sizeSeekBar = (SeekBar) this.findViewById(R.id.seekbarRound);
        sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() { 
        	
            public final void onStartTrackingTouch(SeekBar seekBar){}
            
            public final void onStopTrackingTouch(SeekBar seekBar){}
            
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            	// Progress is offset by 10, so the smallest size is 10 sp: progress 0 gives 10 and
            	// progress 20 gives 30.
            	textSize=progress+10;
            	editText.setTextSize(textSize);
            }
        });
		
	}

	@Override
	public void onClick(View view)
	{	
		switch (view.getId()) {
		case R.id.btnB:
			// Passing the current typeface keeps the chosen font family and changes only the
			// style; these buttons set a style rather than toggle it.
			editText.setTypeface(editText.getTypeface(), Typeface.BOLD);
			break;
		case R.id.btnI:
			editText.setTypeface(editText.getTypeface(), Typeface.ITALIC);
			
			break;
		case R.id.btnBI:
			editText.setTypeface(editText.getTypeface(), Typeface.BOLD|Typeface.ITALIC);
			break;
		case R.id.btnN:
			// Typeface.create with NORMAL builds the plain style of the current family, which
			// removes bold and italic.
			editText.setTypeface(Typeface.create(editText.getTypeface(), Typeface.NORMAL));
			break;
		case R.id.btnColor:
			// The picker always opens at blue, whatever textColor currently holds; cancelling
			// leaves text, field and button unchanged.
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
						public void onCancel(AmbilWarnaDialog dialog) {
						}

						public void onOk(AmbilWarnaDialog dialog, int color) {
							textColor=color;
							editText.setTextColor(textColor);
							colorButton.setBackgroundColor(color);
						}
					});
			dialog.show();
			break;
		case R.id.btnApply:
			text=editText.getText().toString();
			// getTextSize returns pixels, so the result carries the density-scaled size rather
			// than the sp field value; this local hides the textSize field.
			float textSize=editText.getTextSize();
			Intent returnIntent = new Intent();
			returnIntent.putExtra("text",text);
			returnIntent.putExtra("textSize",textSize);
			// Sends the font's asset path, not the Typeface, so the receiver has to load it again;
			// the bold or italic style from the buttons is not included.
			returnIntent.putExtra("textTypeface",fontFamilies[fontIndex]);
			returnIntent.putExtra("textColor",textColor);
			setResult(RESULT_OK,returnIntent);
			finish();
			break;
		case R.id.btnClear:
			finish();
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int index, long id) 
	{
		fontIndex=index;
		// Each selection loads the font from assets again and replaces the typeface, which drops
		// any bold or italic style set earlier.
		typeface = Typeface.createFromAsset(getAssets(), fontFamilies[index]);
		editText.setTypeface(typeface);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
	
	// -------------------------------------AD HOLDER------------------------------------------------------

    @Override
    protected void onResume()
    {
        super.onResume();
        if(adManager.adView != null){
	        adManager.adView.resume();
        }
    }

    public void onPause()
    {
        // The ad view is paused before the superclass call, and the null check lets the activity
        // run when the manager holds no view.
        if(adManager.adView != null){
	        adManager.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if(adManager.adView != null){
	        adManager.adView.destroy();
        }
        super.onDestroy();
    }

}
