// Stand-in for the ad SDK's banner view: it fetches no ad and shows its placement name on a
// solid colour. In a layout the placement is the view's android:text.
package com.qualarel.ads.bannerAd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PTAdAdView extends TextView {
	public PTAdAdView(Context context, AttributeSet attrs) {
		this(context, attrs, null);
	}

	public PTAdAdView(Context context, AttributeSet attrs, String placement) {
		super(context, attrs);
		if (placement != null)
			setText(placement);
		setGravity(Gravity.CENTER);
		setPadding(40, 10, 40, 10);
		setBackgroundColor(0xFF2E7D32);
		setTextColor(Color.WHITE);
	}
}
