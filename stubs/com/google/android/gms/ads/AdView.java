// Stand-in for the ad service's AdView: the ad library is not served here and an ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view (the ad library is not served here and an ad
 * service is not rebuilt). It only marks where the banner sits; no ad is ever fetched.
 */
public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
		setText("Ad banner");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}
}
