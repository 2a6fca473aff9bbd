/*
 * Runs LiveWallService's engine under Robolectric through its create, surface, visibility, touch
 * and offset callbacks, then checks three things: frame timing on the paused main looper, the
 * active bubbles held in the engine's gm object, and pixel colours of scenes that gm.doDraw paints
 * into bitmaps. Settings reach the engine through the shared preferences, either before start or
 * while it runs. The helpers work together: start builds a drawable engine, run advances the
 * looper clock so that frames repost themselves, petals and draw read the engine's state, and span
 * with assertSpan locates a colour to within one pixel.
 */
package com.torratia.ichigolwpfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wallpaper, run as the system runs it: the service's engine and its callbacks on the
 * main looper's clock. The display is Robolectric's 320x470 unless a test says otherwise. The host
 * part that is missing here, a window surface, is an ImageReader's surface that the engine may draw on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallServiceTest {
	/**
	 * Expected pixel colours, compared exactly by getPixel: backgrounds 0, 3 and 5, the body, its
	 * blink, the chibi body and its blink, and a petal's centre.
	 */
	static final int BG0 = 0xff141e5a, BG3 = 0xff46146e, BG5 = 0xff646414;
	static final int BODY = 0xfff0c896, BLINK = 0xff5a2814, CHIBI = 0xfffae65a, CHIBI_BLINK = 0xff1e3cc8;
	static final int PETAL = 0xffff96be;

	/**
	 * The same preferences file the service names, so values written here are what the engine
	 * reads; tests store strings and commit, which writes them at once.
	 */
	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(LiveWallService.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The order follows the host: create, surface created, then surface changed to 320x470. After
	 * that, the ImageReader's surface is put into the holder, and visibility comes last, so a
	 * visible engine's first frame finds a surface. The reader's listener closes every image it
	 * receives, so its two buffers are freed again while frames keep coming. mSurface and
	 * mDrawingAllowed are set by reflection because no window host sets them here.
	 */
	WallpaperService.Engine start(boolean visible) {
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallService.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470);
		ImageReader window = ImageReader.newInstance(320, 470, PixelFormat.RGBA_8888, 2);
		window.setOnImageAvailableListener(reader -> reader.acquireNextImage().close(), null);
		ReflectionHelpers.setField(holder, "mSurface", window.getSurface());
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onVisibilityChanged(visible);
		return engine;
	}

	/**
	 * Robolectric returns a zero Duration when nothing is queued, and this becomes -1. Otherwise
	 * it returns the milliseconds from the current clock to the next task, for example 50 for a
	 * frame posted 50 ms ahead.
	 */
	static long nextFrameIn() {
		Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
		return next.isZero() ? -1 : next.toMillis() - SystemClock.uptimeMillis();
	}

	/** The time from one frame to the next, once other tasks are done. */
	static long frameSpacing() {
		run(1000);
		run(nextFrameIn());
		return nextFrameIn();
	}

	/**
	 * Moves the paused looper's clock forward and runs every task that falls due, including frames
	 * that the running ones post.
	 */
	static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The list holds the engine's live bubble objects in array order, so their fields keep
	 * changing as later frames run; inactive slots are left out.
	 */
	static List<bubble> petals(WallpaperService.Engine engine) {
		List<bubble> active = new ArrayList<bubble>();
		for (bubble b : (bubble[]) ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "gm"), "bubbles")) {
			if (b.bActive) {
				active.add(b);
			}
		}
		return active;
	}

	/**
	 * The bitmap can be larger than the 320x470 display, so the test can see where gm places and
	 * clips each image.
	 */
	static Bitmap draw(WallpaperService.Engine engine, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		((game) ReflectionHelpers.getField(engine, "gm")).doDraw(new Canvas(bitmap));
		return bitmap;
	}

	/** The first and last index along a row (or column) where the colour lies. */
	static List<Integer> span(Bitmap bitmap, int at, boolean column, int color) {
		// Both stay -1 when the colour never occurs; a match must be exact.
		int first = -1, last = -1;
		for (int i = 0; i < (column ? bitmap.getHeight() : bitmap.getWidth()); i++) {
			if ((column ? bitmap.getPixel(at, i) : bitmap.getPixel(i, at)) == color) {
				last = i;
				if (first < 0) {
					first = i;
				}
			}
		}
		return List.of(first, last);
	}

	/**
	 * Either end may be off by one pixel.
	 */
	static void assertSpan(int first, int last, List<Integer> span) {
		assertTrue("span " + span + " not " + first + ".." + last,
				Math.abs(span.get(0) - first) <= 1 && Math.abs(span.get(1) - last) <= 1);
	}

	/**
	 * Down time, event time and meta state are all 0.
	 */
	static void touch(WallpaperService.Engine engine, int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Holds a finger at the top left while frames run: held petals never die. */
	static int petalsWhileHeld(WallpaperService.Engine engine, long ms) {
		touch(engine, MotionEvent.ACTION_DOWN, 0, 0);
		run(ms);
		int count = petals(engine).size();
		// Releasing the finger lets the next press start a new touch.
		touch(engine, MotionEvent.ACTION_UP, 0, 0);
		return count;
	}

	@Test
	public void startAppliesStoredSettings() {
		// All values are strings. With these, the test expects 100 ms between frames (fps 10),
		// exactly 10 petals while held, background 3 in the corner, and the chibi body at 40%.
		prefs().edit().putString("lwpstarterkit_fps", "10").putString("lwpstarterkit_petals", "10")
				.putString("lwpstarterkit_touch", "On").putString("lwpstarterkit_chibi", "On")
				.putString("lwpstarterkit_bg", "3").putString("lwpstarterkit_bodysize", "40").commit();
		WallpaperService.Engine engine = start(true);
		assertEquals(10, petalsWhileHeld(engine, 3000));
		assertEquals(100, frameSpacing());
		Bitmap scene = draw(engine, 1000, 800);
		assertEquals(BG3, scene.getPixel(970, 790));
		// The chibi body, 400x500 at 40%, bottom-aligned to the 470 px display.
		assertSpan(270, 469, span(scene, 500, true, CHIBI));
		// At 40%, the 400x500 chibi body is 160 px wide; centred in 1000 px, it covers columns 420
		// to 579.
		assertSpan(420, 579, span(scene, 370, false, CHIBI));
	}

	@Test
	public void frameLoopMovesPetalsWhileVisible() {
		WallpaperService.Engine engine = start(true);
		// The default frame spacing is 50 ms.
		assertEquals(50, nextFrameIn());
		run(50);
		assertEquals(1, petals(engine).size());
		double y = petals(engine).get(0).y;
		assertEquals(50, nextFrameIn());
		run(50);
		// One spawn at most every 100 ms, and the petal rises.
		assertEquals(1, petals(engine).size());
		assertTrue(petals(engine).get(0).y < y);
		run(5000);
		assertTrue(petals(engine).size() > 1);
		for (bubble b : petals(engine)) {
			// After 5 s a petal may sit at most two radii above the top; the test expects petals
			// beyond that to have been removed.
			assertTrue(b.y >= -b.radius * 2);
		}

		// Hiding the engine, destroying its surface and destroying the engine must each leave no
		// frame queued.
		engine.onVisibilityChanged(false);
		assertEquals(-1, nextFrameIn());
		engine.onVisibilityChanged(true);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		assertEquals(-1, nextFrameIn());
		engine.onVisibilityChanged(true);
		engine.onDestroy();
		assertEquals(-1, nextFrameIn());
	}

	@Test
	public void sceneDrawsBackgroundPetalsAndBody() {
		prefs().edit().putString("lwpstarterkit_bodysize", "20").commit();
		WallpaperService.Engine engine = start(true);
		run(1000);
		Bitmap scene = draw(engine, 1000, 800);
		// Background 0, 960x800, centred.
		assertSpan(20, 979, span(scene, 790, false, BG0));
		// The body, 400x700 at 20%, centred and bottom-aligned to the display.
		assertSpan(330, 469, span(scene, 500, true, BODY));
		// At 20%, the body is 80 px wide, so centring it in 1000 px gives columns 460 to 539.
		assertSpan(460, 539, span(scene, 400, false, BODY));
		int shown = 0;
		for (bubble b : petals(engine)) {
			// Only the centres of petals with a radius of at least 10 inside this area are
			// checked, and each must be exactly PETAL.
			if (b.radius >= 10 && b.x >= 0 && b.x < 320 && b.y >= 0 && b.y < 800) {
				assertEquals(PETAL, scene.getPixel((int) b.x, (int) b.y));
				shown++;
			}
		}
		assertTrue(shown > 0);
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void tallDisplayDrawsBodyAtNaturalSize() {
		Bitmap scene = draw(start(false), 1000, 900);
		// On an 800 px display, the 700 px body ends at row 799 and so starts at row 100.
		assertSpan(100, 799, span(scene, 500, true, BODY));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHalvesImages() {
		Bitmap scene = draw(start(false), 1000, 800);
		// In landscape the display is 470x320. The halved 960x800 background becomes 480x400,
		// which is centred at 260..739 and fills rows 0..399. The body at 60%, 240x420, halves to
		// 120x210, ending at row 319 and so starting at 110.
		assertSpan(260, 739, span(scene, 10, false, BG0));
		assertSpan(0, 399, span(scene, 250 + 10, true, BG0));
		// 400x700 at the default 60%, then halved, bottom-aligned to the 320 px display.
		assertSpan(110, 319, span(scene, 500, true, BODY));
	}

	@Test
	public void blinkAfterFifteenSeconds() {
		WallpaperService.Engine engine = start(false);
		assertEquals(BODY, draw(engine, 1000, 800).getPixel(500, 152));
		// SystemClock.sleep moves the clock without running queued tasks; the blink is checked one
		// draw at a time.
		SystemClock.sleep(15001);
		// One frame of blink at the body's eyes, then 15 s more.
		assertEquals(BLINK, draw(engine, 1000, 800).getPixel(500, 152));
		assertEquals(BODY, draw(engine, 1000, 800).getPixel(500, 152));

		prefs().edit().putString("lwpstarterkit_chibi", "On").commit();
		SystemClock.sleep(15001);
		// The chibi blink lasts 5 s.
		assertEquals(CHIBI_BLINK, draw(engine, 1000, 800).getPixel(500, 260));
		SystemClock.sleep(4000);
		assertEquals(CHIBI_BLINK, draw(engine, 1000, 800).getPixel(500, 260));
		SystemClock.sleep(1000);
		assertEquals(CHIBI, draw(engine, 1000, 800).getPixel(500, 260));
	}

	@Test
	public void changedSettingsReachRunningEngine() {
		WallpaperService.Engine engine = start(true);
		prefs().edit().putString("lwpstarterkit_fps", "25").putString("lwpstarterkit_bg", "5")
				.putString("lwpstarterkit_chibi", "On").putString("lwpstarterkit_bodysize", "100")
				.putString("lwpstarterkit_touch", "On").putString("lwpstarterkit_petals", "20").commit();
		assertEquals(40, frameSpacing());
		assertEquals(20, petalsWhileHeld(engine, 6000));
		Bitmap scene = draw(engine, 1000, 800);
		assertEquals(BG5, scene.getPixel(970, 790));
		// At 100%, the 400x500 chibi body would start at row 469-499 = -30, so it is clipped to
		// rows 0..469. It is centred at columns 300..699.
		assertSpan(0, 469, span(scene, 500, true, CHIBI));
		assertSpan(300, 699, span(scene, 220, false, CHIBI));
	}

	@Test
	public void touchPullsPetalsOnlyWhenOn() {
		WallpaperService.Engine engine = start(true);
		run(1000);
		List<bubble> rising = petals(engine);
		List<Double> xs = new ArrayList<Double>(), ys = new ArrayList<Double>();
		for (bubble b : rising) {
			xs.add(b.x);
			ys.add(b.y);
		}
		touch(engine, MotionEvent.ACTION_DOWN, 0, 0);
		run(50);
		int moved = 0;
		// Touch is off by default here, yet a press still makes active petals rise, while none of
		// them drift sideways.
		for (int i = 0; i < rising.size(); i++) {
			// Still rising, not respawned: only its height changes.
			if (rising.get(i).bActive && rising.get(i).y < ys.get(i)) {
				assertEquals(xs.get(i), rising.get(i).x, 0);
				moved++;
			}
		}
		assertTrue(moved > 0);

		// Once touch is on, petals held for 300 ms must gather within 150 px of the finger at
		// (0,0).
		prefs().edit().putString("lwpstarterkit_touch", "On").commit();
		List<bubble> held = petals(engine);
		touch(engine, MotionEvent.ACTION_DOWN, 0, 0);
		run(300);
		touch(engine, MotionEvent.ACTION_UP, 0, 0);
		for (bubble b : held) {
			assertTrue(Math.abs(b.x) <= 150 && Math.abs(b.y) <= 150);
		}
	}

	@Test
	public void scrollingMovesBackgroundAndBodyApart() {
		WallpaperService.Engine engine = start(false);
		engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
		Bitmap left = draw(engine, 1200, 800);
		engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, -320, 0);
		Bitmap right = draw(engine, 1200, 800);
		// In 1200 px, the background is centred at 120..1079 at offset 0 and moves 100 px left at
		// offset 1. The 240 px body is centred at 480..719 and moves 100 px right, so the two move
		// in opposite directions.
		assertSpan(120, 1079, span(left, 790, false, BG0));
		assertSpan(20, 979, span(right, 790, false, BG0));
		assertSpan(480, 719, span(left, 260, false, BODY));
		assertSpan(580, 819, span(right, 260, false, BODY));
	}
}
