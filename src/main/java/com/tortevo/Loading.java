/*
 * A full-screen dialog that shows a bulb image filling with yellow as a progress percentage grows.
 * onCreate sizes the window to the display and sets fonts and text sizes by screen type. It must
 * run before Update, which draws the percentage with the bold font loaded there. Each Update call
 * decodes the bulb image afresh, finds its interior by scanning for white pixels, tints it row by
 * row from the bottom upward, stops at a height proportional to progress and draws the percentage.
 * ClearBulb restores the untinted image, and the back key is ignored.
 */
package com.tortevo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class Loading extends Dialog {

    public Activity c;
    public Dialog d;
    public Typeface tf;
    public Typeface tfBold;
    public Loading(Activity a) {
        super(a);
        this.c = a;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loading);
        
        //Get size of a screen
    	Display display = c.getWindowManager().getDefaultDisplay();
		Point size = new Point();    		  
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		
		// Stretch the dialog window to the display size read above.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = height;
		getWindow().setAttributes((WindowManager.LayoutParams) params);
		
	    this.tf = Typeface.createFromAsset(MainTortevoActivity.MainContext.getAssets(), "fonts/Exo-Medium.otf");
	    this.tfBold = Typeface.createFromAsset(MainTortevoActivity.MainContext.getAssets(), "fonts/Exo-Bold.otf");
	    TextView t = (TextView) findViewById(R.id.text_raw1);
	    t.setTypeface(tf);

	    TextView t1 = (TextView) findViewById(R.id.text_raw2);
	    t1.setTypeface(tf);

	    TextView t2 = (TextView) findViewById(R.id.text_raw3);
	    t2.setTypeface(tf);
	    
	    if (MainTortevoActivity.screenTypeBig) {
	    	TextView t3 = (TextView) findViewById(R.id.text_raw1);
	    	t3.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
	    	
	    	TextView t4 = (TextView) findViewById(R.id.text_raw2);
	    	t4.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
	    	
	    	TextView t5 = (TextView) findViewById(R.id.text_raw3);
	    	t5.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
	    	
	    }
	    else {
	
	    	TextView t3 = (TextView) findViewById(R.id.text_raw1);
	    	t3.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
	    	
	    	TextView t4 = (TextView) findViewById(R.id.text_raw2);
	    	t4.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
	    	
	    	TextView t5 = (TextView) findViewById(R.id.text_raw3);
	    	t5.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
    	
	    }
	    
	}

    /**
     * Shows the untinted bulb again by decoding the drawable afresh.
     */
    public void ClearBulb() {
		ImageView image = (ImageView) findViewById(R.id.bulb_loading);
    	BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inMutable = true; // bitmap is transformable
    		Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(),R.drawable.bulbloading, options);
    		image.setImageBitmap(bitmap);
    }
    
	public void Update(int progress) {
		ImageView image = (ImageView) findViewById(R.id.bulb_loading);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true; // bitmap is transformable
		Bitmap bitmap = BitmapFactory.decodeResource(this.c.getResources(),R.drawable.bulbloading, options);
		
		// A pixel counts as white only when red, green and blue all exceed 245.
		int WhiteTrigger = 245;
		int Red;
		int Green;
		int Blue;
		int color;		
		int endWhite2 = 0;
		int endWhite1 = 0;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// confirm the origin bitmap's config 
		Bitmap.Config bmConfig = bitmap.getConfig();
		// getConfig can return null for some bitmaps, so the copy falls back to ARGB_8888. The
		// mutable copy receives the tint while all reads stay on the original, so tinted pixels
		// never affect the scan.
		if (bmConfig == null) {
			bmConfig = Bitmap.Config.ARGB_8888;
		}
			
		boolean white1Found = false;
		boolean white2Found = false;
		int firstWhite = 0;

		
		Paint paint = new Paint();
		paint.setTextSize(40);
		paint.setStrokeWidth(80);
		paint.setColor(Color.WHITE);
		paint.setTypeface(tfBold);
		
		int fillColor = Color.rgb(255, 223, 0);
		Bitmap newBit = bitmap.copy(bmConfig, true);

		int i = 0;
		int LastY = 0;
		int LastX = 0;
		int CurrentX = 0;
		// Walk down from row 20, recording the x of the first white pixel in each row. The descent
		// stops once that x shifts by more than 4 pixels from the previous row, and LastY then
		// holds the last row where a white pixel was found.
		for (i = 20; i < height; i++) {
			int j = 0;
			for (j = 0; j < width ; j++) {
				color = bitmap.getPixel(j, i);
				Red =  Color.red(color);
				Blue = Color.blue(color);
				Green = Color.green(color);
				if (Red > WhiteTrigger && Blue > WhiteTrigger && Green > WhiteTrigger)
					if (white1Found == false && white2Found == false ) {					
						LastY = i;
						CurrentX = j;
						break;
					}
			}
			if (Math.abs(CurrentX - LastX) > 4 && LastX > 0)
				break;
			else
				LastX = CurrentX;
		}

		// Climb from the row above that point toward the top. A white run is followed to its first
		// non-white pixel (endWhite1), and the gap up to the next white pixel (endWhite2) is
		// painted. firstWhite keeps the lowest row where white was met.
		LastY--;
		for (; LastY > 0; LastY--) {
			for (int j = 0;j < width ;j++ ) {
				color = bitmap.getPixel(j, LastY);
				Red =  Color.red(color);
				Blue = Color.blue(color);
				Green = Color.green(color);

				if (Red > WhiteTrigger && Blue > WhiteTrigger && Green > WhiteTrigger) 
					if (white1Found == false && white2Found == false  ) {					
						white1Found = true;
						if (firstWhite == 0) {
							firstWhite = LastY;
						}
						
					}
				
				if (white1Found == true) { 
					if (white2Found == false && (Red <= WhiteTrigger || Blue <= WhiteTrigger || Green <= WhiteTrigger ) ) {
						endWhite1 = j;
						white1Found = false;	
						white2Found = true;
					}
				}
				if (Red > WhiteTrigger && Blue > WhiteTrigger && Green > WhiteTrigger) 
					if (white2Found == true)  {	
						endWhite2 = j;
						white1Found = false;
						white2Found = false;
						int c = endWhite1;
						while (c<endWhite2) {
								int currPos = firstWhite;
								int ToDrawPos = currPos - LastY;
								// Alpha is twice the distance above the first white row, clamped
								// to 0..255. For example, 40 rows above gives 80.
								int transMas = ToDrawPos * 2;
								
								if (transMas > 255) {
									transMas = 255;
								}
								
								if (transMas<0) {
									transMas = 0;
								}

								int myNewColor =  Color.argb(transMas, 255, 223, 0);
								newBit.setPixel(c, LastY, myNewColor);
							c++;
						}
					}
			}
			// Stop once the climb passes the target row, which is firstWhite minus progress
			// percent of firstWhite. With firstWhite 300 and progress 40, the target is 180, so
			// rows 300 up to 179 are tinted before the method returns.
			if (firstWhite > 0) {
				int currPos = firstWhite;
				currPos = currPos - (int)((float)currPos / 100 * progress);
				if (currPos > LastY) {
					image.setImageBitmap(newBit);
					Canvas c = new Canvas(newBit);
					String text = Integer.toString(progress) +"%" ;
					c.drawText(text, width / 2 - 40, height / 2 - 20, paint);
					return;
				}
			}
		}
					
		// Reached when the climb hits the top before the target, for example at 100 percent, or
		// when no white row was found.
		image.setImageBitmap(newBit);
		Canvas c = new Canvas(newBit);
		String text = Integer.toString(progress) +"%" ;
		c.drawText(text, width / 2 - 40, height / 2 - 20, paint);
	}

    /**
     * Left empty so the back key cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
