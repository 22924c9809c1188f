/*
 * An older provider flow that IconWidget builds on: subclasses supply only the layout, their class
 * and a setViews that writes into the views it is given. onEnabled schedules a daily midnight
 * alarm and builds views whose layout and update views open the management activity. onUpdate
 * rebuilds the same bindings and content for each widget id. onReceive turns POINTS_CHANGED and
 * date changes into an onUpdate for all instances; unlike PointsWidgetBase, it has no
 * POINTS_UPDATED action.
 */
package com.valderel.pt.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.valderel.pt.PointsManagementActivity;
import com.valderel.pt.R;
import com.valderel.pt.Util;
import com.valderel.pt.db.DBAdapter;

import java.util.Calendar;

public abstract class PointsWidgetProvider extends AppWidgetProvider {

	public static final String POINTS_CHANGED = "points.POINTS_CHANGED";
    private static PendingIntent service = null;

   @Override
   public void onEnabled(Context context) {
       super.onEnabled(context);

       try
       {
       schedule(context);
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);

        Intent i = new Intent();
        i.setClassName(context.getPackageName(),
                PointsManagementActivity.class.getName());

        PendingIntent myPI = PendingIntent.getActivity(context, 0, i, 0);

        RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());

        // setViews returns nothing here, so it must change the views object it is given before
        // they are pushed.
        setViews(views, context);

       views.setOnClickPendingIntent(R.id.layout, myPI);
       views.setOnClickPendingIntent(R.id.update, myPI);

        ComponentName comp = new ComponentName(context.getPackageName(),
                getWidgetClass().getName());
        // Pushed to this widget's own provider, so every instance gets this view set.
        mgr.updateAppWidget(comp, views);
       } catch (Exception e) {
           Log.d("onEnable Error", e.getMessage());
       }
   }
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
        try{
		final int N = appWidgetIds.length;

		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];

			// Each widget id gets a fresh RemoteViews with the layout and update views opening the
			// management activity, then its content from setViews.
			Intent intent = new Intent(context, PointsManagementActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, 0);

			RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
			views.setOnClickPendingIntent(R.id.layout, pendingIntent);
			views.setOnClickPendingIntent(R.id.update, pendingIntent);

            setViews(views, context);

            appWidgetManager.updateAppWidget(appWidgetId, views);
		}
        } catch (Exception e) {
            Log.d("onUpdate Error", e.getMessage());
        }
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

        try{
		String action = intent.getAction();

		if (action.equals(POINTS_CHANGED) || action.equals(Intent.ACTION_DATE_CHANGED)) {
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			int[] ids = gm.getAppWidgetIds(new ComponentName(context,
					getWidgetClass()));
            onUpdate(context, gm, ids);
		} else {
			// Any other action goes to AppWidgetProvider, which turns the system's update and
			// enable broadcasts into onUpdate and onEnabled.
			super.onReceive(context, intent);
		}
        } catch (Exception e) {
            Log.d("onReceive Error", e.getMessage());
        }

	}
	
	/**
	 * weeklyOrDaily defaults to Weekly Total, so the week's total shows until the preference is
	 * set to something else, which gives today's total.
	 */
	protected CharSequence getPointsValue(Context context) {
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        CharSequence value;

        if(prefs.getString("weeklyOrDaily","Weekly Total").equals("Weekly Total")){
            value= Util.getPointsTotalText(
                    DBAdapter.getInstance(context).getThisWeeksSins(Util.getStartOfThisWeek(context)));
        } else {
            value= Util.getPointsTotalText(
                    DBAdapter.getInstance(context).getTodaysSins(Util.getTodaysDate()));
        }

		return value;
	}
	
	// Refreshes the widget from the coming midnight onwards, once a day.
	protected void schedule(Context context) {
        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        // HOUR 0 with AM sets local midnight of today. Adding a day moves it to the next
        // midnight; at 09:15 the first alarm fires at 00:00 tomorrow.
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.AM_PM,Calendar.AM);
        calendar.add(Calendar.DATE, 1);
        
        Intent intent = new Intent(context, getWidgetClass());
        intent.setAction(POINTS_CHANGED);
        // The broadcast targets this widget's class with POINTS_CHANGED, which onReceive turns
        // into a refresh. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per
        // class, so setRepeating replaces the alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // INTERVAL_DAY repeats every 24 hours from the first midnight; RTC alarms do not wake the
        // device and are delivered when it next wakes.
        m.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	
	abstract Class<?> getWidgetClass();
	abstract int getLayout();
    abstract void setViews(RemoteViews views, Context context);
}
