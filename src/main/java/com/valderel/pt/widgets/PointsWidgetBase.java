/*
 * A shared provider flow for widgets whose subclasses supply the layout, the displayed values and
 * the click bindings. onEnabled schedules a daily alarm, builds views through setViews and hands
 * them to setOnEnabledComponents, which pushes them out. onUpdate rebuilds fresh views for each
 * id, filling in content first and bindings second. onReceive turns the two points actions and
 * date changes into an onUpdate for every instance of getWidgetClass, so the alarm's broadcast and
 * a date change end in the same refresh.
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

import com.valderel.pt.Util;
import com.valderel.pt.db.DBAdapter;

import java.util.Calendar;

public abstract class PointsWidgetBase extends AppWidgetProvider {

    public static final String POINTS_CHANGED = "points.POINTS_CHANGED";
    public static final String POINTS_UPDATED = "points.POINTS_UPDATED";
    private static PendingIntent service = null;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Any failure here is only logged, so a failed enable leaves the widget without its alarm
        // or first views rather than crashing the receiver.
        try {
            schedule(context);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
            views = setViews(views, context);
            setOnEnabledComponents(mgr, views, context);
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
                // A new RemoteViews for each id means nothing from an earlier update carries over;
                // each id gets the full content and bindings.
                RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());

                views = setViews(views, context);
                views = setOnUpdateComponents(views, context);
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

            if (action.equals(POINTS_CHANGED) || action.equals(POINTS_UPDATED) ||
                    action.equals(Intent.ACTION_DATE_CHANGED)) {
                AppWidgetManager gm = AppWidgetManager.getInstance(context);
                int[] ids = gm.getAppWidgetIds(new ComponentName(context,
                        getWidgetClass()));
                onUpdate(context, gm, ids);
            } else {
                // Other actions, including the system's widget update and enable broadcasts, go to
                // AppWidgetProvider, which dispatches them to onUpdate and onEnabled.
                super.onReceive(context, intent);
            }
        } catch (Exception e) {
            Log.d("onReceive Error", e.getMessage());
        }

    }

    /**
     * Picks the weekly total when weeklyOrDaily is missing or equals Weekly Total; any other
     * stored value gives today's total.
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
        // midnight; at 15:40 the first alarm fires at 00:00 tomorrow.
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.AM_PM,Calendar.AM);
        calendar.add(Calendar.DATE, 1);

        Intent intent = new Intent(context, getWidgetClass());
        intent.setAction(POINTS_CHANGED);
        // The alarm broadcasts POINTS_CHANGED straight to this widget's class. With request code 0
        // and FLAG_UPDATE_CURRENT, enabling again reuses the same PendingIntent, and setRepeating
        // replaces any alarm already set for it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC does not wake the device, so the midnight refresh may arrive only when the device
        // next wakes.
        m.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    abstract Class<?> getWidgetClass();
    abstract int getLayout();
    abstract RemoteViews setViews(RemoteViews views, Context context);
    abstract RemoteViews setOnEnabledComponents(AppWidgetManager mgr, RemoteViews views, Context context);
    abstract RemoteViews setOnUpdateComponents(RemoteViews views, Context context);

}
