package com.torratia.ichigolwpfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
	@Test
	public void openShowsBaseSectionAndTotal() {
		WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);
		assertNotNull(settings.findPreference("lwpstarterkit_menu_share"));
		assertEquals("Total amount earned: 0 GOLD.", settings.findPreference("lwpstarterkit_gold_earn").getSummary());
	}
}
