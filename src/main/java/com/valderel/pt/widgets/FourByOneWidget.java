/*
 * A four-by-one home-screen widget that fills in the shared PointsWidgetBase flow with its own
 * layout, two labelled totals and four click targets. setViews reads preferences and the database
 * on every call and shows one of two pairs: today's used points with what is left of the day's
 * limit, or today's and this week's totals. setOnEnabledComponents binds the clicks and sends the
 * views out when the widget is enabled. setOnUpdateComponents binds the same targets on the views
 * that onUpdate sends to each widget id.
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

public class FourByOneWidget extends PointsWidgetBase {

       /**
        * Any homeScreenTotal other than the exact remaining-mode string, including the default,
        * falls through to the plain today and week totals.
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
            // The limit is read under this key in both modes. An empty or non-numeric value
            // counts as 0, as on the home screen.
            int daysLimit = 0;
            try {
                daysLimit = Integer.parseInt(prefs.getString("weeklySinLimit", "0"));
            } catch (NumberFormatException e) {
                //ignore
            }
            if (prefs.getString("dailyOrWeeklyPointsLimits", "Daily Limit")
                    .equals("Weekly Limit"))
            {
                // Integer division turns a weekly limit into a daily one and drops the remainder:
                // a stored 30 gives 30 / 7 = 4 points per day.
                daysLimit = daysLimit / 7;
            }
            views.setTextViewText(R.id.weeksText,"To Use");
            // The second slot shows what remains of today's limit, worked out from today's entries
            // and daysLimit, instead of the week's total.
            views.setTextViewText(R.id.weeksPoints, Util.getDaysPointsRemaining(DBAdapter.getInstance(context).
                    getTodaysSins(Util.getTodaysDate()), daysLimit));
        } else {
            views.setTextViewText(R.id.todaysText,"Today");
            views.setTextViewText(R.id.todaysPoints, Util.getPointsTotalText(DBAdapter.getInstance(context).
                    getTodaysSins(Util.getTodaysDate())));

            views.setTextViewText(R.id.weeksText,"This Week");
            // The week's total counts from the week start that Util.getStartOfThisWeek works out
            // for this context.
            views.setTextViewText(R.id.weeksPoints, Util.getPointsTotalText(DBAdapter.getInstance(context).
                    getThisWeeksSins(Util.getStartOfThisWeek(context))));
        }
        return views;
       }

       /**
        * Every PendingIntent here shares request code 0 and flags 0, but each intent names a
        * different activity, so the system keeps them apart; the layout and update views share
        * one.
        */
       @Override
       RemoteViews setOnEnabledComponents(AppWidgetManager mgr, RemoteViews views, Context context){
           Intent i = new Intent();
           i.setClassName(context.getPackageName(),
                   PointsManagementActivity.class.getName());

           PendingIntent myPI = PendingIntent.getActivity(context, 0, i, 0);
           views.setOnClickPendingIntent(R.id.layout, myPI);
           views.setOnClickPendingIntent(R.id.update, myPI);

           Intent addIntent = new Intent();
           addIntent.setClassName(context.getPackageName(),
                   PointsAddActivity.class.getName());

           PendingIntent addPI = PendingIntent.getActivity(context, 0, addIntent, 0);
           views.setOnClickPendingIntent(R.id.add_button, addPI);

           Intent weekIntent = new Intent();
           weekIntent.setClassName(context.getPackageName(),
                   WeeksPointsWidgetWrapper.class.getName());

           PendingIntent weekPI = PendingIntent.getActivity(context, 0, weekIntent, 0);
           views.setOnClickPendingIntent(R.id.week_button, weekPI);

           Intent allIntent = new Intent();
           allIntent.setClassName(context.getPackageName(),
                   AllPointsWidgetWrapper.class.getName());

           PendingIntent allPI = PendingIntent.getActivity(context, 0, allIntent, 0);
           views.setOnClickPendingIntent(R.id.all_button, allPI);

           ComponentName comp = new ComponentName(context.getPackageName(),
                   getWidgetClass().getName());
           // The views go to this widget's own provider, so every binding set above is included.
           mgr.updateAppWidget(comp, views);
           return views;
       }

       /**
        * Builds the same four click targets as setOnEnabledComponents, using explicit class
        * intents, but only returns the views; onUpdate sends them to each widget id.
        */
       @Override
       RemoteViews setOnUpdateComponents(RemoteViews views, Context context){
           Intent intent = new Intent(context, PointsManagementActivity.class);
           PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                   intent, 0);
           views.setOnClickPendingIntent(R.id.layout, pendingIntent);
           views.setOnClickPendingIntent(R.id.update, pendingIntent);

           Intent addIntent = new Intent(context, PointsAddActivity.class);
           PendingIntent addPendingIntent = PendingIntent.getActivity(context, 0,
                   addIntent, 0);
           views.setOnClickPendingIntent(R.id.add_button, addPendingIntent);

           Intent weekIntent = new Intent(context, WeeksPointsWidgetWrapper.class);
           PendingIntent weekPendingIntent = PendingIntent.getActivity(context, 0,
                   weekIntent, 0);
           views.setOnClickPendingIntent(R.id.week_button, weekPendingIntent);

           Intent allIntent = new Intent(context, AllPointsWidgetWrapper.class);
           PendingIntent allPendingIntent = PendingIntent.getActivity(context, 0,
                   allIntent, 0);
           views.setOnClickPendingIntent(R.id.all_button, allPendingIntent);
           return views;
       }

    /**
     * The layout resource that both onEnabled and onUpdate inflate into new RemoteViews.
     */
    @Override
    int getLayout() {
        return R.layout.widget_layout_4x1;
    }

    /**
     * The base class uses this to find all instances when refreshing and to address the midnight
     * alarm broadcast.
     */
    @Override
    Class<?> getWidgetClass() {
       return FourByOneWidget.class;
    }

}
