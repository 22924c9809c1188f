/*
 * Checks how the database is created and upgraded: a fresh install has the library, sins and
 * weights tables, and hand-built databases at versions 1 to 3 must end up with the same tables
 * once the adapter opens them. Table names are read straight from sqlite_master, so the check does
 * not depend on the adapter's own queries.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valderel.pt.db.DBAdapter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class DatabaseTest extends AppTest {

	@Test
	public void freshInstallHasAllThreeTables() {
		assertEquals(List.of("library", "sins", "weights"), tables(app.getDatabasePath("sin_db").getPath()));
	}

	@Test
	public void olderDatabasesUpgradeAndFillTheLibrary() {
		// Each pass closes the adapter, deletes the file and rebuilds an older schema: version 1
		// has only sins, 2 adds weights and 3 adds library.
		for (int version = 1; version <= 3; version++) {
			db.close();
			app.deleteDatabase("sin_db");
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("sin_db"), null);
			old.execSQL("create table sins (_id integer primary key autoincrement, date integer not null, sin_value double not null, sin_desc string not null);");
			if (version >= 2) {
				old.execSQL("create table weights (_id integer primary key autoincrement, date integer not null, weight int not null, weight_type string not null);");
			}
			if (version == 3) {
				old.execSQL("create table library (points_desc string primary key, points double not null, date integer not null);");
			}
			// Three entries with two distinct descriptions, so an upgrade that fills the library
			// from past entries yields 2 rows.
			old.execSQL("insert into sins (date, sin_value, sin_desc) values (20260101, 1.5, 'Tea'), (20260102, 1.5, 'Tea'), (20260103, 3.0, 'Cake')");
			old.setVersion(version);
			old.close();

			// Clearing the singleton makes getInstance open the rebuilt file and run its upgrade.
			ReflectionHelpers.setStaticField(DBAdapter.class, "instance", null);
			db = DBAdapter.getInstance(app);
			assertEquals(List.of("library", "sins", "weights"), tables(app.getDatabasePath("sin_db").getPath()));
			assertEquals(3, db.getAllSins().size());
			// A version 3 database already has its library table, which stays empty; older ones
			// get it filled from the entries.
			assertEquals(version == 3 ? 0 : 2, db.getLibrary().size());
			// A positive row id shows that the weights table takes inserts after the upgrade.
			assertTrue(db.insertWeight(20260104, 881, PointsSession.WEIGHT_KILOS, app) > 0);
		}
	}

	private List<String> tables(String path) {
		SQLiteDatabase check = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		// Android's and SQLite's own tables are filtered out and the names sorted, so the list
		// compares in a fixed order.
		Cursor c = check.rawQuery("select name from sqlite_master where type = 'table' and name not like 'android%' and name not like 'sqlite%' order by name", null);
		List<String> names = new ArrayList<>();
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		check.close();
		return names;
	}
}
