// Stand-in for the AdColony ad SDK's reward listener; the real SDK is an ad service and is not rebuilt here.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	/**
	 * Called after a rewarded video: success, the reward's name and its amount.
	 */
	void onV4VCResult(boolean success, String name, int amount);
}
