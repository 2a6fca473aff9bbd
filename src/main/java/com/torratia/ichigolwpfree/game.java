/*
 * Renders a live-wallpaper scene and advances its bubble sprites. init stores the context and
 * resources, loads the bubble bitmap and fills a fixed pool of bubble objects, so it must run
 * before doDraw or doMove. doMove moves the active bubbles and activates at most one idle bubble
 * per call, no more often than every 100 ms. doDraw clears to black, then paints the chosen
 * background, the active bubbles, the character body picked by mainImage and, on a timer held in
 * endTime, a blink frame over the body. Horizontal offsets from setOffsetsForBg move the
 * background left and the body right by 100 times mXOffset.
 */
package com.torratia.ichigolwpfree;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;

public class game {

	private static final int DELAY 	= 000;
	private Context context;
	String mydate;
	private float offset;
	private Resources res;


	private ImageManager iMgr 		= null;



	// Bubbles
	private int touched_index;
	private float touched_x;
	private float touched_y;
	private long lastBubbleTime		= 0;		// the time the last bubble was created
	/**
	 * Deadline for the next blink, first set 15 s after construction; doDraw compares the clock
	 * against it and pushes it forward again by 15 s.
	 */
	private long endTime			= System.currentTimeMillis()+15000;		// the time the next blink starts
	/**
	 * Minimum gap in milliseconds between two spawns in doMove, so at most about ten bubbles start
	 * per second.
	 */
	private long minBubbleTime 		= 100;
	private Bitmap bmpBubble 		= null;
	private Bitmap bmpBlink 		= null;
	private Bitmap bmpBackground 	= null;
	private Bitmap bmpBody 			= null;
	private Bitmap scaledImage		= null;
	private Bitmap halfSizeBitmap	= null;
	/**
	 * Scale factor for the body image; the exact value 100 is treated as "draw at native size",
	 * any other value multiplies both sides, e.g. 0.8 turns a 400x600 body into 320x480.
	 */
	private double bodySize			= 100;
	private int mainImage = 0;
	private int bgImage	= 0;


	private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();





	// Touching
	private boolean touched = false;
	// Graphics stuff
	private Bitmap petal = null;
	/**
	 * Both the pool size used by init and the loop bound in doDraw and doMove; once init has run,
	 * the value must not exceed the length of the array it allocated.
	 */
	private int maxBubbles = 200;
	private bubble[] bubbles = null;

	// need to initialize these to 0
    private float mXOffset = 0;
    private float mYOffset = 0;
    private float mXStep = 0;
    private float mYStep = 0;
    private int mXPixels = 0;
    private int mYPixels = 0;

 

	private boolean mIsPlaying = false;
	private boolean mStartPlaying = false;
	
	private int play_frame = 0;

	private long last_tick = 0;

	private int width = 480;
	private int height = 800;




	/**
	 * Constructor. Grab a copy of ImageManager singleton to use
	 */
	public game() {
		iMgr = ImageManager.getInstance();
	}

	/**
	 * Each bubble constructor takes its paint and random generator from the ImageManager
	 * singleton, so the pool is filled only after that singleton exists. The resources stored here
	 * are also used by doDraw and loadbgImages.
	 */
	public void init(SurfaceHolder surfaceHolder, Context context) {
		this.context = context;
		res = this.context.getResources();

		bmpBubble = iMgr.getBMP(res, R.drawable.bubble1);
		bubbles = new bubble[maxBubbles];
		for (int i = 0; i < maxBubbles; i++)
			bubbles[i] = new bubble();
	}

	
	/**
	 * Set the dimensions of the graphics surface
	 * @param width		Width of surface
	 * @param height	Height of surface
	 */
	public void setSurfaceSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	
	/**
	 * Reads the display metrics on every call rather than caching them; needs the context from
	 * init. doMove and the body placement in doDraw rely on it.
	 */
	public int getScreenWidth()
	{
    	DisplayMetrics metrics = new DisplayMetrics();
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(metrics);

		return metrics.widthPixels;

	}
	

	public int getScreenHeight()
	{
    	DisplayMetrics metrics = new DisplayMetrics();
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(metrics);

		return metrics.heightPixels;

	}

