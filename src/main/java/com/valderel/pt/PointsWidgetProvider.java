/*
 * Drives a home-screen widget that shows a points figure for today or this week and opens
 * PointsManagementActivity when tapped. onEnabled schedules a daily midnight POINTS_CHANGED
 * broadcast and draws the first view. onReceive handles that action, POINTS_UPDATED and the system
 * date change by calling onUpdate for every widget of this provider. After POINTS_CHANGED it also
 * runs Util.dataRemoval. onEnabled and onUpdate both take their text from getPointsValue, which
 * reads the display choice from the default preferences.
 */
package com.valderel.pt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.valderel.pt.db.DBAdapter;

import java.util.Calendar;

public class PointsWidgetProvider extends AppWidgetProvider {

	private static PendingIntent service = null;
	/**
	 * Action sent each day by the alarm set in schedule; onReceive also runs Util.dataRemoval for
	 * it.
	 */
	public static final String POINTS_CHANGED = "points.POINTS_CHANGED";
	public static final String POINTS_UPDATED = "points.POINTS_UPDATED";

	public void onEnabled(Context context) {
		super.onEnabled(context);

		schedule(context);

		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), PointsManagementActivity.class.getName());
		// Tapping either the widget's layout or its text opens PointsManagementActivity.
		PendingIntent myPI = PendingIntent.getActivity(context, 0, intent, 0);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		views.setTextViewText(R.id.update, getPointsValue(context));
		views.setOnClickPendingIntent(R.id.layout, myPI);
		views.setOnClickPendingIntent(R.id.update, myPI);
		ComponentName comp = new ComponentName(context.getPackageName(), PointsWidgetProvider.class.getName());
		// Updating by component name applies the view to every placed widget of this provider.
		mgr.updateAppWidget(comp, views);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int count = appWidgetIds.length;
		for (int i = 0; i < count; i++) {
			int appWidgetId = appWidgetIds[i];
			Intent intent = new Intent(context, PointsManagementActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			views.setOnClickPendingIntent(R.id.layout, pendingIntent);
			views.setOnClickPendingIntent(R.id.update, pendingIntent);
			views.setTextViewText(R.id.update, getPointsValue(context));
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A system date change also redraws the widget, so a daily figure moves to the new day.
		if (action.equals(POINTS_CHANGED) || action.equals(POINTS_UPDATED) || action.equals(Intent.ACTION_DATE_CHANGED)) {
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, PointsWidgetProvider.class));
			onUpdate(context, widgetManager, ids);
			if(action.equals(POINTS_CHANGED)) {
				Util.dataRemoval(context);
			}
		} else {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			views.setTextViewText(R.id.update, "Action - " + action);
			// Other actions, including the standard widget update and enable broadcasts, go to
			// AppWidgetProvider, which dispatches them to onUpdate and onEnabled.
			super.onReceive(context, intent);
		}
	}

	private CharSequence getPointsValue(Context context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Any value other than "Weekly Total" or "Daily Total" selects the points remaining for
		// today.
		String widgetTotalInd = prefs.getString("weeklyOrDaily", "Weekly Total");

		CharSequence pointsTotalText;
		if(widgetTotalInd.equals("Weekly Total")) {
			pointsTotalText = Util.getPointsTotalText(DBAdapter.getInstance(context).getThisWeeksSins(Util.getStartOfThisWeek(context)));
		} else if(widgetTotalInd.equals("Daily Total")) {
			pointsTotalText = Util.getPointsTotalText(DBAdapter.getInstance(context).getTodaysSins(Util.getTodaysDate()));
		} else {
			String daysLimitString = prefs.getString("weeklySinLimit", "0");
			int daysLimit = 0;
			try{
				daysLimit = Integer.parseInt(daysLimitString);
			} catch(Exception e) {
				//ignore
			}

			String dailyOrWeeklyLimit = prefs.getString("dailyOrWeeklyPointsLimits", "Daily Limit");
			if(dailyOrWeeklyLimit.equals("Weekly Limit")) {
				// A weekly limit becomes a daily one by integer division, so 150 becomes 21; an
				// unparsable limit stays 0.
				daysLimit = daysLimit/7;
			}
			pointsTotalText = Util.getDaysPointsRemaining(DBAdapter.getInstance(context).getTodaysSins(Util.getTodaysDate()), daysLimit);
		}

		return pointsTotalText;
	}

	protected void schedule(Context context) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		/*Reset to midnight and then add a day*/
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		// HOUR 0 with AM, plus zeroed minutes and seconds, gives the midnight just past; adding a
		// day gives the next one.
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		calendar.add(Calendar.DATE, 1);
		/*Schedule a repeat broadcast to fire every day at midnight*/
		Intent intent = new Intent(context, PointsWidgetProvider.class);
		intent.setAction(POINTS_CHANGED);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
		// scheduling again replaces the earlier alarm instead of adding another. RTC alarms do not
		// wake the device; the broadcast arrives when it next wakes.
		alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

}
