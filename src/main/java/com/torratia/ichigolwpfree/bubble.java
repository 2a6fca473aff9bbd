package com.torratia.ichigolwpfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

/**
 * A sprite that starts below the bottom edge and rises until it passes the top. While the shared
 * touch flag is set, it steps toward the touch point instead.
 */
public class bubble {


	/**
	 * Static, so one touch point and flag apply to every bubble at once; they are written only
	 * through the static touch().
	 */
	public static float touchedy = 0;
	public static float touchedx = 0;
	public static float touchedindex = 0;
	public static boolean touched = false;

	public boolean bActive = false;				// Is the bubble sprite active yet
	public double dx = 0, dy = -5;				// movement
	public int radius = 5;						// size

	public Paint paint = null;					// Paint object for drawing pictures
	public Rect destrect  = new Rect(0,0,0,0);	// Destination rect
	public Random r = null;					// random number generator
	public double x = 0, y = 0;
	/**
	 * Constructor. Takes the paint and the random number generator
	 * from the image manager, if one is present
	 */
	public bubble() {
		bActive = false;
		ImageManager im = ImageManager.getInstance();
		if (im != null) {
			paint = im.getPaint();
			r = im.getRandom();
		}
	}
	/**
	 * Returns a value from min(min,max) up to but not including that plus |max-min|;
	 * nextInt(-50,50) gives -50..49. min and max must differ, since Random.nextInt rejects a bound
	 * of 0. r must be non-null, and it is set only if ImageManager existed at construction.
	 */
	public int nextInt(int min, int max) {
	    return Math.min(min,max) + r.nextInt(Math.abs(max - min));
	}
	/**
	 * Create a new bubble and set its parameters, sizes and offscreen status.
	 * @param maxwidth	Max width of surface
	 * @param maxheight	Max height of surface
	 */
	public void spawn(int maxwidth, int maxheight)
	{
		// Radius 3..102.
		radius  = r.nextInt(100) + 3;
		x       = maxwidth*r.nextDouble();		// random across the surface width
		// Starts one diameter below the bottom edge, so the bubble rises into view rather than
		// appearing on screen.
		y       = (radius*2)+maxheight;
		// Always upward: dy lies in (-70, -20].
		dy      = -20 - (r.nextDouble()*50);
		// With nextInt giving -50..49, dx ranges over -69..30.
		dx      = -20 - nextInt(-50,50);
		bActive = true;
	}
	public void die()
	{
		bActive = false;
	}

	public static void touch (float mtouched_x, float mtouched_y, int mtouched_index, boolean mtouched)
	{
		touchedy 			= mtouched_y;
		touchedx 			= mtouched_x;
		touchedindex		= mtouched_index;
		touched 			= mtouched;
	}

	/**
	 * Update the position and size
	 * @param elapsed	Time since last update, in ms
	 */
	public void doMove(long elapsed, int maxwidth, int maxheight)
	{
		if (touched)
		{

			// Each call moves 150 px per axis toward the touch point, whatever the elapsed time.
			if (y!=touchedy || x!=touchedx)
			{
				if(y<touchedy)
					y += 150;
				if(y>touchedy)
					y -= 150;
				if(x<touchedx)
					x += 150;
				if(x>touchedx)
					x -= 150;
			}

		}else
		{
			// Update position
			y += (dy * elapsed)/50.0;
			// Only dies once the whole bubble is above the top edge, after y passes -2*radius; it
			// stays inactive until spawn() is called.
			if (y < -radius*2)	// Dead once it has risen off the top
				die();


		}
	}
	/**
	 * Draw to canvas
	 * @param c			Canvas
	 * @param b			Bitmap
	 */
	public void doDraw(Canvas c, Bitmap b)
	{
		if (b != null)
		{
			// Square of side 2*radius centred on (x, y); the bitmap is stretched to fit it.
			destrect.set((int)(x - radius), (int)(y - radius), (int)(x + radius), (int)(y + radius));
			c.drawBitmap(b, null, destrect, paint);
		}
	}

}
