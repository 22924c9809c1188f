/*
 * Checks the settings screen: the summary and default value each preference gets on opening, how
 * an invalid target or bonus amount is put back to 0, choices that retitle or enable other
 * preferences, the help, contact and link entries, removal of old entries, and export and import
 * of the library as a text file. Preferences are driven by calling their listeners directly
 * through change and tap, and the stored value or summary is read back.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class SettingsTest extends AppTest {

	@Test
	public void opensWithEverySummaryAndWritesDefaults() {
		// Pre-set so the test can check that an existing value is shown as its summary rather than
		// replaced.
		prefs.edit().putString("weeklyOrDaily", "Daily Total").commit();
		PointsMenuActivity menu = start(PointsMenuActivity.class);
		// Export and import default to the public downloads folder.
		String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		String[][] expected = {
				{"startOfSinsWeek", "Sunday"}, {"weeklySinLimit", "0"}, {"homeScreenTotal", "Show Days Total"},
				{"dateFormat", "UK (dd/mm/yyyy)"}, {"afterPointsAdded", "Return to the Home Screen"},
				{"pointsAddEnter", "Add Button Only"}, {"exportLocation", downloads}, {"importLocation", downloads},
				{"weeklyOrDaily", "Daily Total"}, {"dailyOrWeeklyPointsLimits", "Daily Limit"}, {"bonusPoints", "0"},
				{"dataRetention", "Never Deleted"}};
		for (String[] e : expected) {
			// Each key must show its value as its summary and also have that value written to
			// preferences.
			assertEquals(e[0], e[1], menu.findPreference(e[0]).getSummary());
			assertEquals(e[0], e[1], prefs.getString(e[0], null));
		}
		// The target's title follows the daily limit default, and the bonus amount stays disabled
		// until bonus points are turned on.
		assertEquals("Daily Target Value", menu.findPreference("weeklySinLimit").getTitle());
		assertFalse(menu.findPreference("bonusPoints").isEnabled());
	}

	@Test
	public void invalidTargetOrBonusIsResetWithAToast() {
		// An invalid stored limit is caught when the screen opens and reset to 0 with a toast.
		prefs.edit().putString("weeklySinLimit", "abc").commit();
		PointsMenuActivity menu = start(PointsMenuActivity.class);
		assertEquals("Sorry, the limit you entered was invalid!  Please enter a valid number.", toast());
		assertEquals("0", prefs.getString("weeklySinLimit", null));

		EditTextPreference limit = (EditTextPreference) menu.findPreference("weeklySinLimit");
		change(limit, "30");
		assertEquals("30", limit.getSummary());
		// 3000000000 exceeds the int range; like empty text, it leaves 0 stored.
		change(limit, "3000000000");
		assertEquals("0", prefs.getString("weeklySinLimit", null));
		change(limit, "");
		assertEquals("0", prefs.getString("weeklySinLimit", null));

		EditTextPreference bonus = (EditTextPreference) menu.findPreference("bonusPoints");
		// The bonus takes whole numbers only, so 2.5 is refused with its own toast.
		change(bonus, "2.5");
		assertEquals("Sorry, the bonus amount you entered was invalid!  Please enter a valid number.", toast());
		assertEquals("0", prefs.getString("bonusPoints", null));
		change(bonus, "");
		assertEquals("0", prefs.getString("bonusPoints", null));
	}

	@Test
	public void choicesRetitleEnableAndShowAsSummary() {
		PointsMenuActivity menu = start(PointsMenuActivity.class);
		// Choosing a weekly limit retitles the target as weekly and shows the choice as its
		// summary.
		change((ListPreference) menu.findPreference("dailyOrWeeklyPointsLimits"), "Weekly Limit");
		assertEquals("Weekly Target Value", menu.findPreference("weeklySinLimit").getTitle());
		assertEquals("Weekly Limit", menu.findPreference("dailyOrWeeklyPointsLimits").getSummary());

		Preference bonusOn = menu.findPreference("bonusPointsEnabled");
		// Turning bonus points on enables the bonus amount.
		assertTrue(bonusOn.getOnPreferenceChangeListener().onPreferenceChange(bonusOn, true));
		assertTrue(menu.findPreference("bonusPoints").isEnabled());

		change((ListPreference) menu.findPreference("startOfSinsWeek"), "Monday");
		assertEquals("Monday", menu.findPreference("startOfSinsWeek").getSummary());
		assertEquals("Monday", prefs.getString("startOfSinsWeek", null));
	}

	@Test
	public void helpDialogsAndLinksOpen() {
		PointsMenuActivity menu = start(PointsMenuActivity.class);
		// Help entries open dialogs; contact starts a send intent and each link starts a view
		// intent with a web address.
		tap(menu, "widgetHowTo");
		assertEquals("Adding the Widget", dialogTitle());
		tap(menu, "importHowTo");
		assertEquals("Library Import/Export", dialogTitle());

		tap(menu, "contact");
		assertEquals(Intent.ACTION_SEND, shadowOf(menu).getNextStartedActivity().getAction());
		for (String link : List.of("rate", "getAdFree", "twitterInfo")) {
			tap(menu, link);
			Intent view = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertTrue(view.getDataString().startsWith("http://"));
		}
	}

	@Test
	public void removeOldDataKeepsTheRetentionPeriod() {
		int start = Util.getStartOfThisWeek(app);
		db.insertSin(today, 1, "Tea", app);
		// With a 4-week retention an entry 28 days before the week start is kept and one 29 days
		// before is removed; the default "Never Deleted" removes nothing.
		db.insertSin(Util.getPreviousDay(app, start, -28), 2, "Cake", app);
		db.insertSin(Util.getPreviousDay(app, start, -29), 3, "Pie", app);
		PointsMenuActivity menu = start(PointsMenuActivity.class);
		tap(menu, "removeData");
		assertEquals(3, db.getAllSins().size());

		change((ListPreference) menu.findPreference("dataRetention"), "4 Weeks");
		tap(menu, "removeData");
		assertEquals("Removal Done.", toast());
		assertEquals(2, db.getAllSins().size());
		assertEquals("Cake", db.getAllSins().get(1).getSinDescription());
	}

	@Test
	public void libraryIsExportedAndImported() throws Exception {
		File folder = Files.createTempDirectory("library").toFile();
		db.insertLibraryPoint(20261201, 1.5, "Banana", app);
		db.insertLibraryPoint(20261202, 4.0, "Pizza", app);
		PointsMenuActivity menu = start(PointsMenuActivity.class);
		EditTextPreference export = (EditTextPreference) menu.findPreference("exportLocation");
		// Empty text puts the location back to the downloads folder.
		change(export, "");
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), export.getText());
		change(export, folder.getPath());
		tap(menu, "exportDB");
		File file = new File(folder, "PlanTracker-LibraryData.txt");
		assertEquals("Exported 2 Library entries to " + file.getPath(), toast());
		// Each item is written as description,value,date, most recent first.
		assertEquals(List.of("Pizza,4.0,20261202", "Banana,1.5,20261201"), Files.readAllLines(file.toPath()));

		// The import file holds one existing item, two new ones, a line without enough fields and
		// one whose description contains a comma.
		Files.write(file.toPath(), List.of("Pizza,4.0,20261202", "Soup,2.5,20261203", "Rice,3.0,20261204", "broken line", "Fish, chips,5.0,20261205"));
		EditTextPreference importFrom = (EditTextPreference) menu.findPreference("importLocation");
		change(importFrom, "");
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), importFrom.getText());
		change(importFrom, folder.getPath());
		tap(menu, "importDB");
		// Soup, Rice and "Fish, chips" are imported, Pizza is skipped as existing and the broken
		// line counts as an error, so the library grows from 2 to 5.
		assertEquals("Library Import Complete\nImported - 3\nSkipped - 1\nErrors - 1", toast());
		assertTrue(db.libraryEntryExists("Soup"));
		assertTrue(db.libraryEntryExists("Fish, chips"));
		assertEquals(5, db.getLibrary().size());

		// With the file gone but the folder present, the file-not-found message shows; a missing
		// folder gives the directory message.
		file.delete();
		tap(menu, "importDB");
		assertEquals("Import file not found!  Please read the Import/Export Help", toast());
		change((EditTextPreference) menu.findPreference("importLocation"), folder.getPath() + "/missing");
		tap(menu, "importDB");
		assertEquals("Import directory not found!  Please read the Import/Export Help", toast());
	}

	/** What the preference's own dialog does when the user picks or types a value. */
	private void change(Preference preference, String value) {
		// The value is saved only when the listener accepts it, as the preference's own dialog
		// does.
		if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
			if (preference instanceof ListPreference) {
				((ListPreference) preference).setValue(value);
			} else {
				((EditTextPreference) preference).setText(value);
			}
		}
		idle();
	}

	private void tap(PointsMenuActivity menu, String key) {
		Preference preference = menu.findPreference(key);
		// Calls the click listener directly, as a tap on the entry would.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		idle();
	}
}
