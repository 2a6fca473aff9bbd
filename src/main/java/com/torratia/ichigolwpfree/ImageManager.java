/*
 * Keeps one lazily created shared instance that holds a single Paint with bitmap filtering on and
 * white color, a single Random, and a cache of decoded bitmaps keyed by resource id. getBMP serves
 * a bitmap from the cache and calls storeBMP to decode and cache it on a miss.
 */
package com.torratia.ichigolwpfree;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Random;

public class ImageManager {
	private static ImageManager instance = null;
	private HashMap<Integer, Bitmap> imgstore = null;
	private Paint paint = null;
	private Random randnum = new Random();
	
	protected ImageManager() {
		imgstore = new HashMap<Integer, Bitmap>();
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setColor(Color.WHITE);
	}
	
	public static ImageManager getInstance() {
		if(instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}
	
	public Paint getPaint() {
		return paint;
	}
	
	public Random getRandom() {
		return randnum;
	}
	
	public Bitmap getBMP(Resources res, int id) {
		Bitmap b = null;
		if(imgstore.containsKey(id)) {
			b = imgstore.get(id);
		}
		// A key mapped to null counts as a miss, so an id whose earlier decode returned null is
		// decoded again.
		if(b == null) {
			b = storeBMP(res, id);
		}
		return b;
	}
	
	/**
	 * Decodes every time it is called and replaces any cached entry for the same id; the purgeable
	 * options let the platform reclaim pixel memory.
	 */
	public Bitmap storeBMP(Resources res, int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap b = BitmapFactory.decodeResource(res, id, options);
		imgstore.put(id, b);
		return b;
	}
}
