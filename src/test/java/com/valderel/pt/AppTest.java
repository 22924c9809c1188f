package com.valderel.pt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.valderel.pt.db.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/**
 * Shared set-up for the app's tests: a fresh database and session for each test, and the steps a
 * user takes (start a screen, click, answer a dialog) written once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;
	protected DBAdapter db;
	protected SharedPreferences prefs;
	protected int today;

	@Before
	public void freshApp() {
		// The adapter and session are singletons; each test gets a new data folder, so drop them
		ReflectionHelpers.setStaticField(DBAdapter.class, "instance", null);
		ReflectionHelpers.setStaticField(PointsSession.class, "instance", null);
		// Robolectric's clock starts in 1970; the date pickers read it, the app's own code reads the real one
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		app = RuntimeEnvironment.getApplication();
		db = DBAdapter.getInstance(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Past the first-install dialog unless a test asks for it
		prefs.edit().putString("version", "1.0").commit();
		today = Util.getTodaysDate();
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	/** Sets the week to start on tomorrow's weekday, so it began six days ago. */
	protected void weekStartedSixDaysAgo() {
		String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
		prefs.edit().putString("startOfSinsWeek", days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7]).commit();
	}

	protected int daysAgo(int days) {
		return Util.getPreviousDay(app, today, -days);
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app, screen));
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the screen that the given one just asked for, as the system would. */
	protected <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	protected void returnTo(Activity caller, Activity finished) {
		org.junit.Assert.assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(new Intent(app, finished.getClass()), Activity.RESULT_OK, null);
		idle();
	}

	protected void click(View view) {
		view.performClick();
		idle();
	}

	protected void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	protected String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
