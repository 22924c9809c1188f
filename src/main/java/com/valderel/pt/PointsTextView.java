/*
 * A TextView that, when inflated from layout XML, loads the DandelionJF.ttf font from the app's
 * assets and applies it in normal style.
 */
package com.valderel.pt;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PointsTextView extends TextView {
	AssetManager assetManager;

	public PointsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	    assetManager = context.getAssets();
	    Typeface font = Typeface.createFromAsset(assetManager, "DandelionJF.ttf");
	    setTypeface(font, Typeface.NORMAL);
	}

}
