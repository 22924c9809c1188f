/*
 * Checks the screen that lists every recorded week: headers grouped by week with their totals and
 * weights, rows that open and close through the expand/collapse animation, and the edit and delete
 * dialogs on entries and weights. Data goes straight into the database, and the screen is reached
 * from home so that its load runs. After each header click the main looper is advanced two seconds
 * so the animation reaches its end.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

public class AllPointsTableTest extends AppTest {

	@Test
	public void weeksGroupAndHeadersExpandAndCollapse() {
		int start = Util.getStartOfThisWeek(app);
		// Stepping back seven days from this week's start gives the first day of the previous
		// week.
		int lastWeek = Util.getPreviousDay(app, start, -7);
		db.insertSin(today, 3.5, "Toast", app);
		db.insertSin(today, 2.0, "Jam", app);
		db.insertSin(lastWeek, 1.5, "Tea", app);
		// Two identical weights of 881 tenths on one day, shown as 88.1kgs; both must survive as
		// separate rows.
		db.insertWeight(lastWeek, 881, PointsSession.WEIGHT_KILOS, app);
		db.insertWeight(lastWeek, 881, PointsSession.WEIGHT_KILOS, app);

		AllPointsTableActivity all = openFromHome();
		assertEquals("All Recorded ", text(all, R.id.title));
		List<String> headers = TablesTest.rows(all);
		assertEquals(2, headers.size());
		// A header reads start date to start plus six days, then the week's total: 3.5 + 2.0 = 5.5
		// this week and 1.5 last week, with the week's weight on its own line below the dates.
		assertEquals(all.formatDate(start) + " - " + all.formatDate(Util.getPreviousDay(app, start, 6)) + "|5.5", headers.get(0));
		assertEquals(all.formatDate(lastWeek) + " - " + all.formatDate(Util.getPreviousDay(app, lastWeek, 6))
				+ "\nWeight - 88.1kgs|1.5", headers.get(1));

		TableRow thisWeek = (TableRow) ((TableLayout) all.findViewById(R.id.sinsTable)).getChildAt(0);
		// The third cell of a header row is the arrow, whose tag tracks whether the week is open.
		ImageView arrow = (ImageView) thisWeek.getChildAt(2);
		click(thisWeek);
		// Two seconds of looper time let the expand animation finish, after which the rows have a
		// real height.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		List<String> shown = TablesTest.rows(all);
		// Open, this week shows its header, a column heading row, then the Toast and Jam rows,
		// followed by last week's header.
		assertEquals(5, shown.size());
		assertEquals("\nDate|\nDescription|Points\nValue|Day's\nTotal", shown.get(1));
		// Jam's row leaves the date cell empty and ends with the day's total, 5.5.
		assertEquals("|Jam|2.0|5.5", shown.get(3));
		View jam = TablesTest.cell(all, "Jam");
		assertTrue(jam.getHeight() > 0);
		assertEquals("up", arrow.getTag());

		click(thisWeek);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Closing leaves the row views GONE rather than removing them, and the visible list is
		// back to the two headers.
		assertEquals(View.GONE, ((View) jam.getParent()).getVisibility());
		assertEquals(2, TablesTest.rows(all).size());
		assertEquals("down", arrow.getTag());

		// Both weights of one day show when their week opens
		click(((TableLayout) all.findViewById(R.id.sinsTable)).getChildAt(4));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Once last week opens, its two equal weights appear as separate rows after its heading
		// and its Tea row.
		assertEquals(List.of("|Weight|88.1kgs", "|Weight|88.1kgs"), TablesTest.rows(all).subList(4, 6));
	}

	@Test
	public void entriesAndWeightsAreEditedAndDeleted() {
		db.insertSin(today, 3.5, "Toast", app);
		db.insertSin(today, 2.0, "Jam", app);
		db.insertWeight(today, 881, PointsSession.WEIGHT_KILOS, app);
		AllPointsTableActivity all = openFromHome();

		click(TablesTest.cell(all, "Toast"));
		// Positive on an entry's dialog opens the add screen to edit it; the value 1 replaces
		// Toast's 3.5, so today's total becomes 1 + 2.0 = 3.0.
		answer(AlertDialog.BUTTON_POSITIVE);
		PointsAddActivity edit = follow(all, PointsAddActivity.class);
		type(edit, R.id.sin_value, "1");
		click(edit, R.id.add);
		returnTo(all, edit);
		assertTrue(TablesTest.rows(all).get(0).endsWith("|3.0"));

		click(TablesTest.cell(all, "Jam"));
		// Negative deletes the entry, which leaves only the edited 1.0.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Points Deleted", toast());
		assertTrue(TablesTest.rows(all).get(0).endsWith("|1.0"));

		// The weight dialog is reached through the cell's parent row, and there the positive
		// button deletes, whereas on entries it edits.
		click((View) TablesTest.cell(all, "88.1kgs").getParent());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Weight Deleted", toast());
		assertEquals(0, db.getAllWeights().size());
	}

	private AllPointsTableActivity openFromHome() {
		// InsertPointsTask's background load runs at once; its result is posted to the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PointsManagementActivity home = start(PointsManagementActivity.class);
		click(home, R.id.allback);
		AllPointsTableActivity all = follow(home, AllPointsTableActivity.class);
		return all;
	}
}
