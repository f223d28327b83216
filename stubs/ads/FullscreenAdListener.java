// Stand-in for the ad SDK's fullscreen ad callbacks.
package ads;

public interface FullscreenAdListener {
	void onAdLoaded();

	void onAdFailedToLoad();

	void onAdShown();

	void onAdClicked();

	void onAdClosed();
}
