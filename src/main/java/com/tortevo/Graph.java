/*
 * Paints either a status message or a waveform of vertical lines, chosen by a mode that the public
 * methods set. Most public methods store a mode or data and raise drawGraph. onDraw paints only
 * while that flag is up and lowers it when done, so each request yields one painted frame. The
 * text modes invalidate at once, while UpdateGraph and Start only store state and wait for a later
 * invalidate, such as one from reDraw.
 */
package com.tortevo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class Graph extends ImageView {
	
	private int  step = 20;
	private int  secondwidth = step * 8;
	private int  headerwidth = 30;
	private byte[] AudioArray = null;
	private double[] mData = null;
	private int mDataSize = 0;
	int AudioSize = 0;
	/**
	 * One-shot paint request: raised by the public methods and cleared at the end of onDraw.
	 */
	private boolean drawGraph;
	private float viewWidth;
	private float viewHeight;
	/**
	 * Selects which branch of onDraw paints. It is set by the Show methods and by Start.
	 */
	private mode currentMode;
	private enum mode {
		WAIT1,GO,WAIT2,READY
	};
	private String[] timestr;

    public Graph(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("fgLog", "start!");
        drawGraph = false;
        
        String [] tempTimeStr = {"00:01","00:02","00:03","00:04","00:05","00:06","00:07","00:08","00:09"};
        timestr = tempTimeStr;
    }

    @Override
    protected void onDraw(Canvas canvas) {
       super.onDraw(canvas);
      viewWidth = getWidth();
      viewHeight = getHeight();
      
      Paint p = new Paint();
      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(2);
      p.setFlags(Paint.ANTI_ALIAS_FLAG);
      
      // With no pending request, only the ImageView's own content is painted.
      if (drawGraph) {
    	  canvas.drawColor(Color.WHITE);
          p.setColor(Color.BLACK);
          p.setStrokeWidth(1);
      }
      else {
    	  return;
      }
      
      switch (currentMode) {
      		case WAIT1: {
      			Typeface tf = Typeface.createFromAsset(MainTortevoActivity.MainContext.getAssets(), "fonts/Exo-Medium.otf");
      			p.setStrokeWidth(1);
      			p.setTypeface(tf);
      			p.setTextSize(50);
      			canvas.drawText("Please wait", 20, viewHeight/2, p);
      			break;
      		}
      		case GO: {
      			// Clamp to one sample per pixel column. With 1000 samples on a 720-pixel view,
      			// columns 1 to 719 are drawn. The clamp overwrites mDataSize, so it lasts until
      			// UpdateGraph sets it again.
      			if (mDataSize > viewWidth) {
      				mDataSize = (int)viewWidth;
      			}
	      		for (int i = 1; i < mDataSize; i++)
	      		{
	      				// Each sample is a line centred on mid-height that reaches five times its
	      				// value each way. A value of 10 on a 400-pixel view spans y 150 to 250.
	      				// Sample 0 is skipped because the loop starts at 1.
	      				canvas.drawLine(i, (float)((viewHeight/2)-(mData[i]*5)), i, (float)((viewHeight/2)+(mData[i]*5)), p);
	      		}
	      		break;
      	 		
      		}
      		case WAIT2: {
      			Typeface tf = Typeface.createFromAsset(MainTortevoActivity.MainContext.getAssets(), "fonts/Exo-Medium.otf");
      			p.setStrokeWidth(1);
      			p.setTypeface(tf);
      			p.setTextSize(50);
      			canvas.drawText("Please wait", 20, viewHeight/2, p);
      			break;
      		}
      		case READY: {
      			Typeface tf = Typeface.createFromAsset(MainTortevoActivity.MainContext.getAssets(), "fonts/Exo-Medium.otf");
      			p.setStrokeWidth(1);
      			p.setTypeface(tf);
      			p.setTextSize(50);
      			canvas.drawText("Ready.", 20, viewHeight/2, p);
      			canvas.drawText("Press Accept button", 20, viewHeight/2 + 50, p);
      			break;
      		}
      };

      drawGraph = false;
    }
    
    /**
     * Loads the whole file into AudioArray, sized from the file length. An IOException only prints
     * a stack trace, and the view is invalidated anyway.
     */
    public void reDraw() {
        drawGraph = true;
        //Read AudioArray
		String mFileName = Environment.getExternalStorageDirectory().toString() + "/Download/MyTestGraph";
		
	    try
	    {
	        File file = new File(mFileName);
	        InputStream inputStream = new FileInputStream(file);
	        AudioArray = new byte[(int) file.length()];
	        inputStream.read(AudioArray, 0, AudioArray.length);
	        inputStream.close();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
		
        invalidate();
    }
    
    /**
     * Copies the first sz values into a new array, so sz must not exceed toTransform.length. It
     * does not invalidate; the new data shows on the next redraw in GO mode.
     */
    public void UpdateGraph(double[] toTransform, int sz) {
        mData = null;
		mData = new double[sz];

        drawGraph = true;
        for (int i = 0; i < sz; i++)
        	mData[i] = toTransform[i];
        
        mDataSize = sz;
    }
    
    public void ShowPleaseWait1Text() {
    	drawGraph = true;
    	currentMode = mode.WAIT1;
    	invalidate();
    }
    
    public void ShowPleaseWait2Text() {
    	drawGraph = true;
    	currentMode = mode.WAIT2;
    	invalidate();
    }
    
    public void ShowReadyText() {
    	drawGraph = true;
    	currentMode = mode.READY;
    	invalidate();
    }
    
    /**
     * Ignored while WAIT2 is showing. It does not invalidate.
     */
    public void Start() {
    	if (currentMode != mode.WAIT2) {
    		drawGraph = true;
    		currentMode = mode.GO;
    	}
    }
    
    
    /**
     * Takes the buffer only when no frame is pending; otherwise it logs and keeps the old data.
     * buf.array() throws for buffers without an accessible array, and that exception is swallowed.
     * It invalidates in both cases.
     */
    public void reDraw(ByteBuffer buf, int size) {
    	
        if (!drawGraph)
        {
            drawGraph = true;
            AudioSize = size;
	        try {
	        	AudioArray = buf.array();
	        } catch (Exception ex) {
	        }
        }
        else {
        	Log.i("fgLog", "skipped drawing!!!!!!!");
        }
        invalidate();
    }
}
