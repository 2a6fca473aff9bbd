/*
 * Opens WallpaperSettings under Robolectric and clicks its preferences by key. It checks the store
 * intents, the toasts and the gold total shown in the summary of lwpstarterkit_gold_earn.
 * Unlocking, or gold from rewarded videos through onV4VCResult, adds preference sections, and both
 * the unlock and the total must outlast the activity. Video rewards come only when a test calls
 * AdColony.makeV4VCAvailable first. The last test checks that a value chosen here changes the
 * frame spacing of a running engine.
 */
package com.torratia.ichigolwpfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;

import com.jirbo.adcolony.AdColony;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened and tapped as the system does; the AdColony stand-in offers a
 * video only when a test makes one available.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
	/**
	 * Both sharing and unlocking are expected to open this page.
	 */
	static final String STORE_PAGE = "market://details?id=com.torratia.ichigolwpfree";

	/**
	 * Goes through the preference's own click path, so the activity's click handling runs as it
	 * would for a tap.
	 */
	static void tap(WallpaperSettings settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
	}

	static String startedUri(WallpaperSettings settings) {
		// Each call takes the next started intent off Robolectric's queue, so calls read intents
		// in the order they were started.
		return shadowOf(settings).getNextStartedActivity().getData().toString();
	}

	static String total(WallpaperSettings settings) {
		return settings.findPreference("lwpstarterkit_gold_earn").getSummary().toString();
	}

	@Test
	public void openShowsBaseSectionAndTotal() {
		WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);
		assertNotNull(settings.findPreference("lwpstarterkit_menu_share"));
		assertNull(settings.findPreference("lwpstarterkit_fps"));
		assertEquals("Total amount earned: 0 GOLD.", total(settings));
	}

	@Test
	public void linksOpenTheStore() {
		WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);
		tap(settings, "lwpstarterkit_menu_share");
		assertEquals(STORE_PAGE, startedUri(settings));
		tap(settings, "lwpstarterkit_menu_morelwp");
		assertEquals("market://search?q=\"sampledev\"", startedUri(settings));
	}

	@Test
	public void unlockOpensStoreAndAddsSectionTwoForGood() {
		WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);
		tap(settings, "lwpstarterkit_menu_unlock");
		assertEquals(STORE_PAGE, startedUri(settings));
		assertNotNull(settings.findPreference("lwpstarterkit_fps"));
		// A fresh activity must show the unlocked section too, so the unlock is stored, not held
		// in the activity.
		assertNotNull(Robolectric.setupActivity(WallpaperSettings.class).findPreference("lwpstarterkit_fps"));
	}

	@Test
	public void earnGoldOffersVideoOnlyWhenAvailable() {
		// The destroyed activity must not gain the later reward; its total stays at 0.
		WallpaperSettings closed = Robolectric.buildActivity(WallpaperSettings.class).setup().destroy().get();
		WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);
		tap(settings, "lwpstarterkit_gold_earn");
		assertEquals("VIDEO ADS ARE UNAVAILABLE AT THIS TIME, TRY AGAIN LATER", ShadowToast.getTextOfLatestToast());
		assertEquals("Total amount earned: 0 GOLD.", total(settings));

		AdColony.makeV4VCAvailable("GOLD", 100);
		tap(settings, "lwpstarterkit_gold_earn");
		assertEquals("Total amount earned: 100 GOLD.", total(settings));
		assertEquals("Total amount earned: 0 GOLD.", total(closed));
	}

	@Test
	public void rewardsAddUpAndUnlockSections() throws Exception {
		WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);
		// Each 200 GOLD reward unlocks the next section in this order, with its toast.
		String[] toasts = { "BACKGROUND ANIMATION OPTIONS UNLOCKED", "CHIBI MODE UNLOCKED", "BACKGROUND OPTIONS UNLOCKED", "ALL OPTIONS UNLOCKED" };
		String[] keys = { "lwpstarterkit_touch", "lwpstarterkit_chibi", "lwpstarterkit_bg", "lwpstarterkit_bodysize" };
		for (int i = 0; i < 4; i++) {
			assertNull(settings.findPreference(keys[i]));
			settings.onV4VCResult(true, "GOLD", 200);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertNotNull(settings.findPreference(keys[i]));
		}
		assertNotNull(settings.findPreference("lwpstarterkit_petals"));
		// A failed result with another name adds nothing: the total stays 4 × 200 = 800.
		settings.onV4VCResult(false, "GEMS", 50);
		assertEquals("Total amount earned: 800 GOLD.", total(settings));
		Properties saved = new Properties();
		// The total is also stored under total_amount in vc_info.properties, which a reopened
		// activity reads.
		saved.load(settings.openFileInput("vc_info.properties"));
		assertEquals("800", saved.getProperty("total_amount"));

		WallpaperSettings reopened = Robolectric.setupActivity(WallpaperSettings.class);
		assertEquals("Total amount earned: 800 GOLD.", total(reopened));
		for (String key : keys) {
			assertNotNull(reopened.findPreference(key));
		}
	}

	@Test
	public void chosenValueReachesRunningWallpaper() {
		WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);
		tap(settings, "lwpstarterkit_menu_unlock");
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallService.class).onCreateEngine();
		engine.onVisibilityChanged(true);
		assertEquals(50, LiveWallServiceTest.nextFrameIn());
		((ListPreference) settings.findPreference("lwpstarterkit_fps")).setValue("10");
		assertEquals(100, LiveWallServiceTest.frameSpacing());
	}
}
