/*
 * Runs a live wallpaper whose engine drives a game object on a timer. A Handler posts a Runnable
 * that reschedules itself and then draws, so frames run only while the wallpaper is visible and a
 * surface exists. Changes to a shared preference file are mapped from string choices to frame
 * rate, petal count, body size, touch, main image and background settings. Each touch pointer is
 * passed to the game object and to bubble. Launcher scroll offsets are copied into static fields
 * and passed on to the game object.
 */
package com.torratia.ichigolwpfree;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LiveWallService extends WallpaperService {
	public LiveWallService() {
		super();
	}
	/**
	 * The settings activity names this same file, so choices made there reach this engine's
	 * listener.
	 */
	public static final String SHARED_PREFS_NAME = "lwpstarterkitsettings";
	
	/**
	 * Latest launcher offsets from onOffsetsChanged; they are static, so every engine instance
	 * writes to the same fields.
	 */
	public static float mXOffset = 0.0f;
	public static float mYOffset = 0.0f;
	public static float mXStep = 0.0f;
	public static float mYStep = 0.0f;
	public static float mXPixels = 0.0f;
	public static float mYPixels = 0.0f;
	
	class MyEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		private Handler handler = new Handler();
		/**
		 * Rescheduling before drawing keeps the frame cadence near minMS even when doDraw returns
		 * early.
		 */
		private Runnable iter = new Runnable() {
			public void run() {
				scheduleNext();
				doDraw();
			}
		};
		private boolean bVisible;
		private boolean bDebug = false;
		private game gm = null;
		private boolean bSurfaceOK = false;
		/**
		 * Set while a frame is drawn so doDraw is not re-entered.
		 */
		private boolean bDrawing = false;
		private boolean bPause = false;
		/**
		 * Only pauseCounter is set explicitly; lastTime starts at the field default of 0, so the
		 * first frame's elapsed time is huge and is clamped to 200.
		 */
		private long curTime, lastTime, elapsedTime, pauseCounter = 0;
		private SharedPreferences mPrefs = null;
        private double maxFPS = 20.0;
        private int maxPetals = 200;
        /**
         * At the default 20 FPS this is 1000 / 20 = 50 ms between frames.
         */
        private long minMS = (long)(1000.0/maxFPS);
        
        private int lastwidth = -1;
        private int lastheight = -1;
        
        private boolean touchedOff = false;
        
        volatile boolean touched = false;
        volatile float touched_x;
        volatile float touched_y;
		
        /**
         * The game object is created before preferences are read, because
         * onSharedPreferenceChanged does nothing while gm is null; calling it with a null key
         * applies every setting once at start.
         */
        MyEngine() {
			super();
			bSurfaceOK = false;
			bDrawing = false;
			bPause = false;
			SurfaceHolder holder = this.getSurfaceHolder();
			gm = new game();
			if(gm != null) {
				gm.init(holder, LiveWallService.this.getApplicationContext());
			}
			mPrefs = LiveWallService.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			onSharedPreferenceChanged(mPrefs, null);
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			if(gm != null) {
				// A null key applies every block, otherwise only the block whose key matches runs.
				// Unknown FPS strings fall back to 20; "999" gives minMS = (long) 1.001 = 1.
				if(key == null || key.contentEquals("lwpstarterkit_fps")) {
					String fpsstr = prefs.getString("lwpstarterkit_fps", "20");
					double _fps = 20;
					if(fpsstr.contentEquals("999")) {
						_fps = 999;
					} else if(fpsstr.contentEquals("30")) {
						_fps = 30;
					} else if(fpsstr.contentEquals("25")) {
						_fps = 25;
					} else if(fpsstr.contentEquals("15")) {
						_fps = 15;
					} else if(fpsstr.contentEquals("10")) {
						_fps = 10;
					}
					setMaxFPS(_fps);
				}
				// Any unlisted value, including a missing one, gives 40 petals.
				if(key == null || key.contentEquals("lwpstarterkit_petals")) {
					String petalstr = prefs.getString("lwpstarterkit_petals", "40");
					int _petals = 40;
					if(petalstr.contentEquals("200")) {
						_petals = 200;
					} else if(petalstr.contentEquals("160")) {
						_petals = 160;
					} else if(petalstr.contentEquals("80")) {
						_petals = 80;
					} else if(petalstr.contentEquals("40")) {
						_petals = 40;
					} else if(petalstr.contentEquals("20")) {
						_petals = 20;
					} else if(petalstr.contentEquals("10")) {
						_petals = 10;
					}
					gm.setMaxPetals(_petals);
				}
				if(key == null || key.contentEquals("lwpstarterkit_bodysize")) {
					String bodysizestr = prefs.getString("lwpstarterkit_bodysize", "100");
					double _bodysize = 100;
					// On screens shorter than 768 px a missing value defaults to "60", which maps
					// to .6; a saved choice still wins. "100" maps to 100, while the other choices
					// map to fractions such as .8 for "80".
					if(gm.getScreenHeight() < 768) {
						_bodysize = 60;
						bodysizestr = prefs.getString("lwpstarterkit_bodysize", "60");
					}
					if(bodysizestr.contentEquals("100")) {
						_bodysize = 100;
					} else if(bodysizestr.contentEquals("80")) {
						_bodysize = .8;
					} else if(bodysizestr.contentEquals("60")) {
						_bodysize = .6;
					} else if(bodysizestr.contentEquals("40")) {
						_bodysize = .4;
					} else if(bodysizestr.contentEquals("20")) {
						_bodysize = .2;
					} else if(bodysizestr.contentEquals("10")) {
						_bodysize = .1;
					}
					gm.setBodySize(_bodysize);
				}
				
				if(key == null || key.contentEquals("lwpstarterkit_touch")) {
					String touchstr = prefs.getString("lwpstarterkit_touch", "true");
					// The default "true" matches neither "On" nor "Off", so touch stays off until
					// the user picks On.
					boolean _touchoff = true;
					if(touchstr.contentEquals("On")) {
						_touchoff = false;
					} else if(touchstr.contentEquals("Off")) {
						_touchoff = true;
					}
					touchedOff = _touchoff;
				}
				if(key == null || key.contentEquals("lwpstarterkit_chibi")) {
					String chibistr = prefs.getString("lwpstarterkit_chibi", "0");
					// "On" selects image 1; any other value selects 0.
					int _mainImage = 0;
					if(chibistr.contentEquals("On")) {
						_mainImage = 1;
					} else if(chibistr.contentEquals("Off")) {
						_mainImage = 0;
					} 
					gm.setMainImage(_mainImage);
				}
				if(key == null || key.contentEquals("lwpstarterkit_bg")) {
					String bgstr = prefs.getString("lwpstarterkit_bg", "0");
					// "0" through "10" map to the same index; anything else selects 0.
					int _bgImage = 0;
					if(bgstr.contentEquals("0")) {
						_bgImage = 0;
					} else if(bgstr.contentEquals("1")) {
						_bgImage = 1;
					} else if(bgstr.contentEquals("2")) {
						_bgImage = 2;
					} else if(bgstr.contentEquals("3")) {
						_bgImage = 3;
					} else if(bgstr.contentEquals("4")) {
						_bgImage = 4;
					} else if(bgstr.contentEquals("5")) {
						_bgImage = 5;
					} else if(bgstr.contentEquals("6")) {
						_bgImage = 6;
					} else if(bgstr.contentEquals("7")) {
						_bgImage = 7;
					} else if(bgstr.contentEquals("8")) {
						_bgImage = 8;
					} else if(bgstr.contentEquals("9")) {
						_bgImage = 9;
					} else if(bgstr.contentEquals("10")) {
						_bgImage = 10;
					}
					gm.setbgImage(_bgImage);
				}
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Wallpaper engines get no touch events until this is enabled, so onTouchEvent depends
			// on it.
			setTouchEventsEnabled(true);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the frame loop and detaches the listener, so a destroyed engine gets no more
			// callbacks.
			handler.removeCallbacks(iter);
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			bVisible = visible;
			// bVisible must be set first, because scheduleNext posts only while it is true.
			if(visible) {
				scheduleNext();
			} else {
				handler.removeCallbacks(iter);
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			bSurfaceOK = true;
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			if(gm != null) {
				// The game object gets the size on every change; lastwidth and lastheight only
				// record the latest one.
				gm.setSurfaceSize(width, height);
				if(width != lastwidth || height != lastheight) {
					lastwidth = width;
					lastheight = height;
				}
				scheduleNext();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing both flags makes doDraw return at once for any frame still queued.
			bVisible = false;
			bSurfaceOK = false;
			handler.removeCallbacks(iter);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xStep, float yStep, int xPixels, int yPixels) {
			// Stored statically, then passed to the game object both for the background and as a
			// single x offset.
			mXOffset = xOffset;
			mYOffset = yOffset;
			mXStep = xStep;
			mYStep = yStep;
			mXPixels = xPixels;
			mYPixels = yPixels;
			gm.setOffsetsForBg(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
			if(gm != null) {
				gm.setOffset(xOffset);
			}
			super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Touches are ignored when the game object is missing or touch is turned off in
			// settings.
			if(gm == null || touchedOff) {
				return;
			}
			
			int action = event.getAction();
			// DOWN and MOVE set touched; CANCEL, OUTSIDE and UP clear it. Other actions leave it
			// unchanged, including secondary-pointer events, whose getAction() value carries a
			// pointer index.
			switch(action) {
				case MotionEvent.ACTION_CANCEL:
					touched = false;
					break;
				case MotionEvent.ACTION_DOWN:
					touched = true;
					break;
				case MotionEvent.ACTION_MOVE:
					touched = true;
					break;
				case MotionEvent.ACTION_OUTSIDE:
					touched = false;
					break;
				case MotionEvent.ACTION_UP:
					touched = false;
					break;
				default:
					break;
			}
		
			int pointerCount = event.getPointerCount();
			// Each pointer is passed with its index and the one shared touched flag.
			for(int p = 0; p < pointerCount; p++) {
				gm.touch(event.getX(p), event.getY(p), p, touched);
				bubble.touch(event.getX(p), event.getY(p), p, touched);
			}
			
			// debug: a two-finger touch pauses the animation for a while
			if(bDebug && pointerCount == 2) {
				bPause = true;
				pauseCounter = 10000;
			}
		}
		
		protected void scheduleNext() {
			// Removing first leaves at most one pending frame; when hidden nothing is posted,
			// which ends the loop.
			handler.removeCallbacks(iter);
			if(bVisible) {
				handler.postDelayed(iter, minMS);
			}
		}
		
		protected void doDraw() {
			if(gm == null || !bVisible || !bSurfaceOK || bDrawing) {
				return;
			}
			
			bDrawing = true;
			
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas can return null when the surface is not ready; then nothing moves and
				// lastTime stays unchanged.
				c = holder.lockCanvas();
				if(c != null) {
					curTime = System.currentTimeMillis();
					elapsedTime = curTime - lastTime;
					lastTime = curTime;
					// A clock set backwards gives 0, and a long gap, such as the first frame or a
					// return from hidden, is limited to 200 ms.
					if(elapsedTime < 0) {
						elapsedTime = 0;
					} else if(elapsedTime > 200) {
						elapsedTime = 200;
					}
					if(bDebug) {
						// The pause timer counts down by frame time; 10000 ms at 50 ms per frame
						// lasts 200 frames before movement resumes.
						if(pauseCounter > 0) {
							pauseCounter -= elapsedTime;
							if(pauseCounter <= 0) {
								pauseCounter = 0;
								bPause = false;
							}
						}
						if(!bPause) {
							gm.doMove(elapsedTime);
						}
					} else {
						gm.doMove(elapsedTime);
					}
					gm.doDraw(c);
				}
			} finally {
				// Unlocking in finally posts the canvas even if moving or drawing throws.
				if(c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
			
			bDrawing = false;
		}
	
		/**
		 * Takes effect at the next scheduleNext; 30 FPS gives 1000 / 30 = 33.3, truncated to 33
		 * ms.
		 */
		public void setMaxFPS(double _maxfps) {
			maxFPS = _maxfps;
			minMS = (long)(1000.0/maxFPS);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		// Each call builds a new engine with its own game object, but all engines share the static
		// offset fields.
		return new MyEngine();
	}

}
