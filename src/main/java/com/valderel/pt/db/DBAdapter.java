package com.valderel.pt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.valderel.pt.Item;
import com.valderel.pt.Points;
import com.valderel.pt.Weight;

import java.util.ArrayList;

public class DBAdapter {
	
	private static String DATABASE_NAME = "sin_db";
	private static int DATABASE_VERSION = 4;
	private static String DATABASE_SIN_TABLE = "sins";
	private static String DATABASE_WEIGHT_TABLE = "weights";
	private static String DATABASE_LIBRARY_TABLE = "library";
	
	private static String KEY_ID = "_id";
	private static String KEY_DATE = "date";
	private static String KEY_SIN_VALUE = "sin_value";
	private static String KEY_SIN_DESC = "sin_desc";
	private static String KEY_WEIGHT_VALUE = "weight";
	private static String KEY_WEIGHT_TYPE = "weight_type";
    private static String KEY_LIBRARY_VALUE = "points";
    private static String KEY_LIBRARY_DESC = "points_desc";
    
	
	//create tables
	private static final String DATABASE_CALENDAR_CREATE =
        "create table " + DATABASE_SIN_TABLE + " (_id integer primary key autoincrement, " + KEY_DATE + " integer not null, "
        + KEY_SIN_VALUE + " double not null, "  + KEY_SIN_DESC + " string not null);" ;
	private static final String DATABASE_WEIGHT_CREATE =
        "create table " + DATABASE_WEIGHT_TABLE + " (_id integer primary key autoincrement, " + KEY_DATE + " integer not null, "
        + KEY_WEIGHT_VALUE + " int not null, "  + KEY_WEIGHT_TYPE + " string not null);" ;
	private static final String DATABASE_LIBRARY_CREATE =
			"create table " + DATABASE_LIBRARY_TABLE + " (" + KEY_LIBRARY_DESC + " string primary key, " + KEY_LIBRARY_VALUE + " double not null, "
			+ KEY_DATE + " integer not null);" ;
	
	private SQLiteDatabase db;
	
	private static Context context; 
	private DatabaseHelper DBHelper;
	
	private static DBAdapter instance = null;
	