	/**
	 * Changing this after init does not resize the bubble array, it only changes how many slots
	 * the loops visit.
	 */
	public void setMaxPetals(int size) {
		maxBubbles = size;
	}
	public void setBodySize(double size) {
		bodySize = size;
	}
	public void setMainImage(int image) {
		mainImage = image;
	}
	public void setbgImage(int image) {
		bgImage = image;
	}

    //sets all the offsets
    public void setOffsetsForBg(float xOffset, float yOffset,
        float xStep, float yStep, int xPixels, int yPixels)
    {
        mXOffset = xOffset;
        mYOffset = yOffset;
        mXStep = xStep;
        mYStep = yStep;
        mXPixels = xPixels;
        mYPixels = yPixels;
    }
    public int getScreenOrientation()
    {
        Configuration config = context.getResources().getConfiguration();
        // Any configuration other than landscape, including undefined, reports 0, so the portrait
        // drawing branches handle it.
        int orientation = 0; // Portrait
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            orientation = 1; // Landscape

        return orientation;
    }
    public void setOffset(float x)
    {

    	// Treats the scroll range as twice the screen width and maps x onto one screen width, then
    	// clamps to 0..tempwidth-1. With a 480 px screen, x = 0.5 gives 240, x = 1 gives 480, and
    	// a negative x gives 0.
    	int tempwidth = getScreenWidth()*2;
        offset = (tempwidth/2) * x;
		if (offset < 0)  offset = 0; else if (offset > tempwidth - 1) offset = tempwidth - 1;

    }

