/*
 * Runs the app's home screen, which shows a points summary and launches the other screens.
 * onCreate fills the inherited preferences field first, since the later steps read it. It then
 * wires the buttons, shows the rate and ad-free offers when their flags allow, and compares the
 * stored version with the installed one. List buttons put a title and a sin list into the
 * PointsSession singleton before starting the table screen. Each screen started for a result
 * brings control back to onActivityResult, which rebuilds the points text and the last-week button
 * from the current preferences.
 */
package com.valderel.pt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderel.pt.db.DBAdapter;

/**
 * Relies on PointsActivity for the preferences field and for setAds and hasPaid, none of which are
 * declared here.
 */
public class PointsManagementActivity extends PointsActivity {
	
        @Override
        public void onCreate(Bundle savedInstanceState) {
        // The super call must come before setContentView and the findViewById lookups below, as
        // Android requires for an Activity.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);

        // Load stored preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        setAds((RelativeLayout) findViewById(R.id.scroll_parent) );

        // Menu Button
        TextView menuButton = (TextView) findViewById(R.id.menu_button);
         menuButton.setOnClickListener(new View.OnClickListener()
         {
                public void onClick(View v)
                 {
                        // Display The Menu Activity
                        Intent preferenceIntent = new Intent(getApplicationContext(), PointsMenuActivity.class);
                        // Every launch from this screen uses request code 0, and onActivityResult
                        // never checks the code. So any return, whatever its result, refreshes the
                        // same way.
                        startActivityForResult(preferenceIntent, 0);
                 }
         });
         
        // Update This Weeks Points
	 	TextView pointsText = (TextView) findViewById(R.id.this_weeks_points);
	 	// Both views are passed to updatePointsValue, which sets or hides the label and picks a
	 	// text size to match the chosen display mode.
	 	TextView pointsLabel = (TextView) findViewById(R.id.points_label);
	 		        
	 	// Update points value
	 	updatePointsValue(pointsText, pointsLabel);
     
		 // This Weeks Button
		 RelativeLayout layout = (RelativeLayout)findViewById(R.id.pointsButtonGroup);
		 layout.setOnClickListener(new View.OnClickListener()
		 {
		        public void onClick(View v)
		         {
		        	 PointsSession.getSession().setListTitle("This Week's");
		        	 // The list and title go through the shared session rather than intent extras.
		        	 // They are set before the launch below, so they are already in place when
		        	 // PointsTableActivity starts.
		        	 PointsSession.getSession().setSelectedSins(DBAdapter.getInstance(getApplicationContext()).getThisWeeksSins(Util.getStartOfThisWeek(getApplicationContext())));
		                // Display The Points Table Activity
		                Intent intent = new Intent(getApplicationContext(), PointsTableActivity.class);
		                startActivityForResult(intent, 0);
		         }
		 });
		 
	        // Add Points Button
	        RelativeLayout addButton = (RelativeLayout) findViewById(R.id.addback);
	        addButton.setOnClickListener(new View.OnClickListener()
	        {
	               public void onClick(View v)
	                {
	                       // Display The Points Add Activity
	                       Intent intent = new Intent(getApplicationContext(), PointsAddActivity.class);
	                       startActivityForResult(intent, 0);
	                }
	        });
		 
		 // All Button
		 RelativeLayout viewAllButton = (RelativeLayout)findViewById(R.id.allback);
		 viewAllButton.setOnClickListener(new View.OnClickListener()
		 {
		        public void onClick(View v)
		         {
		                // Display The All Points Table Activity
		                Intent intent = new Intent(getApplicationContext(), AllPointsTableActivity.class);
		                startActivityForResult(intent, 0);
		         }
		 });
	 		

		 // Last Week Button
		 RelativeLayout viewLastWeekButton = (RelativeLayout) findViewById(R.id.lwback);
		 viewLastWeekButton.setOnClickListener(new View.OnClickListener()
		 {
		        public void onClick(View v)
		         {
		        	 PointsSession.getSession().setListTitle("Last Week's");
		        	 // The range starts at the value Util.getPreviousDay returns for the start of
		        	 // this week with -7, and ends at the start of this week.
		        	 PointsSession.getSession().setSelectedSins(DBAdapter.getInstance(getApplicationContext()).getLastWeeksSins(
		        			 Util.getPreviousDay(getApplicationContext(), Util.getStartOfThisWeek(getApplicationContext()), -7),
		        			 Util.getStartOfThisWeek(getApplicationContext())));
		        	 
		                // Display The Points Table Activity
		                Intent intent = new Intent(getApplicationContext(), PointsTableActivity.class);
		                startActivityForResult(intent, 0);
		         }
		 });
		 
		 // Change button background if tracking Weight
		 if(preferences.getBoolean("trackWeights", false))
		 {
		     // When trackWeights is on, this replaces the last-week listener set just above, so
		     // the same button group opens weight entry instead.
		     TextView scalesButton = (TextView) findViewById(R.id.view_last_weeks_button);
		     scalesButton.setBackgroundResource(R.drawable.weight_button);
		     viewLastWeekButton.setOnClickListener(new View.OnClickListener()
			 {
			        public void onClick(View v)
			         {
			                // Display The Weight Add Activity
			                Intent intent = new Intent(getApplicationContext(), WeightAddActivity.class); 
			                // This uses startActivity, not startActivityForResult, so coming back
			                // from weight entry does not run onActivityResult or refresh the
			                // totals.
			                startActivity(intent);
			         }
			 });
		 }

		 // Rate Me
		 if (!preferences.getBoolean("askRate", false))
		 {
			    // With the default of false, the rate button appears on a fresh install until one
			    // of the dialog choices in rateAlert sets the flag.
			    RelativeLayout rateButton = (RelativeLayout) findViewById(R.id.rate_button);
			    // The button is shown until askRate has been set to true.
			    rateButton.setVisibility(View.VISIBLE);
			    rateButton.setOnClickListener(new View.OnClickListener()
			    {
			         public void onClick(View view)
			         {
			        	 rateAlert();
			         }
			    });
		 }
		 
		 // Ad-Free
		 boolean showAdFree = false;
		 // The ad-free offer needs two things: the user has not dismissed it, and hasPaid returns
		 // false. If either fails, the button keeps its layout visibility.
		 if(!preferences.getBoolean("askAdFree", false) && !hasPaid(getApplicationContext()))
		 {
			 showAdFree = true;
		 }
		 if(showAdFree)
		 {
			 adFreeButtonSetup();
		 }
		 
		 // Check Version
		 String currentVersion = "0";
			try {
				PackageManager manager = this.getPackageManager();
		        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		        // If the lookup throws NameNotFoundException, currentVersion keeps the value "0".
		        currentVersion = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		 // A stored value of "0" is also the default when no key exists, so this branch counts as
		 // a first install. The new version is committed before the dialog is shown.
		 if (preferences.getString("version", "0").equals("0"))
		 {
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("version", currentVersion);
				edit.commit();
				// New Install
				AlertDialog helpAlert = new AlertDialog.Builder(this).create();
				helpAlert.setTitle(getString(R.string.notify_install_title));
				helpAlert.setMessage(getString(R.string.notify_install_text));
				// The close handler is empty, and pressing a dialog button dismisses the dialog by
				// default.
				helpAlert.setButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				helpAlert.show();
		 }
		 else if (!preferences.getString("version", "0").equals(currentVersion))
		 {
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("version", currentVersion);
				edit.commit();
				// Update Help
				AlertDialog helpAlert = new AlertDialog.Builder(this).create();
				helpAlert.setTitle(getString(R.string.notify_upgrade_title));
				helpAlert.setMessage(getString(R.string.notify_upgrade_text));
				helpAlert.setButton(getString(R.string.button_close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				helpAlert.show();
		 }
	 
	}
	
	/**
	 * Makes the ad-free button visible and sends taps to adAlert. The button is hidden again only
	 * from inside that dialog.
	 */
	private void adFreeButtonSetup()
	{
	    RelativeLayout adFreeButton = (RelativeLayout) findViewById(R.id.ad_button);
	    adFreeButton.setVisibility(View.VISIBLE);
	    adFreeButton.setOnClickListener(new View.OnClickListener()
	    {
	         public void onClick(View view)
	         {
	        	 adAlert();
	         }
	    });
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Unlike onCreate, this has an else branch. Turning trackWeights off therefore restores
		// the last-week image and listener without recreating the activity.
		super.onActivityResult(requestCode, resultCode, data);
		
        // Update This Weeks Points
	 	TextView pointsText = (TextView) findViewById(R.id.this_weeks_points);
	 	TextView pointsLabel = (TextView) findViewById(R.id.points_label);

	 	// Update points value
	 	updatePointsValue(pointsText, pointsLabel);
	 	
		 // Last Week Button
		 RelativeLayout viewLastWeekButton = (RelativeLayout) findViewById(R.id.lwback);
			
		 TextView buttonImage = (TextView) findViewById(R.id.view_last_weeks_button);
	 
		 if(preferences.getBoolean("trackWeights", false))
		 {
		     buttonImage.setBackgroundResource(R.drawable.weight_button);
		     viewLastWeekButton.setOnClickListener(new View.OnClickListener()
			 {
			        public void onClick(View v)
			         {
			                // Display The Weight Add Activity
			                Intent intent = new Intent(getApplicationContext(), WeightAddActivity.class);
			                startActivity(intent);
			         }
			 });
		 }
		 else
		 {
		     buttonImage.setBackgroundResource(R.drawable.last_week_button);
		     viewLastWeekButton.setOnClickListener(new View.OnClickListener()
			 {
			        public void onClick(View v)
			         {
			        	 PointsSession.getSession().setListTitle("Last Week's");
			        	 PointsSession.getSession().setSelectedSins(DBAdapter.getInstance(getApplicationContext()).getLastWeeksSins(
			        			 Util.getPreviousDay(getApplicationContext(), Util.getStartOfThisWeek(getApplicationContext()), -7),
			        			 Util.getStartOfThisWeek(getApplicationContext())));
			        	 
			                // Display The Points Table Activity
			                Intent intent = new Intent(getApplicationContext(), PointsTableActivity.class);
			                startActivityForResult(intent, 0);
			         }
			 });
		 }
	}
	
	/**
	 * The homeScreenTotal value is compared with both a literal English string and the matching
	 * string resource, so either form of the stored value selects the mode. If the key is missing,
	 * it defaults to the days-total resource.
	 */
	private void updatePointsValue(TextView pointsText, TextView pointsLabel)
	{
		String totalPref = preferences.getString("homeScreenTotal", getString(R.string.show_days_total));
		
		pointsLabel.setVisibility(View.VISIBLE);
	 	
		if(totalPref.equals("Show Weeks Total") ||
				totalPref.equals(getString(R.string.show_weeks_total)))
		{
			pointsLabel.setText(getString(R.string.header_weeks_points));
			// The text size follows the number of lines shown: 96 for a single total, 41 for the
			// two-line mode and 33 for the four-line fallback.
			pointsText.setTextSize(96);
			pointsText.setText(Util.getPointsTotalText(DBAdapter.getInstance(getApplicationContext()).getThisWeeksSins(Util.getStartOfThisWeek(getApplicationContext()))));
		}
		else if(totalPref.equals("Show Days Total") ||
				totalPref.equals(getString(R.string.show_days_total)))
		{
			pointsLabel.setText(getString(R.string.header_days_points));
			pointsText.setTextSize(96);
			pointsText.setText(Util.getPointsTotalText(DBAdapter.getInstance(getApplicationContext()).getTodaysSins(Util.getTodaysDate())));
		}
		else if(totalPref.equals("Show Week and Days Total") ||
				totalPref.equals(getString(R.string.show_week_and_day_total)))
		{
			pointsLabel.setText(getString(R.string.header_your_points));
			pointsText.setTextSize(41);
			pointsText.setPadding(0, 0, 0, 0);
			pointsText.setText("Today - "+Util.getPointsTotalText(DBAdapter.getInstance(getApplicationContext()).getTodaysSins(Util.getTodaysDate())) 
					+ "\nWeek's - "+Util.getPointsTotalText(DBAdapter.getInstance(getApplicationContext()).getThisWeeksSins(Util.getStartOfThisWeek(getApplicationContext()))));
		}
		else
		{
			// Any value that matches none of the three modes ends up here. The label is hidden and
			// a four-line summary with remaining limits is shown.
			pointsLabel.setVisibility(View.GONE);
			pointsText.setTextSize(33);
			pointsText.setPadding(0, 0, 0, 0);
			String sinsLimit = 	preferences.getString("weeklySinLimit", "0");
			// An empty limit preference becomes "0", so it parses to a limit of zero instead of
			// throwing.
			if(sinsLimit.length() == 0)
				sinsLimit = "0";
			
			String dailyOrWeeklyLimit = preferences.getString("dailyOrWeeklyPointsLimits", "Daily Limit");
			
			int daysLimit = 0;
			int weeksLimit = 0;
			
			// With a weekly limit of "30", daysLimit is 30/7 = 4 (integer division) and weeksLimit
			// is 30. With a daily limit of "5", they are 5 and 35. A non-numeric value throws on
			// the first parse, so both stay 0.
			try {
				if(dailyOrWeeklyLimit.equals("Weekly Limit")) {
					daysLimit = Integer.parseInt(sinsLimit) / 7;
					weeksLimit = Integer.parseInt(sinsLimit);
				}
				else {
					daysLimit = Integer.parseInt(sinsLimit);
					weeksLimit = Integer.parseInt(sinsLimit) * 7;
				}
			} catch (Exception e) {
			}
			
			boolean useBonusPoints = preferences.getBoolean("bonusPointsEnabled", false);
			// The bonus string is read even when bonus points are off, but it is only parsed
			// inside the branch below.
			String bonusPointStr =	preferences.getString("bonusPoints", "0");
			int bonusInt = 0;
			if(useBonusPoints)
			{
				// An empty or non-numeric bonus leaves bonusInt at 0.
				if(bonusPointStr.length() > 0)
				{
					try {
						bonusInt = Integer.parseInt(bonusPointStr);
					} catch (Exception e) {
					}
				}
				
				// Bonus points are an additional number of points per week
				weeksLimit += bonusInt;
				
				// Bonus points as an additional separate number of points just for this week
				bonusInt = bonusInt*10;
				// The bonus and the daily limit are both multiplied by 10 before use here. That
				// matches the values later passed to formatIntToDecimalPlaceString.
				int bonusPointsUsedThisWeek = Util.getBonusPointsUsedThisWeek(getApplicationContext(), daysLimit*10);
				// For a bonus of "7" the scaled value is 70, and with 25 used this gives 45. There
				// is no floor, so use above the bonus gives a negative result.
				int bonusPointsRemaining = bonusInt - bonusPointsUsedThisWeek;
				pointsText.setText("Today - "+ Util.getPointsTotalText(DBAdapter.getInstance(getApplicationContext()).getTodaysSins(Util.getTodaysDate())) + 
						"\nto use - "+ Util.getDaysPointsRemaining(DBAdapter.getInstance(getApplicationContext()).getTodaysSins(Util.getTodaysDate()), daysLimit) +
						"\nBonus - " + Util.formatIntToDecimalPlaceString(bonusPointsUsedThisWeek) +
						"\nto use - " + Util.formatIntToDecimalPlaceString(bonusPointsRemaining));
			}
			else
			{
				// Without bonus points, the day's remaining points are checked against daysLimit
				// and the week's against weeksLimit. Both totals are fetched again from DBAdapter
				// for each line.
				pointsText.setText("Today - "+ Util.getPointsTotalText(DBAdapter.getInstance(getApplicationContext()).getTodaysSins(Util.getTodaysDate())) + 
						"\nto use - "+ Util.getDaysPointsRemaining(DBAdapter.getInstance(getApplicationContext()).getTodaysSins(Util.getTodaysDate()), daysLimit) +
						"\nWeek's - "+Util.getPointsTotalText(DBAdapter.getInstance(getApplicationContext()).getThisWeeksSins(Util.getStartOfThisWeek(getApplicationContext()))) + 
						"\nto use - "+ Util.getDaysPointsRemaining(DBAdapter.getInstance(getApplicationContext()).getThisWeeksSins(Util.getStartOfThisWeek(getApplicationContext())), weeksLimit));
			}			
		}
	}
	

	/**
	 * The dialog is built with setCancelable(false), so back or an outside touch cannot dismiss it
	 * and the user must pick one of the three buttons.
	 */
	private void rateAlert()
	{
		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		  // Set Title
		  alertDialogBuilder.setTitle(getString(R.string.notify_rate_title));

		  alertDialogBuilder.setMessage(getString(R.string.notify_rate_text)).setCancelable(false)
		    .setPositiveButton(getString(R.string.button_rate_now),new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog,int id) {
		          	SharedPreferences.Editor edit = preferences.edit();
		        	edit.putBoolean("askRate", true);
		        	// The flag is committed synchronously before the store page opens, so the
		        	// choice is saved even if the user leaves the app from there.
		        	edit.commit();
		        	RelativeLayout rateButton  = (RelativeLayout) findViewById(R.id.rate_button);
		        	// Hides the button for the current screen without waiting for a relaunch.
		        	rateButton.setVisibility(View.GONE);
		    		// Take to app Market
		    	    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.valderel.pt")));
		        }
		      })
		        .setNeutralButton(getString(R.string.button_rate_later),new DialogInterface.OnClickListener() {
			      // Rate later writes nothing, so askRate stays false and the rate button stays
			      // visible for another try.
			      public void onClick(DialogInterface dialog,int id) {
			        }
			      })
		        .setNegativeButton(getString(R.string.button_dont_ask),new DialogInterface.OnClickListener() {
		          // Don't ask does the same as rate now, setting the flag and hiding the button,
		          // but opens nothing.
		          public void onClick(DialogInterface dialog,int id) {
			          	SharedPreferences.Editor edit = preferences.edit();
			        	edit.putBoolean("askRate", true);
			        	edit.commit();
			        	RelativeLayout rateButton  = (RelativeLayout) findViewById(R.id.rate_button);
			        	rateButton.setVisibility(View.GONE);
		          }
		        });
		
		        // Create alert dialog
		        AlertDialog rateDialog = alertDialogBuilder.create();
		
		        // show it
		        rateDialog.show();		    		
	}
	
	// Ad-Free Alert
	//
	private void adAlert()
	{
		// The three-button form uses AlertDialog's setButton, setButton2 and setButton3. This
		// dialog is not made non-cancellable, so back dismisses it without setting askAdFree.
		AlertDialog adFreeAlert = new AlertDialog.Builder(this).create();
		adFreeAlert.setTitle(getString(R.string.notify_no_ads_title));
		adFreeAlert.setMessage(getString(R.string.notify_no_ads_text));
		adFreeAlert.setButton(getString(R.string.button_have_a_look), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) 
	    		{
		         	// Have a look saves askAdFree and hides the button before opening the store
		         	// listing, so the offer does not return on the next launch.
		         	SharedPreferences.Editor edit = preferences.edit();
		        	edit.putBoolean("askAdFree", true);
		        	edit.commit();
		        	RelativeLayout adFreeButton = (RelativeLayout) findViewById(R.id.ad_button);
		        	adFreeButton.setVisibility(View.GONE);
		    		// Take to app Market
		    	    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.fuppet.ptaf")));
	    		}
		});

		// Maybe later stores nothing, so the ad-free button stays and the offer can be opened
		// again.
		adFreeAlert.setButton2(getString(R.string.button_maybe_later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
	    		{
	    		}
		});
		adFreeAlert.setButton3(getString(R.string.button_not_for_me), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
	    		{
			         	// Not for me saves the same flag and hides the button without opening
			         	// anything.
			         	SharedPreferences.Editor edit = preferences.edit();
			        	edit.putBoolean("askAdFree", true);
			        	edit.commit();
			        	RelativeLayout adFreeButton = (RelativeLayout) findViewById(R.id.ad_button);
			        	adFreeButton.setVisibility(View.GONE);
	    		}
		});
		adFreeAlert.show();
	}

	/**
	 * The hardware menu key opens the same menu screen as the on-screen menu button and returns
	 * true to consume the event. Every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu Button
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
           // Display The Menu Activity
           Intent preferenceIntent = new Intent(this, PointsMenuActivity.class);
           startActivityForResult(preferenceIntent, 0);
           return true;
        }
		return super.onKeyDown(keyCode, event);
	}

}
