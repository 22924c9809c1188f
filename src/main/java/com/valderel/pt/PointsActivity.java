package com.valderel.pt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valderel.pt.widgets.FourByOneWidget;
import com.valderel.pt.widgets.OneByTwoWidget;
import com.valderel.pt.widgets.ToUseAndRemainingWidget;

/**
 * Base activity class that all other activities will extend.  Helps to simplify modifying some features
 * across the app as well as adding common functionality.
 *
 */
public class PointsActivity extends Activity {

	/**
	 * This is null until formatDate first loads it. Subclasses must not assume it is set before
	 * then.
	 */
	protected SharedPreferences preferences;

    /**
     * Checks if the device is running paid or free version of app and adds banner ads if necessary
     * @param layout
     */
    protected void setAds(RelativeLayout layout){

        // Free installs get a banner. When hasPaid is true, nothing is added to the layout.
        if(!hasPaid(getApplicationContext())){
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mAdView.setAdSize(AdSize.BANNER);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The banner is pinned to the bottom centre of the given layout. Any content there can
            // be covered unless the layout leaves room.
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(mAdView, adParams);
            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Send Intent to Widget to Update - any widgets that need updating should go here
     */
    public static void sendUpdateIntent(Context c){
        // Each widget provider is addressed by explicit class with the same action. A widget class
        // not listed here will not receive the refresh broadcast.
        Intent updateWidgetIntent = new Intent(c, PointsWidgetProvider.class);
        updateWidgetIntent.setAction("points.POINTS_UPDATED");
        c.sendBroadcast(updateWidgetIntent);

        updateWidgetIntent = new Intent(c, OneByTwoWidget.class);
        updateWidgetIntent.setAction("points.POINTS_UPDATED");
        c.sendBroadcast(updateWidgetIntent);

        updateWidgetIntent = new Intent(c, FourByOneWidget.class);
        updateWidgetIntent.setAction("points.POINTS_UPDATED");
        c.sendBroadcast(updateWidgetIntent);

        updateWidgetIntent = new Intent(c, ToUseAndRemainingWidget.class);
        updateWidgetIntent.setAction("points.POINTS_UPDATED");
        c.sendBroadcast(updateWidgetIntent);
    }

    /**
     * Return formatted date as String given date as an Integer
     * @param date Date in format yyyyMMdd
     * @return Date as formatted String
     */
    protected String formatDate(int date) {
        // This expects exactly eight digits. For example, substring(0, 4) is the year, (4, 6) the
        // month and (6) the day. Fewer than six digits makes substring throw.
        String datePick = Integer.toString(date);
        if(preferences == null){
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        String dateFormat = preferences.getString("dateFormat", getString(R.string.date_format_uk));
        String dateFormatted;

        // Any stored format other than the UK value falls through to the US MM/dd/yyyy order.
        if (dateFormat.equals(getString(R.string.date_format_uk))) {
            dateFormatted = datePick.substring(6) + "/" + datePick.substring(4, 6) + "/" + datePick.substring(0, 4);
        } else {
            //US
            dateFormatted = datePick.substring(4, 6) + "/" + datePick.substring(6) + "/" + datePick.substring(0, 4);
        }

        return dateFormatted;
    }

    /**
     * Paid when the key app is installed and signed with the same key as this app
     */
    public static boolean hasPaid(Context c) {
    	String freeApp = "com.fuppet.ptaf";
    	String paidApp = "com.valderel.pt";

        // checkSignatures reports SIGNATURE_MATCH only when both packages are installed and share
        // a signing certificate. A missing package gives a non-match, so this returns false.
        int sigcheck = c.getPackageManager().checkSignatures(paidApp, freeApp);
        return (sigcheck == PackageManager.SIGNATURE_MATCH);
    }
}
