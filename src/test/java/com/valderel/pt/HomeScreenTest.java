/*
 * Checks the home screen: the total it shows under each homeScreenTotal setting, the welcome and
 * update dialogs keyed on the stored version, the rate and ad-free buttons, the ad banner and the
 * two ways into settings. The screen reads preferences and entries when it starts, so tests write
 * those first and then start a fresh screen to read the result.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class HomeScreenTest extends AppTest {

	@Test
	public void showsTodaysTotalFromStoredEntries() {
		db.insertSin(today, 3.5, "Toast", app);
		db.insertSin(today, 2.0, "Jam", app);
		// The entry eight days back is not today's, so only 3.5 + 2.0 = 5.5 shows.
		db.insertSin(daysAgo(8), 9.0, "Cake", app);

		PointsManagementActivity home = start(PointsManagementActivity.class);

		assertEquals("Today's Points", text(home, R.id.points_label));
		assertEquals("5.5", text(home, R.id.this_weeks_points));
	}

	@Test
	public void eachTotalModeShowsItsFigures() {
		// With the week started six days ago, today and yesterday fall inside it and the entry
		// eight days back does not.
		weekStartedSixDaysAgo();
		db.insertSin(today, 3.5, "Toast", app);
		db.insertSin(daysAgo(1), 2.0, "Jam", app);
		db.insertSin(daysAgo(8), 9.0, "Cake", app);
		prefs.edit().putString("weeklySinLimit", "5").commit();

		assertEquals("5.5", homeTotal("Show Weeks Total"));
		// Today's 3.5 and the week's 3.5 + 2.0 = 5.5.
		assertEquals("Today - 3.5\nWeek's - 5.5", homeTotal("Show Week and Days Total"));
		String remaining = "Show Week and Days Total plus Remaining";
		// A daily limit of 5 leaves 5 - 3.5 = 1.5 for today and 7 × 5 - 5.5 = 29.5 for the week.
		assertEquals("Today - 3.5\nto use - 1.5\nWeek's - 5.5\nto use - 29.5", homeTotal(remaining));
		// A weekly limit of 35 is 5 a day
		prefs.edit().putString("dailyOrWeeklyPointsLimits", "Weekly Limit").putString("weeklySinLimit", "35").commit();
		assertEquals("Today - 3.5\nto use - 1.5\nWeek's - 5.5\nto use - 29.5", homeTotal(remaining));
		// With bonus points: today's 3.5 is 1.5 over a daily 2, yesterday's 2.0 is not over
		prefs.edit().putString("dailyOrWeeklyPointsLimits", "Daily Limit").putString("weeklySinLimit", "2")
				.putBoolean("bonusPointsEnabled", true).putString("bonusPoints", "4").commit();
		// A daily limit of 2 leaves 2 - 3.5 = -1.5 today; the bonus lines show 1.5 used out of 4,
		// leaving 2.5.
		assertEquals("Today - 3.5\nto use - -1.5\nBonus - 1.5\nto use - 2.5", homeTotal(remaining));
	}

	private String homeTotal(String mode) {
		prefs.edit().putString("homeScreenTotal", mode).commit();
		// Each call starts a new screen, so the mode just written is read when the screen is
		// created.
		return text(start(PointsManagementActivity.class), R.id.this_weeks_points);
	}

	@Test
	public void installThenUpgradeDialogShowOncePerVersion() {
		// With no stored version the welcome dialog shows and the current version is saved; an
		// older stored version brings the update dialog instead.
		prefs.edit().remove("version").commit();
		start(PointsManagementActivity.class);
		assertEquals("Welcome", dialogTitle());
		assertEquals("1.0", prefs.getString("version", null));

		prefs.edit().putString("version", "0.9").commit();
		start(PointsManagementActivity.class);
		assertEquals("Updated", dialogTitle());

		// Once the stored version matches, no dialog shows; the reset clears the last dialog so
		// that null proves none appeared.
		org.robolectric.shadows.ShadowAlertDialog.reset();
		start(PointsManagementActivity.class);
		assertNull(dialogTitle());
	}

	@Test
	public void rateAndAdFreeButtonsAskOnceThenHide() {
		PointsManagementActivity home = start(PointsManagementActivity.class);
		View rate = home.findViewById(R.id.rate_button);
		View adFree = home.findViewById(R.id.ad_button);
		assertEquals(View.VISIBLE, rate.getVisibility());
		assertEquals(View.VISIBLE, adFree.getVisibility());

		click(rate);
		// Neutral on rate keeps the button, while positive hides it, records askRate and opens the
		// app's store page.
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(View.VISIBLE, rate.getVisibility());
		click(rate);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.GONE, rate.getVisibility());
		assertTrue(prefs.getBoolean("askRate", false));
		assertEquals("http://play.google.com/store/apps/details?id=com.valderel.pt",
				shadowOf(home).getNextStartedActivity().getDataString());

		click(adFree);
		// For ad-free the buttons play different roles: negative keeps the button, and neutral
		// hides it and records askAdFree.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, adFree.getVisibility());
		click(adFree);
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(View.GONE, adFree.getVisibility());
		assertTrue(prefs.getBoolean("askAdFree", false));

		// Both choices persist, so a new home screen starts with both buttons gone.
		home = start(PointsManagementActivity.class);
		assertEquals(View.GONE, home.findViewById(R.id.rate_button).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ad_button).getVisibility());
	}

	@Test
	public void unpaidShowsTheBanner() {
		ViewGroup parent = start(PointsManagementActivity.class).findViewById(R.id.scroll_parent);
		// The banner is added as the last child of the scroll parent.
		assertTrue(parent.getChildAt(parent.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void menuButtonAndMenuKeyOpenSettings() {
		PointsManagementActivity home = start(PointsManagementActivity.class);
		click(home, R.id.menu_button);
		assertEquals(PointsMenuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The menu key goes straight to onKeyDown and starts the same settings screen as the
		// button.
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(PointsMenuActivity.class.getName(), settings.getComponent().getClassName());
		// Starting settings from that intent shows the screen opens without error.
		start(PointsMenuActivity.class, settings);
	}
}
