/*
 * Drives the points entry screen through AppTest's helpers and checks what reaches the database,
 * which toast appears and what the home screen shows afterwards. Each test types into the value
 * and description fields, presses add or Enter, then reads back the stored entries and the form's
 * state. Preferences written before a screen starts change what it does after an add and what
 * Enter does.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.DatePicker;

import org.junit.Test;

import java.util.ArrayList;

public class AddPointsTest extends AppTest {

	@Test
	public void addFromHomeStoresEntryAndLibraryAndRedrawsTotal() {
		PointsManagementActivity home = start(PointsManagementActivity.class);
		click(home, R.id.addback);
		// follow starts the add screen from the intent that home just fired, so the test takes the
		// same path as a user's tap.
		PointsAddActivity add = follow(home, PointsAddActivity.class);
		type(add, R.id.sin_value, "2.5");
		type(add, R.id.sin_desc, "Apple");
		click(add, R.id.add);

		assertEquals("Points Added", toast());
		ArrayList<Points> stored = db.getTodaysSins(today);
		assertEquals(1, stored.size());
		assertEquals(2.5, stored.get(0).getSinValue(), 0);
		assertEquals("Apple", stored.get(0).getSinDescription());
		assertTrue(db.libraryEntryExists("Apple"));
		// returnTo hands RESULT_OK back to home, which makes it redraw today's total; 2.5 is the
		// only entry so far.
		returnTo(home, add);
		assertEquals("2.5", text(home, R.id.this_weeks_points));

		// A second entry with no description; today's 2.5 + 1 gives 3.5 through the tenths-based
		// total.
		add = start(PointsAddActivity.class);
		type(add, R.id.sin_value, "1");
		click(add, R.id.add);
		assertEquals(2, db.getTodaysSins(today).size());
		assertEquals("3.5", Util.getPointsTotalText(db.getTodaysSins(today)));
	}

	@Test
	public void badValuesAreRefusedWithTheirToast() {
		PointsAddActivity add = start(PointsAddActivity.class);
		// Each pair is the typed value and the toast it must raise: empty text and "1-2" are not
		// numbers, 1000 and -1000.5 fall outside the range, and 2.55 or "2." do not have exactly
		// one decimal place.
		String[][] cases = {
				{"", "Please Enter a Valid Points Value"},
				{"1000", "Please Enter points less than or equal to 999 only."},
				{"-1000.5", "Please Enter points less than or equal to 999 only."},
				{"2.55", "Please Enter points to 1 decimal place"},
				{"2.", "Please Enter points to 1 decimal place"},
				{"1-2", "Please Enter a Valid Points Value"}};
		for (String[] c : cases) {
			type(add, R.id.sin_value, c[0]);
			click(add, R.id.add);
			// The typed value is the assertion message, so a failure names the input that got the
			// wrong toast.
			assertEquals(c[0], c[1], toast());
		}
		// No refused value may be stored, and the screen must stay open for another try.
		assertEquals(0, db.getAllSins().size());
		assertFalse(add.isFinishing());
	}

	@Test
	public void emptyDescriptionTakesTheHintAndUntickedBoxSkipsLibrary() {
		PointsAddActivity add = start(PointsAddActivity.class);
		type(add, R.id.sin_value, "999");
		((CheckBox) add.findViewById(R.id.addToLibrary)).setChecked(false);
		((DatePicker) add.findViewById(R.id.sin_date)).updateDate(2026, 0, 5);
		// DatePicker months count from 0, so (2026, 0, 5) is stored as 20260105; the empty
		// description is saved as the hint text, and the unticked box keeps the library empty.
		click(add, R.id.add);

		Points stored = db.getAllSins().get(0);
		assertEquals("Quick Add", stored.getSinDescription());
		assertEquals(20260105, stored.getSinDate());
		assertEquals(0, db.getLibrary().size());
	}

	@Test
	public void stayAfterAddClearsTheFormForTheNext() {
		// The "stay" choice keeps the add screen open and empties its fields instead of finishing.
		prefs.edit().putString("afterPointsAdded", app.getString(R.string.afterPointsAdd_stay)).commit();
		PointsAddActivity add = start(PointsAddActivity.class);
		type(add, R.id.sin_value, "3");
		type(add, R.id.sin_desc, "Tea");
		click(add, R.id.add);

		assertFalse(add.isFinishing());
		assertEquals("", text(add, R.id.sin_value));
		assertEquals("", text(add, R.id.sin_desc));
		assertEquals(1, db.getAllSins().size());
	}

	@Test
	public void enterSubmitsOnlyWhenChosen() {
		PointsAddActivity add = start(PointsAddActivity.class);
		type(add, R.id.sin_value, "4");
		// With the default Enter setting the key stores nothing; after pointsAdd_both is chosen it
		// submits, and the screen finishes as it does after a tap on add.
		pressEnter(add);
		assertEquals(0, db.getAllSins().size());

		prefs.edit().putString("pointsAddEnter", app.getString(R.string.pointsAdd_both)).commit();
		add = start(PointsAddActivity.class);
		type(add, R.id.sin_value, "4");
		pressEnter(add);
		assertEquals(1, db.getAllSins().size());
		assertTrue(add.isFinishing());
	}

	private void pressEnter(PointsAddActivity add) {
		// Enter goes to the description field as a down event and then an up event, and idle lets
		// any posted work run.
		add.findViewById(R.id.sin_desc).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		add.findViewById(R.id.sin_desc).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
	}
}
