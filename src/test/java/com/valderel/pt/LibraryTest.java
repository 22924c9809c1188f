/*
 * Checks the library of saved items. Choosing a row fills the add form, and edit mode adds,
 * changes and deletes items through the add screen and the row dialogs. The list sorts by date or
 * by name, and the choice is kept in preferences. The helpers read the list's rows by the text of
 * their first cell, so tests find items by description.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LibraryTest extends AppTest {

	@Test
	public void pickingARowFillsTheAddForm() {
		db.insertLibraryPoint(daysAgo(2), 1.5, "Banana", app);
		db.insertLibraryPoint(daysAgo(1), 4.0, "Pizza", app);
		PointsAddActivity add = start(PointsAddActivity.class);
		click(add, R.id.library);
		PointsLibraryActivity library = follow(add, PointsLibraryActivity.class);

		// Clicking a row finishes the library, and returnTo passes the result back so the add form
		// gets that item's description and value.
		click(row(library, "Banana"));
		returnTo(add, library);
		assertEquals("Banana", text(add, R.id.sin_desc));
		assertEquals("1.5", text(add, R.id.sin_value));
	}

	@Test
	public void editModeAddsEditsAndDeletesItems() {
		PointsLibraryActivity library = start(PointsLibraryActivity.class);
		// An empty library shows a single hint row.
		assertTrue(descriptions(library).get(0).startsWith("As you start to enter items"));
		click(library, R.id.edit_library);
		// Edit mode shows the add button and hides the date sort button.
		assertEquals(View.VISIBLE, library.findViewById(R.id.add_points).getVisibility());
		assertEquals(View.GONE, library.findViewById(R.id.sort_by_date).getVisibility());

		click(library, R.id.add_points);
		PointsAddActivity add = follow(library, PointsAddActivity.class);
		assertEquals(" Add Library ", text(add, R.id.header));
		// For library items the add screen hides its date picker and shows the " Add Library "
		// header.
		assertEquals(View.GONE, add.findViewById(R.id.sin_date).getVisibility());
		type(add, R.id.sin_value, "2");
		type(add, R.id.sin_desc, "Soup");
		click(add, R.id.add);
		assertEquals("Library Updated", toast());
		returnTo(library, add);
		assertEquals(List.of("Soup"), descriptions(library));

		// Editing with the same description changes only the value; a new description replaces the
		// old item, so Soup no longer exists.
		editRow(library, "Soup", "3.5", "Soup");
		assertEquals(3.5, db.getLibrary().get(0).getSinValue(), 0);
		editRow(library, "Soup", "3.5", "Tomato Soup");
		assertEquals(List.of("Tomato Soup"), descriptions(library));
		assertFalse(db.libraryEntryExists("Soup"));
		// No entry was stored by any of these library edits.
		assertEquals(0, db.getAllSins().size());

		click(row(library, "Tomato Soup"));
		// Negative on an item's dialog deletes it.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Deleted", toast());
		assertEquals(0, db.getLibrary().size());
	}

	private void editRow(PointsLibraryActivity library, String description, String value, String newDescription) {
		click(row(library, description));
		// Positive on a row's dialog opens the add screen in edit mode; the helper saves the
		// change and hands the finished screen's result back.
		answer(AlertDialog.BUTTON_POSITIVE);
		PointsAddActivity edit = follow(library, PointsAddActivity.class);
		assertEquals(" Edit Library ", text(edit, R.id.header));
		type(edit, R.id.sin_value, value);
		type(edit, R.id.sin_desc, newDescription);
		click(edit, R.id.add);
		returnTo(library, edit);
	}

	@Test
	public void sortsByDateOrNameAndRemembersIt() {
		db.insertLibraryPoint(daysAgo(3), 1, "banana", app);
		db.insertLibraryPoint(daysAgo(1), 2, "Cherry", app);
		db.insertLibraryPoint(daysAgo(2), 3, "apple", app);
		PointsLibraryActivity library = start(PointsLibraryActivity.class);
		// By date the newest comes first: Cherry one day ago, apple two, banana three.
		assertEquals(List.of("Cherry", "apple", "banana"), descriptions(library));

		click(library, R.id.sort_by_desc);
		// By name the order ignores case, so lower-case apple and banana come before Cherry, and a
		// newly started screen keeps that order.
		assertEquals(List.of("apple", "banana", "Cherry"), descriptions(library));
		assertEquals(List.of("apple", "banana", "Cherry"), descriptions(start(PointsLibraryActivity.class)));

		click(library, R.id.sort_by_date);
		assertEquals(List.of("Cherry", "apple", "banana"), descriptions(library));
		// Going back to date order stores libraryAZSort as false.
		assertFalse(prefs.getBoolean("libraryAZSort", true));
	}

	private List<String> descriptions(PointsLibraryActivity library) {
		ViewGroup list = library.findViewById(R.id.points_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			// Rows without children are skipped, so only item rows are read.
			if (row.getChildCount() > 0) {
				out.add(((TextView) row.getChildAt(0)).getText().toString());
			}
		}
		return out;
	}

	private View row(PointsLibraryActivity library, String description) {
		ViewGroup list = library.findViewById(R.id.points_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			if (row.getChildCount() > 0 && ((TextView) row.getChildAt(0)).getText().toString().equals(description)) {
				return row;
			}
		}
		// A missing description fails the test with the name it looked for.
		throw new AssertionError("no row " + description);
	}
}
