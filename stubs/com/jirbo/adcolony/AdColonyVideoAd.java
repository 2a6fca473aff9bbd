// Stand-in for the AdColony ad SDK's video ad; the real SDK is an ad service and is not rebuilt here.
package com.jirbo.adcolony;

public class AdColonyVideoAd {
	public boolean getV4VCAvailable() {
		return AdColony.rewardName != null;
	}

	/**
	 * Plays the available video at once and reports its reward to the added listeners.
	 */
	public void offerV4VC(Object videoListener, boolean postPopup) {
		// Shows no video, unlike AdColony; listeners are called at once.
		String name = AdColony.rewardName;
		AdColony.rewardName = null;
		for (AdColonyV4VCListener listener : AdColony.listeners) {
			listener.onV4VCResult(name != null, name, name != null ? AdColony.rewardAmount : 0);
		}
	}
}
