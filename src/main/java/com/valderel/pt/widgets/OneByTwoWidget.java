/*
 * A one-by-two widget on the PointsWidgetBase flow that shows the same two labelled totals as the
 * four-by-one widget, with only one click target. setViews reads preferences and the database each
 * time it runs. setOnEnabledComponents binds the target and sends the views out, and
 * setOnUpdateComponents binds it on the views that onUpdate sends to each widget id.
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

import com.valderel.pt.PointsManagementActivity;
import com.valderel.pt.R;
import com.valderel.pt.Util;
import com.valderel.pt.db.DBAdapter;

public class OneByTwoWidget extends PointsWidgetBase {

    /**
     * Only the exact remaining-mode string switches the labels to Used and To Use; any other or
     * missing homeScreenTotal shows the Today and This Week totals.
     */
    @Override
    RemoteViews setViews(RemoteViews views, Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs
                .getString("homeScreenTotal", "Show Days Total")
                .equals(
                "Show Week and Days Total plus Remaining")) {
            views.setTextViewText(R.id.todaysText,"Used");

            views.setTextViewText(R.id.todaysPoints, Util.getPointsTotalText(DBAdapter.getInstance(context).
                    getTodaysSins(Util.getTodaysDate())));
            // An empty or non-numeric stored limit counts as 0, as on the home screen.
            int daysLimit = 0;
            try {
                daysLimit = Integer.parseInt(prefs.getString("weeklySinLimit", "0"));
            } catch (NumberFormatException e) {
                //ignore
            }
            if (prefs.getString("dailyOrWeeklyPointsLimits", "Daily Limit")
                    .equals("Weekly Limit"))
            {
                // A weekly limit is spread evenly by integer division, losing the remainder: 20
                // becomes 20 / 7 = 2 per day, and anything under 7 gives 0.
                daysLimit = daysLimit / 7;
            }
            views.setTextViewText(R.id.weeksText,"To Use");
            views.setTextViewText(R.id.weeksPoints, Util.getDaysPointsRemaining(DBAdapter.getInstance(context).
                    getTodaysSins(Util.getTodaysDate()), daysLimit));
        } else {
            views.setTextViewText(R.id.todaysText,"Today");
            views.setTextViewText(R.id.todaysPoints, Util.getPointsTotalText(DBAdapter.getInstance(context).
                    getTodaysSins(Util.getTodaysDate())));

            views.setTextViewText(R.id.weeksText,"This Week");
            views.setTextViewText(R.id.weeksPoints, Util.getPointsTotalText(DBAdapter.getInstance(context).
                    getThisWeeksSins(Util.getStartOfThisWeek(context))));
        }
        return views;
    }

    /**
     * The whole widget layout and its update view open the same management activity; the views are
     * then pushed to every instance of this provider.
     */
    @Override
    RemoteViews setOnEnabledComponents(AppWidgetManager mgr, RemoteViews views, Context context){
        Intent i = new Intent();
        i.setClassName(context.getPackageName(),
                PointsManagementActivity.class.getName());

        PendingIntent myPI = PendingIntent.getActivity(context, 0, i, 0);
        views.setOnClickPendingIntent(R.id.layout, myPI);
        views.setOnClickPendingIntent(R.id.update, myPI);

        ComponentName comp = new ComponentName(context.getPackageName(),
                getWidgetClass().getName());
        mgr.updateAppWidget(comp, views);
        return views;
    }

    /**
     * Applies the same binding as on enable, but leaves it to the caller to send the views to each
     * widget id.
     */
    @Override
    RemoteViews setOnUpdateComponents(RemoteViews views, Context context){
        Intent intent = new Intent(context, PointsManagementActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
        views.setOnClickPendingIntent(R.id.layout, pendingIntent);
        views.setOnClickPendingIntent(R.id.update, pendingIntent);
        return views;
    }

    @Override
    int getLayout() {
        return R.layout.widget_layout_1x2;
    }

    /**
     * Used by the base class to address refresh broadcasts and the daily alarm to this provider.
     */
    @Override
    Class<?> getWidgetClass() {
        return OneByTwoWidget.class;
    }

}