	public DBAdapter(Context ctx){
		context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * The first Context passed is kept and the database is opened once. Contexts passed on later
	 * calls are ignored.
	 */
	public static DBAdapter getInstance(Context ctx){
		if (instance == null){
			instance = new DBAdapter(ctx);
			instance.open();
		}
		return instance;
	}
	
	/**
	 * One library row per distinct description, because the description is the library table's
	 * primary key and a repeat would fail the insert. The value and date come from an arbitrary
	 * row of each group, since SQLite takes bare columns in a GROUP BY from one of the grouped
	 * rows.
	 */
	private static final String DATABASE_LIBRARY_POPULATE =
			"INSERT INTO " + DATABASE_LIBRARY_TABLE + " (" + KEY_LIBRARY_DESC + ", " + KEY_LIBRARY_VALUE + ", " + KEY_DATE + ") " + " SELECT " +
					KEY_SIN_DESC + "," + 
					KEY_SIN_VALUE + "," + 
					KEY_DATE +
					" FROM " + DATABASE_SIN_TABLE + 
					" GROUP BY " + KEY_SIN_DESC + ";";		
	
	public DBAdapter open() throws SQLException{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		DBHelper.close();
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails or throws. On an exception ctx is used to
	 * show a toast, so it must be able to display one.
	 */
	public long insertSin(int date, double sinValue, String sinDesc, Context ctx){
		//writes a new sin to the database
		
		long resp = -1;
		try{
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_DATE, date);
			initialValues.put(KEY_SIN_VALUE, sinValue);
			initialValues.put(KEY_SIN_DESC, sinDesc);
			resp = db.insert(DATABASE_SIN_TABLE, null, initialValues);
		} catch (Exception e){
			CharSequence error = "Exception in DBAdapter <" + e.getMessage() + ">";
			Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
		}
		return resp;
	}
	
	/**
	 * True only if at least one row was deleted. An unknown id gives false.
	 */
	public boolean deleteSin(int sinId){
		//deletes the sin who's ID is passed in
		
		return db.delete(DATABASE_SIN_TABLE, KEY_ID + "=" + sinId, null) > 0;
	}
	
	/**
	 * True only if a row with this id exists and was updated.
	 */
	public boolean updateSin (int sinId, double sinValue, String sinDesc, int date){
		//updates the sin who's ID is passed in
		
		ContentValues args = new ContentValues();
		args.put(KEY_DATE, date);
		args.put(KEY_SIN_VALUE, sinValue);
		args.put(KEY_SIN_DESC, sinDesc);
		return db.update(DATABASE_SIN_TABLE, args, KEY_ID + "=" + sinId, null) > 0;
	}
	
	/**
	 * Returns null when no sin has this id.
	 */
	public Points getSinBySinID(int sinId){
		//returns the sin who's ID is passed in as an object
		
		Points sin = null;
    	Cursor c =
	       db.rawQuery("SELECT "
	    		   + KEY_ID + "," 
	    		   + KEY_SIN_VALUE + "," 
	    		   + KEY_SIN_DESC + "," 
	    		   + KEY_DATE +
	    		   " FROM " + DATABASE_SIN_TABLE
	    		   + " WHERE " + KEY_ID + "=" + sinId, null);
    	if(c.moveToFirst()){
        	sin = new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3));
    		c.deactivate();
        	c.close();
    	} else {
    		c.deactivate();
        	c.close();
    	}
    	return sin;
	}
	
	public ArrayList<Points> getAllSins(){
		//returns all of the sins in the database as objects in an arraylist
		
		Cursor c =
	       db.rawQuery("SELECT "
	    		   + KEY_ID + "," 
	    		   + KEY_SIN_VALUE + "," 
	    		   + KEY_SIN_DESC + "," 
	    		   + KEY_DATE +
	    		   " FROM " + DATABASE_SIN_TABLE
	    		   + " ORDER BY " + KEY_DATE +" DESC", null);
    	ArrayList<Points> sins = new ArrayList<Points>();
    	if(c.moveToFirst()){
    		sins.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
    		while(c.moveToNext()){
    			sins.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
    		}
    	}
    	c.deactivate();
    	c.close();
		return sins;
	}
	
	/**
	 * The date bound is inclusive. Rows come back newest first.
	 */
	public ArrayList<Points> getThisWeeksSins(int date){
		//returns the sins from after or equal to the passed date in the database as objects in an arraylist
		
		Cursor c =
	       db.rawQuery("SELECT "
	    		   + KEY_ID + "," 
	    		   + KEY_SIN_VALUE + "," 
	    		   + KEY_SIN_DESC + "," 
	    		   + KEY_DATE +
	    		   " FROM " + DATABASE_SIN_TABLE
	    		   + " WHERE " + KEY_DATE + " >= " + date 
	    		   + " ORDER BY " + KEY_DATE + " DESC", null);
    	ArrayList<Points> sins = new ArrayList<Points>();
		if(c.moveToFirst()){
    		sins.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
    		while(c.moveToNext()){
    			sins.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
    		}
    	}
    	c.deactivate();
    	c.close();
		return sins;
	}
	
	/**
	 * start is inclusive and end is exclusive, unlike getWeeksWeights, where both bounds are
	 * inclusive.
	 */
	public ArrayList<Points> getLastWeeksSins(int start, int end){
		//returns the sins between the passed dates in the database as objects in an arraylist
		
		Cursor c =
	       db.rawQuery("SELECT "
	    		   + KEY_ID + "," 
	    		   + KEY_SIN_VALUE + "," 
	    		   + KEY_SIN_DESC + "," 
	    		   + KEY_DATE +
	    		   " FROM " + DATABASE_SIN_TABLE
	    		   + " WHERE " + KEY_DATE + " >= " + start +
	    		   " AND " + KEY_DATE + " < " + end
	    		   + " ORDER BY " + KEY_DATE + " DESC", null);
    	ArrayList<Points> sins = new ArrayList<Points>();
		if(c.moveToFirst()){
    		sins.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
    		while(c.moveToNext()){
    			sins.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
    		}
    	}
    	c.deactivate();
    	c.close();
		return sins;
	}
	
	/**
	 * Only rows whose date equals the passed value exactly, with no ordering.
	 */
	public ArrayList<Points> getTodaysSins(int date){
		//returns the sins from the passed date in the database as objects in an arraylist
		
		Cursor c =
	       db.rawQuery("SELECT "
	    		   + KEY_ID + "," 
	    		   + KEY_SIN_VALUE + "," 
	    		   + KEY_SIN_DESC + "," 
	    		   + KEY_DATE +
	    		   " FROM " + DATABASE_SIN_TABLE
	    		   + " WHERE " + KEY_DATE + " = " + date, null);
    	ArrayList<Points> sins = new ArrayList<Points>();
    	
		if(c.moveToFirst()){
    		sins.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
    		while(c.moveToNext()){
    			sins.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
    		}
    	}
    	c.deactivate();
    	c.close();
		return sins;
	}
	
	/**
	 * One row per sin description from the sins table. The id, value and date come from an
	 * arbitrary row of each group, and there is no ORDER BY.
	 */
	public ArrayList<Points> getLibraryPoints(){
		Cursor c = 
				db.rawQuery("SELECT " 
						+ KEY_ID + "," 
						+ KEY_SIN_VALUE + "," 
						+ KEY_SIN_DESC + "," 
						+ KEY_DATE +
						" FROM " + DATABASE_SIN_TABLE +
						" GROUP BY " + KEY_SIN_DESC, null);
		
    	ArrayList<Points> sins = new ArrayList<Points>();
    	
		if(c.moveToFirst()){
    		sins.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
    		while(c.moveToNext()){
    			sins.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
    		}
    	}
    	c.deactivate();
    	c.close();
		return sins;
	}
	
	/**
	 * Returns the new row id, or -1 on failure, with a toast on ctx when an exception is thrown.
	 * The weight column is declared int, but a double is stored here.
	 */
	public long insertWeight(int date, double weight, String weightType, Context ctx){
		//writes a new weight to the database
		
		long resp = -1;
		try{
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_DATE, date);
			initialValues.put(KEY_WEIGHT_VALUE, weight);
			initialValues.put(KEY_WEIGHT_TYPE, weightType);
			resp = db.insert(DATABASE_WEIGHT_TABLE, null, initialValues);
		} catch (Exception e){
			CharSequence error = "Exception in DBAdapter <" + e.getMessage() + ">";
			Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
		}
		return resp;
	}		
	
	public boolean deleteWeight(int weightId){
		//deletes the weight who's ID is passed in
		
		return db.delete(DATABASE_WEIGHT_TABLE, KEY_ID + "=" + weightId, null) > 0;
	}
	
	/**
	 * True only if a row with this id exists and was updated.
	 */
	public boolean updateWeight (int weightId, int weightValue, String weightType, int date){
		//updates the weight who's ID is passed in
		
		ContentValues args = new ContentValues();
		args.put(KEY_DATE, date);
		args.put(KEY_WEIGHT_VALUE, weightValue);
		args.put(KEY_WEIGHT_TYPE, weightType);
		return db.update(DATABASE_WEIGHT_TABLE, args, KEY_ID + "=" + weightId, null) > 0;
	}
	
	/**
	 * Returns null when no weight has this id.
	 */
	public Weight getWeightByWeightID(int weightId){
		//returns the weight who's ID is passed in as an object
		
		Weight weight = null;
    	Cursor c =
	       db.rawQuery("SELECT "
	    		   + KEY_ID + "," 
	    		   + KEY_WEIGHT_VALUE + "," 
	    		   + KEY_WEIGHT_TYPE + "," 
	    		   + KEY_DATE +
	    		   " FROM " + DATABASE_WEIGHT_TABLE
	    		   + " WHERE " + KEY_ID + "=" + weightId, null);
    	if(c.moveToFirst()){
        	// The weight is read back with getInt.
        	weight = new Weight(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3));
    		c.deactivate();
        	c.close();
    	} else {
    		c.deactivate();
        	c.close();
    	}
    	return weight;
	}
	
	public ArrayList<Weight> getAllWeights(){
		//returns all of the weights in the database as objects in an arraylist
		Cursor c =
	       db.rawQuery("SELECT "
	    		   + KEY_ID + "," 
	    		   + KEY_WEIGHT_VALUE + "," 
	    		   + KEY_WEIGHT_TYPE + "," 
	    		   + KEY_DATE +
	    		   " FROM " + DATABASE_WEIGHT_TABLE
	    		   + " ORDER BY " + KEY_DATE +" DESC", null);
    	ArrayList<Weight> weights = new ArrayList<Weight>();
    	
    	if(c.moveToFirst()){
    		weights.add(new Weight(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3)));
    		while(c.moveToNext()){
    			weights.add(new Weight(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3)));
    		}
    	}
    	c.deactivate();
    	c.close();
		return weights;
	}
	
	/**
	 * Points come first, then weights, each block newest first. The combined list is not sorted by
	 * date as a whole.
	 */
	public ArrayList<Item> getAllPointsAndWeightsAsItems() {
		//gets all of the Sins and all of the weights from the database and puts them in an arraylist
		
		Cursor c = 
				db.rawQuery("SELECT "
						+ KEY_ID + "," 
						+ KEY_SIN_VALUE + "," 
						+ KEY_SIN_DESC + "," 
						+ KEY_DATE +
						" FROM " + DATABASE_SIN_TABLE
						+ " ORDER BY " + KEY_DATE +" DESC", null);
		ArrayList<Item> items = new ArrayList<Item>();
		if (c.moveToFirst()) {
			items.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
			while (c.moveToNext()) {
				items.add(new Points(c.getInt(0), c.getDouble(1), c.getString(2), c.getInt(3)));
			}
		}
		c.deactivate();
		c.close();
		
		c = 
				db.rawQuery("SELECT "
						+ KEY_ID + "," 
						+ KEY_WEIGHT_VALUE + "," 
						+ KEY_WEIGHT_TYPE + "," 
						+ KEY_DATE +
						" FROM " + DATABASE_WEIGHT_TABLE
						+ " ORDER BY " + KEY_DATE +" DESC", null);
		
		if (c.moveToFirst()) {			
			items.add(new Weight(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3)));
			while (c.moveToNext()) {
				items.add(new Weight(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3)));
			}
		}
		c.deactivate();
		c.close();
		return items;
	}
	
	public Weight getThisWeeksWeight(int date){
		//returns the most recent weight from after or equal to the passed date, or null if there is none
		
		Cursor c =
	       db.rawQuery("SELECT "
	    		   + KEY_ID + "," 
	    		   + KEY_WEIGHT_VALUE + "," 
	    		   + KEY_WEIGHT_TYPE + "," 
	    		   + KEY_DATE +
	    		   " FROM " + DATABASE_WEIGHT_TABLE
	    		   + " WHERE " + KEY_DATE + " >= " + date 
	    		   + " ORDER BY " + KEY_DATE + " DESC", null);
		Weight weight = null;
		// Rows are ordered newest first, so the first row is the latest weight on or after the
		// date.
		if(c.moveToFirst()){
			weight = new Weight(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3));
    	}
    	c.deactivate();
    	c.close();
		return weight;
	}
	
	/**
	 * Both bounds are inclusive.
	 */
	public ArrayList<Weight> getWeeksWeights(int startDate, int endDate){
		//returns the weights between the passed dates in the database as objects in an arraylist
		
		Cursor c =
	       db.rawQuery("SELECT "
	    		   + KEY_ID + "," 
	    		   + KEY_WEIGHT_VALUE + "," 
	    		   + KEY_WEIGHT_TYPE + "," 
	    		   + KEY_DATE +
	    		   " FROM " + DATABASE_WEIGHT_TABLE
	    		   + " WHERE " + KEY_DATE + " >= " + startDate +
	    		   " AND " + KEY_DATE + " <= " + endDate +
	    		   " ORDER BY " + KEY_DATE + " DESC", null);
    	ArrayList<Weight> weights = new ArrayList<Weight>();
		if(c.moveToFirst()){
    		weights.add(new Weight(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3)));
    		while(c.moveToNext()){
    			weights.add(new Weight(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3)));
    		}
    	}
		c.deactivate();
		c.close();
		return weights;
	}
	
	/**
	 * Returns 0 when no weight has this exact date. An autoincrement _id starts at 1, so 0 never
	 * matches a real row. If several rows match, the first one returned is used, with no ordering.
	 */
	public int getDaysWeightExists(int date){
		//returns the id of the weight in the database with the passed date, if none exist, returns 0
		
		int _id = 0;
		Cursor c = 
				db.rawQuery("SELECT "
						+ KEY_ID + "," 
						+ KEY_WEIGHT_VALUE + "," 
						+ KEY_WEIGHT_TYPE + "," 
						+ KEY_DATE +
						" FROM " + DATABASE_WEIGHT_TABLE
						+ " WHERE " + KEY_DATE + " = " + date, null);
		if (c.moveToFirst()) {
			_id = c.getInt(0);
			c.deactivate();
			c.close();
		} else {
			c.deactivate();
			c.close();
		}
		return _id;
	}
	
	public ArrayList<Points> getLibrary(){
		//gets the library points from the database and puts them in an arraylist
		
		Cursor c =
				db.rawQuery("SELECT "
						+ KEY_LIBRARY_DESC + "," 
						+ KEY_LIBRARY_VALUE + "," 
						+ KEY_DATE +
						" FROM " + DATABASE_LIBRARY_TABLE
						+ " ORDER BY " + KEY_DATE + " DESC", null);
		ArrayList<Points> sins = new ArrayList<Points>();
		// Library rows have no _id, so each gets a made-up id counting up from 1000000 in result
		// order. The third row gets 1000002. These ids are not stable between calls.
		int i = 1000000;
		if(c.moveToFirst()){
			// The library query's column order is desc, value, date, so the indexes are swapped to
			// fit the Points constructor order of id, value, desc, date.
			sins.add(new Points(i, c.getDouble(1), c.getString(0), c.getInt(2)));
			while(c.moveToNext()){
				i++;
				sins.add(new Points(i, c.getDouble(1), c.getString(0), c.getInt(2)));
			}
		}
		c.deactivate();
		c.close();
		return sins;
	}

	/**
	 * Returns -1 if the insert fails. That includes a description that already exists, because it
	 * is the primary key.
	 */
	public long insertLibraryPoint(int date, double sinValue, String sinDesc, Context ctx){
		//writes a new library point to the database
		
		long resp = -1;
		try{
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_DATE, date);
			initialValues.put(KEY_LIBRARY_VALUE, sinValue);
			initialValues.put(KEY_LIBRARY_DESC, sinDesc);
			resp = db.insert(DATABASE_LIBRARY_TABLE, null, initialValues);
		} catch (Exception e){
			CharSequence error = "Exception in DBAdapter <" + e.getMessage() + ">";
			Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
		}
		return resp;
	}
	
	/**
	 * Matching is by exact description, passed as a bound argument.
	 */
	public boolean deleteLibraryPoint(String libraryPoint){
		//deletes the sin who's description is passed in (for this table, descriptions have to be unique)
		
		String [] arg = {libraryPoint};
		return db.delete(DATABASE_LIBRARY_TABLE, KEY_LIBRARY_DESC + "= ?", arg) > 0;
	}
	
	/**
	 * sinDesc is both the match key and the value written, so this cannot rename an entry. It only
	 * changes value and date.
	 */
	public boolean updateLibraryPoint (double sinValue, String sinDesc, int date){
		//updates the library point who's description is passed in
		
		ContentValues args = new ContentValues();
		args.put(KEY_DATE, date);
		args.put(KEY_LIBRARY_VALUE, sinValue);
		args.put(KEY_LIBRARY_DESC, sinDesc);
		String [] arg = {sinDesc};
		return db.update(DATABASE_LIBRARY_TABLE, args, KEY_LIBRARY_DESC + "= ?", arg) > 0;
	}
	
	public boolean libraryEntryExists(String pointsDesc) {
		boolean ret;
		String[] cols = {KEY_LIBRARY_DESC};
		String[] sel = {pointsDesc};
		Cursor c = db.query(DATABASE_LIBRARY_TABLE, cols, KEY_LIBRARY_DESC + "=?", sel, null, null, null, null);
		if (c.getCount() > 0) {
			c.deactivate();
			c.close();
			ret = true;
		} else {
			c.deactivate();
			c.close();
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Strictly older. A row dated exactly dateRetainFrom is kept.
	 */
	public boolean removePointsOlderThanRetentionPeriod(int dateRetainFrom) {
		//removes all points in the Points table older than the passed date
		//returns true if any points were removed
		
		return db.delete(DATABASE_SIN_TABLE, KEY_DATE + "< " + dateRetainFrom, null) > 0;
	}
	
	/**
	 * Returns false both when the description already exists and when the insert fails. The check
	 * and the insert are separate statements.
	 */
	public boolean importLibraryEntry(int date, String desc, Double value, Context ctx) {
		//if no entry for that desc exists in the library table, add one with the values passed
		//if there is already a matching entry, do nothing
		//returns true if a record was created
		
		boolean ret;
		if (!libraryEntryExists(desc)) {
			if (insertLibraryPoint(date, value, desc, ctx)==-1) {
				ret = false;
			} else {
				ret = true;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper{
		public static String DB_FILEPATH = "/data/data/com.valderel.pt/databases/sin_db";
		
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * A fresh install gets all three tables here and never runs onUpgrade.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			//create database tables for new database
			db.execSQL(DATABASE_CALENDAR_CREATE);
			db.execSQL(DATABASE_WEIGHT_CREATE);
			db.execSQL(DATABASE_LIBRARY_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// update the structure of tables when the database version changes
			switch (oldVersion) {
				case 1:
					//add the weight table when upgrading from database version 1
					db.execSQL(DATABASE_WEIGHT_CREATE);
				case 2:
					//add the library table when upgrading from database version 1 or 2
					db.execSQL(DATABASE_LIBRARY_CREATE);
					//now populate the library table with all of the unique combinations of points description for this user
					db.execSQL(DATABASE_LIBRARY_POPULATE);
				// This drops every stored weight row on any upgrade from version 3 or lower.
				case 3:
					//drop and recreate the weight table
					db.execSQL("DROP TABLE IF EXISTS " + DATABASE_WEIGHT_TABLE);
					db.execSQL(DATABASE_WEIGHT_CREATE);
			}
		}
	}
}