	public void touch (float mtouched_x, float mtouched_y, int mtouched_index, boolean mtouched)
	{
		touched_y 			= mtouched_y;
		touched_x 			= mtouched_x;
		touched_index		= mtouched_index;
		touched 			= mtouched;
	}

    
    //scales images in half
    private Bitmap scaleImageInHalf(Bitmap image)
    {
    	Matrix matrix = new Matrix();
    	matrix.postScale(.5f, .5f);
    	// Allocates a new half-size bitmap on every call, e.g. 800x1280 becomes 400x640. It also
    	// overwrites the halfSizeBitmap field.
    	halfSizeBitmap = Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),matrix,true);
		return halfSizeBitmap;
    }
    public void loadbgImages(String file, int numofimages)
    {
        // Clearing first means repeated calls replace the list instead of appending to it.
        mBitmapList.clear();
        String resIDString;
        for(int x = 0; x < numofimages; x++)
        {
        	// Builds names by appending the index, e.g. file "bg" with numofimages 3 asks for bg0,
        	// bg1 and bg2; getIdentifier returns 0 for a name that does not exist.
        	resIDString = file + x;
        	int res_id = context.getResources().getIdentifier(resIDString, "drawable", context.getPackageName());
    		mBitmapList.add(iMgr.getBMP(res, res_id));
        }
    }
    private void drawTextOnCanvas(Canvas text_canvas, String text)
    {


        //GB TEXT GOES BEHIND THE OTHER TEXT
    	Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/animeace2_reg.ttf");
        // Black stroked paint with width 10; it is drawn first so the white fill drawn afterwards
        // sits inside a dark outline.
        Paint tPaintTextGB = new Paint();
        tPaintTextGB.setARGB(255, 0, 0, 0);
        tPaintTextGB.setTextAlign(Paint.Align.LEFT);
        tPaintTextGB.setTextSize(60);
        tPaintTextGB.setTypeface(myTypeface);
        tPaintTextGB.setStyle(Paint.Style.STROKE);
        tPaintTextGB.setStrokeWidth(10);
        tPaintTextGB.setAntiAlias(true);
        tPaintTextGB.setFilterBitmap(true);
        tPaintTextGB.setDither(true);

        Paint tPaintTextForeground = new Paint();
        tPaintTextForeground.setARGB(255, 255, 255, 255);//set or change
        tPaintTextForeground.setTextAlign(Paint.Align.LEFT);
        tPaintTextForeground.setTextSize(60);
        tPaintTextForeground.setTypeface(myTypeface);
        tPaintTextForeground.setAntiAlias(true);
        tPaintTextForeground.setFilterBitmap(true);
        tPaintTextForeground.setDither(true);


        float strPixelsWidth = tPaintTextForeground.measureText(text);
        // Both passes use the width measured with the fill paint, so the outline and fill share
        // one start point: centred on the canvas, shifted by -100*mXOffset, baseline at y = 100.
        text_canvas.drawText(text, (text_canvas.getWidth()-strPixelsWidth)/2 + -100*mXOffset, 100, tPaintTextGB);//change start and height
        text_canvas.drawText(text, (text_canvas.getWidth()-strPixelsWidth)/2 + -100*mXOffset, 100, tPaintTextForeground);//change start and height

    }
	/**
	 * Draw the game elements
	 * @param c Graphic canvas
	 */
	public void doDraw(Canvas c) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		// Clearing to black keeps stale pixels from showing where the background does not cover
		// the canvas.
		c.drawColor(Color.BLACK);
		String resIDString;



		// Only bgImage values 0 to 10 match an index here, so any other value leaves the canvas
		// black behind the sprites. A resource id is looked up for every index, even the ones that
		// are not drawn.
		for (int i = 0; i < 11; i++)
		{
			resIDString = "bg" + i;
			int res_id = context.getResources().getIdentifier(resIDString, "drawable", context.getPackageName());
			if(bgImage == i)
			{
				if(getScreenOrientation() == 0)
				{
					bmpBackground = iMgr.getBMP(res, res_id);			
					// Centres the bitmap and then slides it left as mXOffset grows, e.g. canvas
					// 480, bitmap 960, mXOffset 0.5: (480-960)/2 - 50 = -290.
					c.drawBitmap(bmpBackground,(c.getWidth()-bmpBackground.getWidth())/2 + -100*mXOffset,0 +mYOffset,paint);
				}
				else if(getScreenOrientation() == 1)
				{
					bmpBackground = iMgr.getBMP(res, res_id);
					// Landscape draws the background at half size, making a new half-size bitmap
					// on each frame.
					halfSizeBitmap = scaleImageInHalf(bmpBackground);
					c.drawBitmap(halfSizeBitmap,(c.getWidth()-halfSizeBitmap.getWidth())/2 + -100*mXOffset,0 +mYOffset,paint);
				}
			}

		}

				


		
		
		// Draw bubbles
		for (int i = 0; i < maxBubbles; i++)
		{
			// Bubbles are painted after the background and before the body, so the body covers
			// them.
			if (bubbles[i].bActive)
				bubbles[i].doDraw(c, bmpBubble);
		}
		if(mainImage == 0)
		{
			bmpBody = iMgr.getBMP(res, R.drawable.byakuyabody);
			if(getScreenOrientation() ==0)
			{
				if(bodySize == 100)
				{
					// The body moves right by 100*mXOffset, against the background, and its bottom
					// edge sits on the screen height from the display metrics, not on the canvas
					// height.
					c.drawBitmap(bmpBody, (c.getWidth()-bmpBody.getWidth())/2 + 100*mXOffset, getScreenHeight()-bmpBody.getHeight(),null);
				}
				else
				{
					// Casting truncates, so a 401 px width at scale 0.5 becomes 200 px.
					scaledImage = Bitmap.createScaledBitmap(bmpBody, (int)(bmpBody.getWidth()*bodySize), (int)(bmpBody.getHeight()*bodySize), true);//resizes the body
					c.drawBitmap(scaledImage, (c.getWidth()-scaledImage.getWidth())/2 + 100*mXOffset, getScreenHeight()-scaledImage.getHeight(),null);
				}
			}
			else if (getScreenOrientation() == 1)
			{
				if(bodySize == 100)
				{
	
					halfSizeBitmap = scaleImageInHalf(bmpBody);
					c.drawBitmap(halfSizeBitmap, (c.getWidth()-halfSizeBitmap.getWidth())/2 + 100*mXOffset, getScreenHeight()-halfSizeBitmap.getHeight(),null);

				}
				else
				{						
					scaledImage = Bitmap.createScaledBitmap(bmpBody, (int)(bmpBody.getWidth()*bodySize), (int)(bmpBody.getHeight()*bodySize), true);//resizes the body
					// In landscape the body is scaled by bodySize first and then halved, e.g. 400
					// px at 0.8 becomes 320, then 160.
					halfSizeBitmap = scaleImageInHalf(scaledImage);
					c.drawBitmap(halfSizeBitmap, (c.getWidth()-halfSizeBitmap.getWidth())/2 + 100*mXOffset, getScreenHeight()-halfSizeBitmap.getHeight(),null);
				}
			}
		}
		if(mainImage == 1)
		{
			bmpBody = iMgr.getBMP(res, R.drawable.byakuyabodychibi);
			if(getScreenOrientation() ==0)
			{
				if(bodySize == 100)
				{
					c.drawBitmap(bmpBody, (c.getWidth()-bmpBody.getWidth())/2 + 100*mXOffset, getScreenHeight()-bmpBody.getHeight(),null);
				}
				else
				{
					scaledImage = Bitmap.createScaledBitmap(bmpBody, (int)(bmpBody.getWidth()*bodySize), (int)(bmpBody.getHeight()*bodySize), true);//resizes the body
					c.drawBitmap(scaledImage, (c.getWidth()-scaledImage.getWidth())/2 + 100*mXOffset, getScreenHeight()-scaledImage.getHeight(),null);
				}
			}
			else if (getScreenOrientation() == 1)
			{
				if(bodySize == 100)
				{
					halfSizeBitmap = scaleImageInHalf(bmpBody);
					c.drawBitmap(halfSizeBitmap, (c.getWidth()-halfSizeBitmap.getWidth())/2 + 100*mXOffset, getScreenHeight()-halfSizeBitmap.getHeight(),null);

				}
				else
				{						
					scaledImage = Bitmap.createScaledBitmap(bmpBody, (int)(bmpBody.getWidth()*bodySize), (int)(bmpBody.getHeight()*bodySize), true);//resizes the body
					halfSizeBitmap = scaleImageInHalf(scaledImage);
					c.drawBitmap(halfSizeBitmap, (c.getWidth()-halfSizeBitmap.getWidth())/2 + 100*mXOffset, getScreenHeight()-halfSizeBitmap.getHeight(),null);
				}
			}
		}
		
		// For the first body, the blink frame is drawn on just one frame once the deadline passes,
		// because each branch below resets endTime 15 s ahead straight after drawing.
		if(System.currentTimeMillis() > endTime && mainImage == 0)
		{
			bmpBlink = iMgr.getBMP(res, R.drawable.byakuyablink);
			if(getScreenOrientation() ==0)
			{

				if(bodySize == 100)
				{
					bmpBlink = iMgr.getBMP(res, R.drawable.byakuyablink);
					c.drawBitmap(bmpBlink, (c.getWidth()-bmpBlink.getWidth())/2 + 100*mXOffset, getScreenHeight()-bmpBlink.getHeight(),null);
					endTime = System.currentTimeMillis()+15000;
				}
				else
				{
					bmpBlink = iMgr.getBMP(res, R.drawable.byakuyablink);
					scaledImage = Bitmap.createScaledBitmap(bmpBlink, (int)(bmpBlink.getWidth()*bodySize), (int)(bmpBlink.getHeight()*bodySize), true);//resizes the body
					c.drawBitmap(scaledImage, (c.getWidth()-scaledImage.getWidth())/2 + 100*mXOffset,getScreenHeight()- scaledImage.getHeight(),null);
					endTime = System.currentTimeMillis()+15000;
				}
			}
			// This check is separate from the portrait check, but only one orientation value can
			// match, so at most one blink branch runs.
			if(getScreenOrientation() == 1)
			{
				if(bodySize == 100)
				{
					
					bmpBlink = iMgr.getBMP(res, R.drawable.byakuyablink);					
					halfSizeBitmap = scaleImageInHalf(bmpBlink);
					c.drawBitmap(halfSizeBitmap, (c.getWidth()-halfSizeBitmap.getWidth())/2 + 100*mXOffset, getScreenHeight()-halfSizeBitmap.getHeight(),null);
					endTime = System.currentTimeMillis()+15000;
				}
				else
				{		
					bmpBlink = iMgr.getBMP(res, R.drawable.byakuyablink);
					scaledImage = Bitmap.createScaledBitmap(bmpBlink, (int)(bmpBlink.getWidth()*bodySize), (int)(bmpBlink.getHeight()*bodySize), true);//resizes the body
					halfSizeBitmap = scaleImageInHalf(scaledImage);
					c.drawBitmap(halfSizeBitmap, (c.getWidth()-halfSizeBitmap.getWidth())/2 + 100*mXOffset, getScreenHeight()-halfSizeBitmap.getHeight(),null);
					endTime = System.currentTimeMillis()+15000;
				}
			}
			

		}
		
		if(System.currentTimeMillis() > endTime && mainImage == 1)
		{
			bmpBlink = iMgr.getBMP(res, R.drawable.byakuyabodychibiblink);
			// For the second body, the blink frame covers the body on every frame for 5 s after
			// the deadline; only after that window does the else branch set the next deadline.
			if(System.currentTimeMillis() < endTime+5000)
			{
				if(getScreenOrientation() ==0)
				{

					if(bodySize == 100)
					{
						bmpBlink = iMgr.getBMP(res, R.drawable.byakuyabodychibiblink);
						c.drawBitmap(bmpBlink, (c.getWidth()-bmpBlink.getWidth())/2 + 100*mXOffset, getScreenHeight()-bmpBlink.getHeight(),null);
					}
					else
					{
						bmpBlink = iMgr.getBMP(res, R.drawable.byakuyabodychibiblink);
						scaledImage = Bitmap.createScaledBitmap(bmpBlink, (int)(bmpBlink.getWidth()*bodySize), (int)(bmpBlink.getHeight()*bodySize), true);//resizes the body
						c.drawBitmap(scaledImage, (c.getWidth()-scaledImage.getWidth())/2 + 100*mXOffset,getScreenHeight()- scaledImage.getHeight(),null);
					}
				}
				if(getScreenOrientation() == 1)
				{
					if(bodySize == 100)
					{
						
						bmpBlink = iMgr.getBMP(res, R.drawable.byakuyabodychibiblink);					
						halfSizeBitmap = scaleImageInHalf(bmpBlink);
						c.drawBitmap(halfSizeBitmap, (c.getWidth()-halfSizeBitmap.getWidth())/2 + 100*mXOffset, getScreenHeight()-halfSizeBitmap.getHeight(),null);
					}
					else
					{		
						bmpBlink = iMgr.getBMP(res, R.drawable.byakuyabodychibiblink);
						scaledImage = Bitmap.createScaledBitmap(bmpBlink, (int)(bmpBlink.getWidth()*bodySize), (int)(bmpBlink.getHeight()*bodySize), true);//resizes the body
						halfSizeBitmap = scaleImageInHalf(scaledImage);
						c.drawBitmap(halfSizeBitmap, (c.getWidth()-halfSizeBitmap.getWidth())/2 + 100*mXOffset, getScreenHeight()-halfSizeBitmap.getHeight(),null);
					}
				}
			}
			else
			{
				endTime = System.currentTimeMillis()+15000;
			}

		}
		


		
	}

	/**
	 * Update model viewed by <code>doDraw</code>: move the active bubbles
	 * and spawn a new one when enough time has passed.
	 * @param elapsed
	 */
	public void doMove(long elapsed) {		


		// Update bubbles. Create new bubbles as required
		for (int i = 0; i < maxBubbles; i++)						// for each bubble
		{
			if (bubbles[i].bActive)						// if it is active
			{
				// Screen size is fetched from the display metrics for each active bubble on every
				// call.
				bubbles[i].doMove(elapsed, getScreenWidth(), getScreenHeight());			// Move it
			}
		}
		// lastBubbleTime starts at 0, so the first call always passes this test and activates a
		// bubble.
		if((System.currentTimeMillis() - lastBubbleTime) > minBubbleTime)
		{
			for(int i =0; i < maxBubbles; i++)
			{
				if(!bubbles[i].bActive)
				{
					// Respawn an inactive bubble with new x,y,dx,dy
					bubbles[i].spawn(getScreenWidth(), getScreenHeight());
					// Stops after the first idle slot, so a single call activates one bubble at
					// most; when every slot is busy nothing is spawned.
					break;
				}
			}
			// The timestamp moves forward even when no slot was free, so the next attempt waits
			// another full interval.
			lastBubbleTime = System.currentTimeMillis();
		}
	}
		
}
