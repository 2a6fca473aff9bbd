// Stand-in for the AdColony ad SDK; the real SDK is an ad service and is not rebuilt here. It serves
// no video of its own: only a test's call to makeV4VCAvailable offers one.
package com.jirbo.adcolony;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.ArrayList;

public class AdColony {
	static Activity activity;
	static ArrayList<AdColonyV4VCListener> listeners = new ArrayList<AdColonyV4VCListener>();
	static String rewardName;
	static int rewardAmount;

	/**
	 * Binds the service to this activity; added listeners stay until they are removed.
	 */
	public static void configure(Activity activity, String appVersion, String appId, String... zoneIds) {
		// Ignores the version, app and zone IDs, which AdColony's configure uses to set up its
		// service.
		AdColony.activity = activity;
	}

	public static boolean isTablet() {
		return activity != null && (activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		listeners.add(listener);
	}

	public static void removeV4VCListener(AdColonyV4VCListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Makes one rewarded video available, granting this reward once it is watched.
	 */
	public static void makeV4VCAvailable(String name, int amount) {
		rewardName = name;
		rewardAmount = amount;
	}
}
