/*
 * Creates widgets through the shadow AppWidgetManager, whose createWidgets runs the provider's
 * update and keeps the RemoteViews it sent. getViewFor inflates those views so tests can read
 * figures and click buttons. Refreshes come from explicit broadcasts to a provider class, from
 * saves in the add screen, or from the enable broadcast, and each test then reads the resulting
 * views. The seeded week holds 3.5 today and 2.0 yesterday, 5.5 in all. The 9.0 eight days back
 * lies outside it, and the weekly limit preference is 5.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.valderel.pt.widgets.AllPointsWidgetWrapper;
import com.valderel.pt.widgets.FourByOneWidget;
import com.valderel.pt.widgets.IconWidget;
import com.valderel.pt.widgets.OneByTwoWidget;
import com.valderel.pt.widgets.ToUseAndRemainingWidget;
import com.valderel.pt.widgets.WeeksPointsWidgetWrapper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.List;

public class WidgetsTest extends AppTest {

	private ShadowAppWidgetManager host;

	@Before
	public void twoDaysOfEntries() {
		host = shadowOf(AppWidgetManager.getInstance(app));
		weekStartedSixDaysAgo();
		db.insertSin(today, 3.5, "Toast", app);
		db.insertSin(daysAgo(1), 2.0, "Jam", app);
		db.insertSin(daysAgo(8), 9.0, "Cake", app);
		prefs.edit().putString("weeklySinLimit", "5").commit();
	}

	@Test
	public void pointsWidgetShowsItsModeAndFollowsAnAdd() {
		int id = host.createWidgets(PointsWidgetProvider.class, R.layout.widget_layout, 1)[0];
		assertEquals("5.5", shown(id, R.id.update));
		prefs.edit().putString("weeklyOrDaily", "Daily Total").commit();
		broadcast(PointsWidgetProvider.class, PointsWidgetProvider.POINTS_UPDATED);
		// Daily Total shows only today's 3.5; Daily Remaining below gives 5 − 3.5 = 1.5.
		assertEquals("3.5", shown(id, R.id.update));
		prefs.edit().putString("weeklyOrDaily", "Daily Remaining").commit();
		// A date change refreshes the widget just as the points broadcast does.
		broadcast(PointsWidgetProvider.class, Intent.ACTION_DATE_CHANGED);
		assertEquals("1.5", shown(id, R.id.update));

		int oneByTwo = host.createWidgets(OneByTwoWidget.class, R.layout.widget_layout_1x2, 1)[0];
		PointsAddActivity add = start(PointsAddActivity.class);
		type(add, R.id.sin_value, "1");
		// No broadcast is sent here: the save alone refreshes both widgets, leaving 5 − 4.5 = 0.5
		// remaining and 6.5 for the week.
		click(add, R.id.add);
		assertEquals("0.5", shown(id, R.id.update));
		assertEquals("4.5", shown(oneByTwo, R.id.todaysPoints));
		assertEquals("6.5", shown(oneByTwo, R.id.weeksPoints));
	}

	@Test
	public void oneByTwoShowsTodayAndWeekOrUsedAndToUse() {
		int id = host.createWidgets(OneByTwoWidget.class, R.layout.widget_layout_1x2, 1)[0];
		assertEquals("Today 3.5 This Week 5.5", figures(id));
		prefs.edit().putString("homeScreenTotal", "Show Week and Days Total plus Remaining").commit();
		broadcast(OneByTwoWidget.class, PointsWidgetProvider.POINTS_UPDATED);
		// In this mode the figures become today's 3.5 used and 5 − 3.5 = 1.5 to use.
		assertEquals("Used 3.5 To Use 1.5", figures(id));
	}

	@Test
	public void fourByOneShowsUsedAndToUseAndItsAddButtonOpensAdd() {
		prefs.edit().putString("homeScreenTotal", "Show Week and Days Total plus Remaining")
				.putString("dailyOrWeeklyPointsLimits", "Weekly Limit").putString("weeklySinLimit", "28").commit();
		int id = fourByOne();
		// Under the weekly limit of 28 the to-use figure matches 28 / 7 − 3.5 = 0.5.
		assertEquals("Used 3.5 To Use 0.5", figures(id));
		host.getViewFor(id).findViewById(R.id.add_button).performClick();
		// getNextStartedActivity removes and returns the next recorded start, so it reads the
		// intent fired by this click.
		assertEquals(PointsAddActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weekButtonOpensThisWeeksTable() {
		host.getViewFor(fourByOne()).findViewById(R.id.week_button).performClick();
		WeeksPointsWidgetWrapper weekTable = start(WeeksPointsWidgetWrapper.class, shadowOf(app).getNextStartedActivity());
		assertEquals("This Week's", text(weekTable, R.id.header));
		assertEquals("5.5", text(weekTable, R.id.currentSinCount));
	}

	@Test
	public void allButtonOpensAllPoints() {
		// AsyncTask work now runs at once on the calling thread, before the table's rows are read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		host.getViewFor(fourByOne()).findViewById(R.id.all_button).performClick();
		AllPointsWidgetWrapper allTable = start(AllPointsWidgetWrapper.class, shadowOf(app).getNextStartedActivity());
		assertEquals(2, TablesTest.rows(allTable).size());
		// The first row ends with this week's 5.5, and the second with the older 9.0.
		assertTrue(TablesTest.rows(allTable).get(0).endsWith("|5.5"));
		assertTrue(TablesTest.rows(allTable).get(1).endsWith("|9.0"));
	}

	private int fourByOne() {
		return host.createWidgets(FourByOneWidget.class, R.layout.widget_layout_4x1, 1)[0];
	}

	@Test
	public void toUseAndRemainingShowsBonusUsedAndLeft() {
		int id = host.createWidgets(ToUseAndRemainingWidget.class, R.layout.widget_layout_to_use_remaining, 1)[0];
		// With bonus points off, the last two figures are 0.
		assertEquals("Today 3.5 This Week 5.5 0 0", figures(id));
		prefs.edit().putString("weeklySinLimit", "3").putBoolean("bonusPointsEnabled", true).putString("bonusPoints", "4").commit();
		broadcast(ToUseAndRemainingWidget.class, PointsWidgetProvider.POINTS_UPDATED);
		// 0.5 matches today's 3.5 over the limit of 3, and 3.5 matches the bonus of 4 less that
		// 0.5.
		assertEquals("Today 3.5 This Week 5.5 0.5 3.5", figures(id));
	}

	@Test
	public void iconWidgetShowsTheTotalAndRefreshesOnItsBroadcasts() {
		int id = host.createWidgets(IconWidget.class, R.layout.widget_layout, 1)[0];
		assertEquals("5.5", shown(id, R.id.update));
		db.insertSin(today, 1.0, "Tea", app);
		broadcast(IconWidget.class, Intent.ACTION_DATE_CHANGED);
		assertEquals("6.5", shown(id, R.id.update));
	}

	@Test
	public void enablingSchedulesMidnightAlarmWhichRemovesOldData() {
		host.createWidgets(PointsWidgetProvider.class, R.layout.widget_layout, 1);
		new PointsWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar midnight = Calendar.getInstance();
		midnight.setTimeInMillis(alarm.getTriggerAtMs());
		// Hour and minute are both non-negative, so a zero sum means exactly midnight.
		assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY) + midnight.get(Calendar.MINUTE));
		// A positive offset moves forward, so the alarm falls at the start of tomorrow and repeats
		// every day.
		assertEquals(Util.getPreviousDay(app, today, 1), Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(midnight.getTime())));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		prefs.edit().putString("dataRetention", "2 Weeks").commit();
		db.insertSin(Util.getPreviousDay(app, Util.getStartOfThisWeek(app), -15), 1.0, "Old", app);
		// The scheduled alarm does not fire on its own here, so the intent inside its
		// PendingIntent is broadcast directly.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PointsWidgetProvider.POINTS_CHANGED, fired.getAction());
		app.sendBroadcast(fired);
		idle();
		// Four entries existed; only the one 15 days before the week's start is older than two
		// weeks, and the 9.0 from eight days back stays.
		assertEquals(3, db.getAllSins().size());
	}

	@Test
	@Config(shadows = SystemWidgetService.class)
	public void enablingPushesFreshViewsWhoseButtonsOpenTheirScreens() throws Exception {
		int toUse = host.createWidgets(ToUseAndRemainingWidget.class, R.layout.widget_layout_to_use_remaining, 1)[0];
		int all = fourByOne();
		int points = host.createWidgets(PointsWidgetProvider.class, R.layout.widget_layout, 1)[0];
		// Tea is added after the widgets were created, so the 4.5 and 6.5 below show that enabling
		// recomputed the views.
		db.insertSin(today, 1.0, "Tea", app);
		for (Class<?> provider : List.of(ToUseAndRemainingWidget.class, FourByOneWidget.class, PointsWidgetProvider.class)) {
			((AppWidgetProvider) provider.newInstance()).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		}
		assertEquals("Today 4.5 This Week 6.5 0 0", figures(toUse));
		assertEquals("6.5", shown(points, R.id.update));
		assertOpens(toUse, R.id.layout, PointsManagementActivity.class);
		assertOpens(toUse, R.id.add_button, PointsAddActivity.class);
		assertOpens(all, R.id.all_button, AllPointsWidgetWrapper.class);
		assertOpens(points, R.id.update, PointsManagementActivity.class);
	}

	/**
	 * Clicks the button in the widget's inflated view and expects the next recorded activity start
	 * to be the given screen.
	 */
	private void assertOpens(int widget, int button, Class<?> screen) {
		host.getViewFor(widget).findViewById(button).performClick();
		assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Does what the system's widget service does with views sent for a whole provider. */
	@Implements(AppWidgetManager.class)
	public static class SystemWidgetService extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Sends the views to every id registered for the provider, so each of its widgets
			// shows them through getViewFor.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private void broadcast(Class<?> provider, String action) {
		// The intent names the provider class, so it goes to that receiver whatever its action.
		app.sendBroadcast(new Intent(app, provider).setAction(action));
		idle();
	}

	private String shown(int widget, int view) {
		return ((TextView) host.getViewFor(widget).findViewById(view)).getText().toString();
	}

	/** The widget's figures, in layout order, joined by spaces. */
	private String figures(int widget) {
		// R.id.update must be a ViewGroup whose direct children are all TextViews; nested groups
		// are not descended, and an empty group gives an empty string.
		android.view.ViewGroup update = host.getViewFor(widget).findViewById(R.id.update);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < update.getChildCount(); i++) {
			View figure = update.getChildAt(i);
			out.append(i == 0 ? "" : " ").append(((TextView) figure).getText());
		}
		return out.toString();
	}
}
