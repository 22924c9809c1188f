/*
 * Fills a home-screen widget from preferences and the points database, and wires its taps to
 * activities. setViews fills two label/value pairs with one of two pairings: today's and this
 * week's totals, or today's used points and what remains of the daily limit. It then fills the
 * bonus used and remaining fields. setOnEnabledComponents and setOnUpdateComponents both send taps
 * on the layout and the update view to PointsManagementActivity, and taps on the add button to
 * PointsAddActivity. Only setOnEnabledComponents also pushes the views to the AppWidgetManager.
 */
package com.valderel.pt.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.valderel.pt.PointsAddActivity;
import com.valderel.pt.PointsManagementActivity;
import com.valderel.pt.R;
import com.valderel.pt.Util;
import com.valderel.pt.db.DBAdapter;

public class ToUseAndRemainingWidget extends PointsWidgetBase {

	@Override
	int getLayout() {
		return R.layout.widget_layout_to_use_remaining;
	}

	@Override
	Class<?> getWidgetClass() {
		return ToUseAndRemainingWidget.class;
	}

	@Override
	RemoteViews setViews(RemoteViews views, Context context) {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// TODAY AND WEEK
		if (!preferences.getString("homeScreenTotal", "Show Days Total").equals(
				"Show Week and Days Total plus Remaining")) {

			// SET TODAY TEXT TO POINTS USED TODAY
			views.setTextViewText(R.id.todaysText, "Today");
			// Any homeScreenTotal value other than that exact string, including the default "Show
			// Days Total", leads to this branch.
			views.setTextViewText(R.id.todaysPoints, Util.getPointsTotalText(DBAdapter
					.getInstance(context).getTodaysSins(Util.getTodaysDate())));

			// SET WEEK TEXT TO WEEKS POINTS USED SO FAR
			views.setTextViewText(R.id.weeksText, "This Week");
			// The week total covers entries from Util.getStartOfThisWeek(context) onward.
			views.setTextViewText(
					R.id.weeksPoints,
					Util.getPointsTotalText(DBAdapter.getInstance(context)
							.getThisWeeksSins(
									Util.getStartOfThisWeek(context))));

		}
		// USED AND REMAINING
		else {

			// TODAYS USED
			views.setTextViewText(R.id.todaysText, "Used");
			views.setTextViewText(R.id.todaysPoints, Util.getPointsTotalText(DBAdapter
					.getInstance(context).getTodaysSins(Util.getTodaysDate())));

			// GET REMAINING POINTS; an empty or non-numeric limit counts as 0
			int daysLimit = 0;
			try {
				daysLimit = Integer.parseInt(preferences.getString("weeklySinLimit",
						"0"));
			} catch (NumberFormatException e) {
				//ignore
			}

			// User sets weekly limit
			if (preferences.getString("dailyOrWeeklyPointsLimits", "Daily Limit")
					.equals("Weekly Limit")) {
				// Integer division drops the remainder. A weekly limit of 30 gives a daily limit
				// of 4, so 2 of the weekly points never count toward what remains.
				daysLimit = daysLimit / 7; // days limit
			}

			// REMAINING
			views.setTextViewText(R.id.weeksText, "To Use");
			views.setTextViewText(
					R.id.weeksPoints,
					Util.getDaysPointsRemaining(DBAdapter.getInstance(context)
							.getTodaysSins(Util.getTodaysDate()), daysLimit));

		}

		// BONUS POINTS
		boolean bonusPointsEnabled = preferences.getBoolean("bonusPointsEnabled",
				false);

		// When bonus points are disabled, both bonus fields simply show "0" and no limit or bonus
		// preference is read.
		if (bonusPointsEnabled) {
			// A stored value that is not a whole number, such as "2.5" or "", counts as 0.
			int daysLimit = 0;
			try {
				daysLimit = Integer.parseInt(preferences.getString("weeklySinLimit",
						"0"));
			} catch (NumberFormatException e) {
				//ignore
			}
			// User sets weekly limit
			if (preferences.getString("dailyOrWeeklyPointsLimits", "Daily Limit")
					.equals("Weekly Limit")) {
				// This uses the same truncating division as above, so the daily figure passed on
				// below matches the one used for the remaining text.
				daysLimit = daysLimit / 7; // days limit
			}

			// TOTAL BONUS POINTS
			int bonusPoints = 0;
			try {
				bonusPoints = Integer.parseInt(preferences.getString(
						"bonusPoints", "0"));
			} catch (NumberFormatException e) {
				//ignore
			}
			// The stored total is scaled by ten, the same factor applied to daysLimit in the next
			// call, and both results go through formatIntToDecimalPlaceString. For example, "5"
			// becomes 50, and with 20 used the remaining value is 30. Nothing stops remaining from
			// going below zero.
			bonusPoints = bonusPoints * 10;

			// USED
			int bonusPointsUsedThisWeek = Util.getBonusPointsUsedThisWeek(context,
					daysLimit * 10);

			// REMAINING
			int remainingBonusPoints = bonusPoints - bonusPointsUsedThisWeek;

			// USED
			views.setTextViewText(R.id.usedBonusPoints,
					Util.formatIntToDecimalPlaceString(bonusPointsUsedThisWeek));

			// REMAINING
			views.setTextViewText(R.id.remainingBonusPoints,
					Util.formatIntToDecimalPlaceString(remainingBonusPoints));

		} else {
			// USED
			views.setTextViewText(R.id.usedBonusPoints, "0");

			// REMAINING
			views.setTextViewText(R.id.remainingBonusPoints, "0");
		}

		return views;

	}

	@Override
	RemoteViews setOnEnabledComponents(AppWidgetManager appWidgetManager,
			RemoteViews views, Context context) {
		Intent homeIntent = new Intent();
		homeIntent.setClassName(context.getPackageName(),
				PointsManagementActivity.class.getName());
		// The layout and the update view share this one PendingIntent, so both open the same
		// screen.
		PendingIntent homePendingIntent = PendingIntent.getActivity(context, 0,
				homeIntent, 0);
		views.setOnClickPendingIntent(R.id.layout, homePendingIntent);
		views.setOnClickPendingIntent(R.id.update, homePendingIntent);

		Intent addIntent = new Intent();
		addIntent.setClassName(context.getPackageName(),
				PointsAddActivity.class.getName());
		PendingIntent addPendingIntent = PendingIntent.getActivity(context, 0,
				addIntent, 0);

		views.setOnClickPendingIntent(R.id.add_button, addPendingIntent);

		ComponentName comp = new ComponentName(context.getPackageName(),
				getWidgetClass().getName());
		// Updating by ComponentName applies these views to every placed instance of this widget,
		// not to a single widget id.
		appWidgetManager.updateAppWidget(comp, views);

		return views;
	}

	@Override
	RemoteViews setOnUpdateComponents(RemoteViews views, Context context) {
		// Open PointsManagementActivity upon user touching widget
		Intent homeIntent = new Intent(context, PointsManagementActivity.class);
		// Unlike setOnEnabledComponents, this method sends nothing to the AppWidgetManager. Only
		// the returned views carry the click bindings.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				homeIntent, 0);
		views.setOnClickPendingIntent(R.id.layout, pendingIntent);
		views.setOnClickPendingIntent(R.id.update, pendingIntent);

		// Open PointsAddActivity upon user touching the add button
		Intent addIntent = new Intent(context, PointsAddActivity.class);
		PendingIntent addPendingIntent = PendingIntent.getActivity(context, 0,
				addIntent, 0);
		views.setOnClickPendingIntent(R.id.add_button, addPendingIntent);

		return views;
	}

}
