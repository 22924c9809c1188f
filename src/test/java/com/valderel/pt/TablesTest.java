/*
 * Seeds entries through the shared db and prefs fields, then opens the points table either from a
 * home-screen button or directly after filling PointsSession. Each test checks the table's header,
 * rows, running totals, limit total or progress-bar colour. Edits and deletes go through a dialog
 * answered with its positive or negative button, and an edit passes to the add screen and back.
 * The static rows and cell helpers read the sinsTable layout and are also used by WidgetsTest.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TablesTest extends AppTest {

	@Test
	public void thisWeeksTableShowsDaysTotalsAndLimit() {
		weekStartedSixDaysAgo();
		db.insertSin(today, 3.5, "Toast", app);
		db.insertSin(today, 2.0, "Jam", app);
		db.insertSin(daysAgo(1), 1.5, "Tea", app);
		// The 9.0 from seven days back falls outside the week set up above: the 7.0 count is only
		// 3.5 + 2.0 + 1.5, and rows holds three entries.
		db.insertSin(daysAgo(7), 9.0, "Cake", app);
		prefs.edit().putString("weeklySinLimit", "2").putString("dateFormat", app.getString(R.string.date_format_us)).commit();

		PointsTableActivity table = fromHome(R.id.pointsButtonGroup);
		assertEquals("This Week's", text(table, R.id.header));
		String date = String.valueOf(today);
		// today is a yyyyMMdd number, so slicing its digits gives the MM/dd/yyyy text the US date
		// format should print.
		String us = date.substring(4, 6) + "/" + date.substring(6) + "/" + date.substring(0, 4);
		List<String> rows = rows(table);
		assertEquals(us + "|Toast|3.5|", rows.get(0));
		// Only a day's first row shows the date, and only its last row shows the day's running
		// total, 3.5 + 2.0 = 5.5.
		assertEquals("|Jam|2.0|5.5", rows.get(1));
		assertEquals(3, rows.size());
		assertEquals("7.0", text(table, R.id.currentSinCount));
		// In the default limit mode the total is 14 = 2 × 7 from the limit of 2; in the weekly
		// mode below it becomes the limit plus bonus, 6 + 4 = 10.
		assertEquals("14", text(table, R.id.currentSinTotal));
		assertEquals(Color.GREEN, barColour(table));

		// 7.0 against a weekly 7 with no bonus is on the limit, past 7/8 of it
		prefs.edit().putString("dailyOrWeeklyPointsLimits", "Weekly Limit").putString("weeklySinLimit", "7").commit();
		assertEquals(0xFFFF8C00, barColour(fromHome(R.id.pointsButtonGroup)));
		prefs.edit().putString("weeklySinLimit", "6").commit();
		assertEquals(Color.RED, barColour(fromHome(R.id.pointsButtonGroup)));
		prefs.edit().putBoolean("bonusPointsEnabled", true).putString("bonusPoints", "4").commit();
		table = fromHome(R.id.pointsButtonGroup);
		assertEquals("10", text(table, R.id.currentSinTotal));
		assertEquals(Color.GREEN, barColour(table));
	}

	@Test
	public void lastWeeksTableShowsOnlyLastWeek() {
		db.insertSin(today, 3.5, "Toast", app);
		int start = Util.getStartOfThisWeek(app);
		// Offsets -1 and -7 from the week's start are the last and first days of last week; -8 and
		// today lie outside, so the count is 2.0 + 1.0 = 3.0.
		db.insertSin(Util.getPreviousDay(app, start, -1), 2.0, "Jam", app);
		db.insertSin(Util.getPreviousDay(app, start, -7), 1.0, "Tea", app);
		db.insertSin(Util.getPreviousDay(app, start, -8), 9.0, "Cake", app);

		PointsTableActivity table = fromHome(R.id.lwback);
		assertEquals("Last Week's", text(table, R.id.header));
		assertEquals("3.0", text(table, R.id.currentSinCount));
		assertEquals(2, rows(table).size());
	}

	@Test
	public void entriesAreEditedAndDeletedFromTheTable() {
		db.insertSin(today, 3.5, "Toast", app);
		db.insertSin(today, 2.0, "Jam", app);
		PointsTableActivity table = fromHome(R.id.pointsButtonGroup);

		click(cell(table, "Toast"));
		// For a points entry the positive button opens it for editing and the negative one deletes
		// it.
		answer(AlertDialog.BUTTON_POSITIVE);
		PointsAddActivity edit = follow(table, PointsAddActivity.class);
		assertEquals(" Edit ", text(edit, R.id.header));
		assertEquals("3.5", text(edit, R.id.sin_value));
		type(edit, R.id.sin_value, "4.5");
		click(edit, R.id.add);
		assertEquals("Points Updated", toast());
		returnTo(table, edit);
		assertNull(PointsSession.getSession().getPointsToEdit());
		assertEquals("6.5", text(table, R.id.currentSinCount));

		click(cell(table, "Jam"));
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Points Deleted", toast());
		assertEquals("4.5", text(table, R.id.currentSinCount));
		assertEquals(1, db.getAllSins().size());
		assertEquals(1, rows(table).size());
	}

	@Test
	public void weightsStandAmongTheDaysWhenTracked() {
		weekStartedSixDaysAgo();
		prefs.edit().putBoolean("trackWeights", true).commit();
		db.insertSin(today, 3.5, "Toast", app);
		db.insertSin(daysAgo(2), 1.5, "Tea", app);
		db.insertWeight(daysAgo(1), 881, PointsSession.WEIGHT_KILOS, app);
		db.insertWeight(daysAgo(2), 1945, PointsSession.WEIGHT_STONES_LBS, app);

		PointsSession.getSession().setListTitle(PointsSession.WEEK_TITLE);
		// Starting the table directly needs its title and entries set in the session first.
		PointsSession.getSession().setSelectedSins(db.getThisWeeksSins(Util.getStartOfThisWeek(app)));
		PointsTableActivity table = start(PointsTableActivity.class);
		List<String> rows = rows(table);
		// substring(10) cuts the leading date text so the check does not depend on the date;
		// weights are held in tenths, so 881 shows as 88.1kgs.
		assertEquals("|Toast|3.5|3.5", rows.get(0).substring(10));
		assertEquals("|Weight|88.1kgs", rows.get(1).substring(10));
		assertEquals("|Tea|1.5|1.5", rows.get(2).substring(10));
		// 1945 tenths of a pound is 194.5 lbs, shown as 13st 12.5lbs since 13 × 14 = 182; this row
		// has no date because it shares its day with Tea.
		assertEquals("|Weight|13st 12.5lbs", rows.get(3));

		click(((TableLayout) table.findViewById(R.id.sinsTable)).getChildAt(1));
		// For a weight row the positive button deletes rather than edits.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Weight Deleted", toast());
		assertEquals(1, db.getAllWeights().size());
	}

	private PointsTableActivity fromHome(int button) {
		PointsManagementActivity home = start(PointsManagementActivity.class);
		click(home, button);
		return follow(home, PointsTableActivity.class);
	}

	private int barColour(PointsTableActivity table) {
		return ((ColorDrawable) table.findViewById(R.id.progressbar).getBackground()).getColor();
	}

	/** Each shown row as its cells' texts joined by '|', the blank template and filler left out. */
	static List<String> rows(android.app.Activity table) {
		TableLayout layout = table.findViewById(R.id.sinsTable);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) layout.getChildAt(i);
			StringBuilder cells = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++) {
				if (row.getChildAt(j) instanceof TextView) {
					cells.append(j == 0 ? "" : "|").append(((TextView) row.getChildAt(j)).getText());
				}
			}
			// Rows whose cells are all empty are dropped, as are rows that are not themselves
			// VISIBLE; a row such as |Jam|2.0| with a blank total is kept.
			if (cells.toString().replace("|", "").length() > 0 && row.getVisibility() == android.view.View.VISIBLE) {
				out.add(cells.toString());
			}
		}
		return out;
	}

	static TextView cell(android.app.Activity table, String text) {
		TableLayout layout = table.findViewById(R.id.sinsTable);
		for (int i = 0; i < layout.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) layout.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				// Returns the first cell, in row then column order, whose text matches exactly; a
				// missing text fails the test through the AssertionError below.
				if (row.getChildAt(j) instanceof TextView && ((TextView) row.getChildAt(j)).getText().toString().equals(text)) {
					return (TextView) row.getChildAt(j);
				}
			}
		}
		throw new AssertionError("no cell " + text);
	}
}
