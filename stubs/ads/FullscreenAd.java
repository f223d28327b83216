// Stand-in for the ad SDK's fullscreen ad: ready once made; show() displays nothing and reports
// the ad shown, then closed.
package ads;

import android.app.Activity;

public class FullscreenAd {
	private final FullscreenAdListener listener;

	public FullscreenAd(Activity activity, String placement, FullscreenAdListener listener) {
		this.listener = listener;
		listener.onAdLoaded();
	}

	public boolean isReady() {
		return true;
	}

	public void show(boolean animated) {
		listener.onAdShown();
		listener.onAdClosed();
	}
}
