/*
 * Gives activities a shared ad setup: the ad code table is loaded, one popup banner is built and
 * then laid centred over the content, and subclasses can test or hide it and keep show times per
 * key in private preferences. setupAds must run before loadAds or hidePopup, since the popup field
 * stays null until then.
 */
package com.qualarel.rx;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qualarel.ads.bannerAd.PTAdAdView;
import com.qualarel.ads.commonAd.AdCodeTable;

import java.util.Date;

public class BaseActivity extends AppCompatActivity {
	private PTAdAdView popup;

	protected void initActivity() {
		AdCodeTable.getInstance().load(this);
	}

	protected void setupAds() {
		popup = new PTAdAdView(this, null, "popup");
	}

	// shows the popup ad over the content
	protected void loadAds() {
		addContentView(popup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	protected boolean isPopupShowing() {
		return popup != null && popup.isShown();
	}

	protected void hidePopup() {
		popup.setVisibility(View.GONE);
	}

	protected void exitActivity() {
		finish();
	}

	// times are in seconds since the epoch, 0 when never saved
	protected long getLastShownTime(String key) {
		return getPreferences(MODE_PRIVATE).getLong(key, 0);
	}

	protected void saveShownTime(String key) {
		// Milliseconds are cut to whole seconds, so 1,500,123 ms is stored as 1,500.
		getPreferences(MODE_PRIVATE).edit().putLong(key, new Date().getTime() / 1000).apply();
	}
}
