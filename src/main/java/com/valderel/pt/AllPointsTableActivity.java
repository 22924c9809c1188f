/*
 * Shows every recorded points entry and weight as a table grouped into weeks, where each week has
 * a clickable header that expands or collapses its hidden rows. onCreate and refreshSinsFromTable
 * show a progress dialog and start InsertPointsTask, which loads and sorts all items off the UI
 * thread and then calls insertSins on the UI thread. insertSins uses up allItems one week at a
 * time, calling writeTheWeeksHeader, addWeeksDataHeaderToTableLayout and addWeeksData in that
 * order. These methods share weekID, rowCount, layoutCount, tableBG and weeksAndPointsMap. View
 * IDs are built from a base constant plus a week number, row counter or item id, and the click
 * handlers subtract the base again to find related views; edits and deletes change the database
 * and then rebuild the whole table.
 */
package com.valderel.pt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valderel.pt.anim.ExpandCollapseAnimation;
import com.valderel.pt.db.DBAdapter;
import com.valderel.pt.ext.TableHeader;
import com.valderel.pt.util.ItemDateComparitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AllPointsTableActivity extends PointsActivity {

	/**
	 * Points taken from the tag of the clicked description cell; the Edit button passes it to the
	 * session, and the dialog message reads its date.
	 */
	private Points selectedPoint;

	/**
	 * Offsets added to an item's id to give the ID of each cell in its row. clickedSin subtracts
	 * ID_DESC to get the item id back: item 42 gives a description cell of 1111153 and a value
	 * cell of 3333375.
	 */
	private int ID_DESC = 1111111;
	private int ID_DATE = 2222222;
	private int ID_VALUE = 3333333;
	private int ID_TOTAL = 4444444;

	/**
	 * WEEK_BASE, WEEK_TOTAL_BASE, DAY_HEADER_BASE and ARROW_BASE are added to weekID, and ROW_BASE
	 * is added to rowCount.
	 */
	private int WEEK_BASE = 5555555;
	private int ROW_BASE = 6666666;
	private int WEEK_TOTAL_BASE = 7777777;
	private int DAY_HEADER_BASE = 8888888;
	private int ARROW_BASE = 9999999;
	
	/**
	 * Maps a week header row's ID to the IDs of the rows that header toggles: first the column
	 * header row, then each item row in table order. The list is created in
	 * addWeeksDataHeaderToTableLayout, filled in addWeeksData and read by expandAllWeeksPoints.
	 */
	private HashMap<Integer, ArrayList<Integer>> weeksAndPointsMap = new HashMap<Integer, ArrayList<Integer>>();

	/**
	 * When set, addWeeksData gives the date, description and value cells narrower widths.
	 */
	private boolean smallScreen = false;

	/**
	 * InsertPointsTask sets this list, and insertSins empties it by removing items from the front
	 * as it groups them, so it is empty after a build.
	 */
	protected ArrayList<Item> allItems = null;

	/**
	 * weekID and rowCount are never reset, so a rebuild after a refresh hands out new IDs instead
	 * of reusing those of the cleared views.
	 */
	private int weekID = 0;
	/**
	 * Chooses the next points row background (1 or 0). addWeeksDataHeaderToTableLayout resets it
	 * to 1 at the start of each week.
	 */
	private int tableBG = 1;
	private int rowCount = 0;
	/**
	 * Index at which the next row is inserted into the table; each insert increments it.
	 */
	private int layoutCount = 0;
	/**
	 * Created and shown before each load, then dismissed in onPostExecute or onStop.
	 */
	public ProgressDialog mDialog = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_points_list);

		setAds((RelativeLayout) findViewById(R.id.list_screen));

		((TextView) findViewById(R.id.title)).setText("All Recorded ");
		// Only a layout variant that contains the header2small view marks the screen as small.
		if (findViewById(R.id.header2small) != null) {
			smallScreen = true;
		}

		// Show the please wait dialog while the sins are added...
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Loading Data...");
		mDialog.setCancelable(false);
		mDialog.show();			
		// The table is filled only when the task finishes. Until then the non-cancelable dialog
		// covers the screen.
		new InsertPointsTask().execute("");
		
	}

	/**
	 * Relies on allItems being ordered newest first. The week start comes from the first item, and
	 * each pass either takes every leading item dated on or after that start, or moves the start
	 * with getPreviousDay(-7) until the next item qualifies. An empty list adds nothing, not even
	 * the filler row.
	 */
	protected void insertSins()
	{
		TableLayout tableLayout = (TableLayout) findViewById(R.id.sinsTable);

		// Box together the points by weekID
		if (allItems.size() > 0) {
			int startOfWeek = Util.getStartOfAWeek(getApplicationContext(),
					String.valueOf(allItems.get(0).getDate()));

			// Loop though the points and output table rows for each week
			while (allItems.size() > 0) {
				if (allItems.get(0).getDate() >= startOfWeek) {
					// Collect a weeks points and write to UI
					ArrayList<Item> weeksItems = getTheWeeksItems(startOfWeek);

					// weekID is incremented here and again in addHeaderToTheTableLayout, and the
					// header row, the map key and the day header all use the value after the
					// second increment. The calls below must stay in this order, because
					// addWeeksData adds to the map list that addWeeksDataHeaderToTableLayout
					// creates.
					weekID++;
					tableLayout = writeTheWeeksHeader(startOfWeek, weeksItems,
							tableLayout);

					// Now add the weeks points to the page
					tableLayout = addWeeksDataHeaderToTableLayout(tableLayout);
					tableLayout = addWeeksData(tableLayout, weeksItems);
					
				} else {
					startOfWeek = Util.getPreviousDay(getApplicationContext(),
							startOfWeek, -7);
				}
			}

			// Buffer in empty row
			TextView filler = new TextView(this);
			filler.setHeight(50);
			TableRow fillerRow = new TableRow(this);
			fillerRow.addView(filler);
			tableLayout.addView(fillerRow, layoutCount++);
			
		}		
	}
	
	/**
	 * Adds two one-decimal values as whole tenths to avoid binary rounding. For example, 2.5 and
	 * 3.0 print as "2.5" and "3.0", which become 25 and 30; the sum 55 is split before its last
	 * digit into "5.5". A sum below 10, such as 5, gives ".5", which parses as 0.5. Each value
	 * must print with exactly one digit after the point, or its tenths are misread.
	 */
	private double addDoubles(double dailySinsCount, double dailySinsTotal) {
		int daysTotal = Integer.parseInt(Double.toString(dailySinsCount)
				.replace(".", ""));
		int overallTotal = Integer.parseInt(Double.toString(dailySinsTotal)
				.replace(".", ""));
		int sum = daysTotal + overallTotal;
		return Double.parseDouble(String.valueOf(sum).substring(0,
				String.valueOf(sum).length() - 1)
				+ "."
				+ String.valueOf(sum).substring(
						String.valueOf(sum).length() - 1));
	}

	private void clickedSin(View v, final int baseId) {
		// The clicked view is a description cell, so subtracting ID_DESC gives the item id. That
		// id locates the value cell and is also the id passed to deleteSin.
		final int id = v.getId() - baseId;
		TextView viewDesc = ((TextView) findViewById(ID_DESC + id));
		TextView viewSin = ((TextView) findViewById(ID_VALUE + id));
		selectedPoint = (Points)viewDesc.getTag();
		
		AlertDialog clickAlert = new AlertDialog.Builder(this).create();
		clickAlert.setTitle("Update Item?");
		clickAlert.setMessage("Do you want to Edit or Delete this Item?" + "\n\n"
				+ formatDate(selectedPoint.getSinDate()) + " - " + viewSin.getText() + " - " + viewDesc.getText());
		
		// Uses request code 0. onActivityResult clears the edit slot and rebuilds the table
		// whatever the result code is.
		clickAlert.setButton("Edit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				
				// Set the points for editing
				PointsSession.getSession().setPointsToEdit(selectedPoint);
				
				Intent intent = new Intent(getApplicationContext(),
						PointsAddActivity.class);
				startActivityForResult(intent, 0);
				 
			}
		});
		
		clickAlert.setButton2("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {		

						if (DBAdapter.getInstance(getApplicationContext()).deleteSin(id)) {
							sendUpdateIntent(getApplicationContext());
							Toast.makeText(getApplicationContext(), 
									"Points Deleted", 
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), 
									"Unable to Delete", 
									Toast.LENGTH_SHORT).show();
						}

						// Runs whether or not the delete succeeded, so the table always shows the
						// database's current state.
						refreshSinsFromTable();
					}
				});
		
		clickAlert.setButton3("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		clickAlert.show();
		
	}
	
	private void clickedWeight(View v) {
		
		// The Weight object comes from the row tag that getWeightRow sets; its own id, not the
		// view ID, is used for the delete.
		final Weight selectedWeight = (Weight)v.getTag();

		AlertDialog clickAlert = new AlertDialog.Builder(this).create();
		clickAlert.setTitle("Delete Weight?");
		clickAlert.setMessage("Do you want to Delete this weight?" 
				+ "\n\n" + formatDate(selectedWeight.getDate()) + " - " 
				+ Util.formatWeight(String.valueOf(selectedWeight.getWeightValue()), 
						selectedWeight.getWeightType()));	
		clickAlert.setButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {		

						if (DBAdapter.getInstance(getApplicationContext()).deleteWeight(selectedWeight.getId())) {
							Toast.makeText(getApplicationContext(), 
									"Weight Deleted", 
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), 
									"Unable to Delete", 
									Toast.LENGTH_SHORT).show();
						}

						refreshSinsFromTable();
					}
				});		
		clickAlert.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		clickAlert.show();

	}

	/**
	 * Update the main list to reflect the new points data
	 */
	private void refreshSinsFromTable() {

		// The four template cells are looked up before the table is cleared, so their layout
		// params can still be copied onto the new placeholder cells afterwards.
		TableLayout tableLayout = (TableLayout) findViewById(R.id.sinsTable);
		
		TableRow sinRow = new TableRow(this);
		int dateID = R.id.dateValue;
		TextView sinDate = (TextView) findViewById(R.id.dateValue);
		int descID = R.id.descValue;
		TextView sinDesc = (TextView) findViewById(R.id.descValue);
		int valueID = R.id.pointsValue;
		TextView sinValue = (TextView) findViewById(R.id.pointsValue);
		int totalID = R.id.pointTotal;
		TextView sinTotal = (TextView) findViewById(R.id.pointTotal);

		// clear the main table
		tableLayout.removeAllViewsInLayout();
		
		// A null title, or any title other than the two week titles, stores every sin in the
		// session. "Last Week's" uses the range from this week's start minus 7 up to this week's
		// start.
		if ((PointsSession.getSession().getListTitle() != null) 
				&& (PointsSession.getSession().getListTitle()
						.equals("This Week's"))) {
			PointsSession
					.getSession()
					.setSelectedSins(
							DBAdapter
									.getInstance(getApplicationContext())
									.getThisWeeksSins(
											PointsSession.getSession()
													.getThisWeeksStartDate()));
		}

		else if ((PointsSession.getSession().getListTitle() != null) 
				&& (PointsSession.getSession().getListTitle()
						.equals("Last Week's"))) {
			PointsSession
					.getSession()
					.setSelectedSins(
							DBAdapter
									.getInstance(getApplicationContext())
									.getLastWeeksSins(
											PointsSession.getSession()
													.getThisWeeksStartDate() - 7,

											PointsSession.getSession()
													.getThisWeeksStartDate()));
		}

		else {
			PointsSession
					.getSession()
					.setSelectedSins(
							DBAdapter.getInstance(getApplicationContext())
									.getAllSins());			
		}

		// Because this resets to 0 while the placeholder row is added at the end, insertSins
		// inserts the rebuilt week rows from index 0, ahead of the placeholder.
		layoutCount = 0;

		ViewGroup.LayoutParams dateParams = sinDate.getLayoutParams();
		TextView date = new TextView(this);
		date.setId(dateID);
		date.setLayoutParams(dateParams);
		sinRow.addView(date);

		ViewGroup.LayoutParams descParams = sinDesc.getLayoutParams();
		TextView desc = new TextView(this);
		desc.setId(descID);
		desc.setLayoutParams(descParams);
		sinRow.addView(desc);

		ViewGroup.LayoutParams valueParams = sinValue.getLayoutParams();
		TextView value = new TextView(this);
		value.setId(valueID);
		value.setLayoutParams(valueParams);
		sinRow.addView(value);

		ViewGroup.LayoutParams totalParams = sinTotal.getLayoutParams();
		TextView total = new TextView(this);
		total.setId(totalID);
		total.setLayoutParams(totalParams);
		sinRow.addView(total);
		
		tableLayout.addView(sinRow);

		// Show the please wait dialog while the sins are added...
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Loading Data...");
		mDialog.setCancelable(false);
		mDialog.show();			
		new InsertPointsTask().execute("");
		
	}

	private void expandAllWeeksPoints(View v) {
		// v is a week header row, and its ID is the map key. A header created by an earlier build
		// and no longer in the table would find no list.
		ArrayList<Integer> rows = weeksAndPointsMap.get(v.getId());
		for (int i = 0; i < rows.size(); i++) {
			
			Log.d("Finding rows to expand", "row id is <" + String.valueOf(rows.get(i)) + ">");
			TableRow row = (TableRow)findViewById(rows.get(i));

			// Rows removed by a rebuild are no longer found and are skipped.
			if (row != null) {
				// Mode 1 for rows currently shown, mode 0 for hidden ones
				ExpandCollapseAnimation a;
				if (row.getVisibility() == View.VISIBLE) {
					a = new ExpandCollapseAnimation(row,1000,1);
				}
				else {
					a = new ExpandCollapseAnimation(row,1000,0);
				}
				row.startAnimation(a);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		PointsSession.getSession().setPointsToEdit(null);
		refreshSinsFromTable();
		
	}

	/**
	 * Takes items from the front while they are dated on or after startOfWeek. With newest-first
	 * order it stops at the first older item, which starts a later pass. There is no upper bound,
	 * because insertSins always begins at the newest remaining item.
	 */
	private ArrayList<Item> getTheWeeksItems(int startOfWeek) {
		ArrayList<Item> weeksItems = new ArrayList<Item>();

		boolean end = false;
		while (end == false) {
			if ((allItems.size() > 0) && (allItems.get(0).getDate() >= startOfWeek)) {
				weeksItems.add(allItems.get(0));
				allItems.remove(0);
			} else {
				end = true;
			}
		}
		return weeksItems;
	}

	/**
	 * Totals the week's points with addDoubles and takes the first Weight found as the weight
	 * shown in the header. endOfWeek is getPreviousDay with offset 6 from the start and is used
	 * only in the header text.
	 */
	private TableLayout writeTheWeeksHeader(int startOfWeek,
			ArrayList<Item> weeksItems, TableLayout tableLayout) {

		double pointsTotal = 0;
		int lastWeight = 0;
		String lastWeightType = "";

		int endOfWeek = Util.getPreviousDay(getApplicationContext(),
				startOfWeek, 6);
		for (int i = 0; i < weeksItems.size(); i++) {
			// The weight collection will record the first weight item for the
			// week labelled ahead of the points total for the week...
			if ((weeksItems.get(i) instanceof Weight) 
				&& (lastWeight == 0)) {
				// The check lastWeight == 0 means a Weight of value 0 does not stop the search, so
				// a later Weight in the list can replace it.
				lastWeight = ((Weight)weeksItems.get(i)).getWeightValue();
				lastWeightType = ((Weight)weeksItems.get(i)).getWeightType();
			}
			else if (weeksItems.get(i) instanceof Points) {
				pointsTotal = addDoubles(((Points)weeksItems.get(i)).getSinValue(), pointsTotal);
			}
		}

		addHeaderToTheTableLayout(startOfWeek, endOfWeek, pointsTotal,
				lastWeight, lastWeightType, tableLayout);
		return tableLayout;
	}

	/**
	 * The header row ID WEEK_BASE + weekID is both the click lookup key and the map key. The total
	 * cell and the arrow share the same weekID offset.
	 */
	private void addHeaderToTheTableLayout(int start, int end,
			double points, int weight, String weightType, TableLayout tableLayout) {

		// Build the table layout
		TableRow weekHeaderRow = new TableRow(this);
		weekID++;
		weekHeaderRow.setId(WEEK_BASE + weekID);
		weekHeaderRow.setBackgroundResource(R.drawable.table_row_week);
		TableLayout.LayoutParams p = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		weekHeaderRow.setLayoutParams(p);
		weekHeaderRow.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Toggle the week's rows on header click and flip the arrow
				expandAllWeeksPoints(v);

				// Recovers the week number from the header row ID to find its arrow. The arrow tag
				// starts as "down" and swaps with each click, while expandAllWeeksPoints toggles
				// the rows themselves.
				int weekID = v.getId() - WEEK_BASE;
				ImageView image = (ImageView)findViewById(ARROW_BASE + weekID);
				if (image.getTag().equals("up")) {
					image.setImageResource(R.drawable.drop_down_arrow);
					image.setTag("down");
				}
				else {
					image.setImageResource(R.drawable.drop_up_arrow);
					image.setTag("up");
				}
			}
		});
		
		String weightText = "";
		// weightType stays empty when the week has no Weight item, so the weight line is left off.
		if (weightType.length() > 0) {
			weightText = "\nWeight - " + Util.formatWeight(String.valueOf(weight), weightType);
		}
		TextView weekDate = new TextView(this);
		weekDate.setTextColor(Color.WHITE);
		weekDate.setPadding(3, 0, 0, 0);
		weekDate.setText(formatDate(start) + " - " + formatDate(end) + weightText);
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		// Spans two columns so the date range covers the date and description columns. The total
		// then sits in the value column, with the arrow after it.
		params.span = 2;
		weekDate.setLayoutParams(params);
		weekHeaderRow.addView(weekDate);

		TextView weekTotal = new TextView(this);
		weekTotal.setId(WEEK_TOTAL_BASE + weekID);
		weekTotal.setTextColor(Color.WHITE);
		weekTotal.setText(String.valueOf(points));
		weekHeaderRow.addView(weekTotal);
		
		ImageView arrow = new ImageView(this);
		arrow.setId(ARROW_BASE + weekID);
		arrow.setImageResource(R.drawable.drop_down_arrow);
		arrow.setTag("down");
		weekHeaderRow.addView(arrow);
		
		tableLayout.addView(weekHeaderRow, layoutCount++);

	}

	private TableLayout addWeeksDataHeaderToTableLayout(TableLayout tableLayout) {
		
		// Creates this week's row list under the same key as the header row built just before. The
		// day header's ID goes in first.
		weeksAndPointsMap.put(WEEK_BASE + weekID, new ArrayList<Integer>());

		tableBG = 1;

		// First add the header to the weekly list
		TableHeader individualWeekHeader = new TableHeader(this);
		individualWeekHeader.setId(DAY_HEADER_BASE + weekID);
		// Starts hidden like the item rows, so the first header click reveals it together with
		// them.
		individualWeekHeader.setVisibility(View.GONE);
		TextView weekDateTitle = new TextView(this);
		weekDateTitle.setText("\nDate");
		weekDateTitle.setTypeface(null, Typeface.BOLD);
		weekDateTitle.setTextSize(13);
		weekDateTitle.setTextColor(Color.WHITE);
		weekDateTitle.setPadding(2, 0, 0, 0);
		individualWeekHeader.addView(weekDateTitle);
		TextView weekDescTitle = new TextView(this);
		weekDescTitle.setText("\nDescription");
		weekDescTitle.setTypeface(null, Typeface.BOLD);
		weekDescTitle.setTextSize(13);
		weekDescTitle.setTextColor(Color.WHITE);
		individualWeekHeader.addView(weekDescTitle);
		TextView pointsValueTitle = new TextView(this);
		pointsValueTitle.setText("Points\nValue");
		pointsValueTitle.setTypeface(null, Typeface.BOLD);
		pointsValueTitle.setTextSize(13);
		pointsValueTitle.setTextColor(Color.WHITE);
		individualWeekHeader.addView(pointsValueTitle);
		TextView daysTotalTitle = new TextView(this);
		daysTotalTitle.setText("Day's\nTotal");
		daysTotalTitle.setTypeface(null, Typeface.BOLD);
		daysTotalTitle.setTextSize(13);
		daysTotalTitle.setTextColor(Color.WHITE);
		individualWeekHeader.addView(daysTotalTitle);
		tableLayout.addView(individualWeekHeader, layoutCount++);
		ArrayList<Integer> list = weeksAndPointsMap.get(WEEK_BASE + weekID);
		list.add(individualWeekHeader.getId());

		return tableLayout;
	}

	/**
	 * Builds one hidden row per item in the week's order. Weights go through getWeightRow, and
	 * points get a four-cell row whose day-total cell is filled only on the last points item of
	 * each date.
	 */
	private TableLayout addWeeksData(TableLayout tableLayout, ArrayList<Item> weeksItems) {
		
		double dailySinsCount = 0;
		double dailySinsTotal = 0;
		double weekSinsTotal = 0;

		for (int i = 0; i < weeksItems.size(); i++) {

			TableRow itemRow;

			if (weeksItems.get(i) instanceof Weight) {

				boolean writeDate = false;
				// The date is written only when it differs from the previous item's date, so a run
				// of same-day items shows it once.
				if (i == 0
						|| (weeksItems.get(i).getDate() != weeksItems.get(i - 1).getDate())) {
					writeDate = true;
				}
				itemRow = getWeightRow( (Weight)weeksItems.get(i) , writeDate);

			} else {

				itemRow = new TableRow(this);
				itemRow.setId(ROW_BASE + rowCount++);
				// Only points rows alternate the background; weight rows use their own drawable
				// and leave tableBG unchanged.
				if (tableBG == 1) {
					itemRow.setBackgroundResource(R.drawable.table_row_1);
					tableBG = 0;
				} else {
					itemRow.setBackgroundResource(R.drawable.table_row_2);
					tableBG = 1;
				} 

				TextView rowDate = new TextView(this);
				// Cell IDs are the item id plus a fixed offset, which lets clickedSin find the
				// sibling description and value cells.
				rowDate.setId(weeksItems.get(i).getId() + ID_DATE);
				rowDate.setTextColor(Color.parseColor("#1E90FF"));
				if (i == 0
						|| (weeksItems.get(i).getDate() != weeksItems.get(i - 1).getDate())) {
					rowDate.setText(formatDate(weeksItems.get(i).getDate()));
				}
				rowDate.setWidth(90);
				if (smallScreen) {
					rowDate.setWidth(65);
				}
				rowDate.setPadding(5, 0, 0, 0);
				itemRow.addView(rowDate);

				TextView itemDesc = new TextView(this);
				itemDesc.setId(weeksItems.get(i).getId() + ID_DESC);
				itemDesc.setText( ((Points)weeksItems.get(i)).getSinDescription());
				itemDesc.setTextColor(Color.parseColor("#1E90FF"));
				itemDesc.setTag(weeksItems.get(i));
				itemDesc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickedSin(v, ID_DESC);
					}
				});
				itemDesc.setWidth(130);
				if (smallScreen) {
					itemDesc.setWidth(105);
				}
				itemDesc.setPadding(0, 0, 0, 0);
				itemRow.addView(itemDesc);

				TextView itemValue = new TextView(this);
				itemValue.setId(weeksItems.get(i).getId() + ID_VALUE);
				itemValue.setText(Double.toString(((Points)weeksItems.get(i)).getSinValue()));
				itemValue.setTextColor(Color.parseColor("#1E90FF"));
				itemValue.setWidth(48);
				if (smallScreen) {
					itemValue.setWidth(25);
				}
				itemValue.setPadding(0, 0, 0, 0);
				itemRow.addView(itemValue);

				TextView dailyItemValue = new TextView(this);
				dailyItemValue.setId(weeksItems.get(i).getId() + ID_TOTAL);

				// Adds each value to the running day count but prints it only when the next item
				// is on another date, is a Weight, or does not exist. For example, two same-day
				// points of 2.0 and 1.5 give a blank total on the first row and 3.5 on the second,
				// after which the count resets to 0.
				dailySinsCount = addDoubles(dailySinsCount, 
						((Points)weeksItems.get(i)).getSinValue());
				if (((i + 1) != weeksItems.size())
						&& (weeksItems.get(i).getDate() == weeksItems.get(i + 1).getDate())
						&& !(weeksItems.get(i + 1) instanceof Weight)) {

					// We are mid-day so don't add it to the total more than one
					// time
				} else {
					dailyItemValue.setText(Double.toString(dailySinsCount));
					dailySinsTotal = addDoubles(dailySinsCount, dailySinsTotal);
					weekSinsTotal = addDoubles(dailySinsCount, weekSinsTotal);
					dailySinsCount = 0;
				}
				dailyItemValue.setWidth(48);
				dailyItemValue.setPadding(0, 0, 5, 0);
				dailyItemValue.setTextColor(Color.parseColor("#1E90FF"));
				itemRow.addView(dailyItemValue);

			}

			// All item rows start hidden and are shown only by expandAllWeeksPoints.
			itemRow.setVisibility(View.GONE);
			tableLayout.addView(itemRow, layoutCount++);
			ArrayList<Integer> list = weeksAndPointsMap.get(WEEK_BASE + weekID);
			list.add(itemRow.getId());

		}
		
		return tableLayout;
		
	}

	/**
	 * Builds a white weight row with the date shown only when writeDate is true, a "Weight" label
	 * and the formatted value spanning the last two columns.
	 */
	private TableRow getWeightRow(Weight weight, boolean writeDate) {

		TableRow weightRow = new TableRow(this);
		// Weight rows are numbered with the points rows, so two weights on one date keep apart.
		weightRow.setId(ROW_BASE + rowCount++);
		weightRow.setVisibility(View.GONE);
		weightRow.setBackgroundResource(R.drawable.table_row_weight);

		TextView weightDate = new TextView(this);
		if (writeDate) {
			weightDate.setText(formatDate(weight.getDate()));
		}
		weightDate.setTextColor(Color.WHITE);
		weightDate.setPadding(5, 0, 0, 0);
		weightRow.addView(weightDate);

		TextView label = new TextView(this);
		label.setText("Weight");
		label.setTextColor(Color.WHITE);
		weightRow.addView(label);

		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.span = 2;
		TextView weightValue = new TextView(this);
		weightValue.setText(Util.formatWeight(String.valueOf(weight.getWeightValue()),
				weight.getWeightType()));
		weightValue.setTextColor(Color.WHITE);
		weightValue.setLayoutParams(params);
		weightRow.addView(weightValue);

		// clickedWeight reads the Weight back from this tag.
		weightRow.setTag(weight);
		weightRow.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedWeight(v);
			}
		});

		return weightRow;
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The task may still be running when the activity stops, so the dialog can still be
		// showing here.
		if (mDialog != null) {
			mDialog.dismiss();		
		}
	}
	
    private class InsertPointsTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
            
            Log.i("AllPointsTableActivity", "Background thread starting");

            // Runs on the background thread so the database read and sort stay off the UI thread.
            allItems = DBAdapter.getInstance(getApplicationContext()).getAllPointsAndWeightsAsItems();
        	
            // Order by date
    		if (allItems.size() > 0) {
    			// insertSins needs this sort to put items newest first.
    			Collections.sort(allItems, new ItemDateComparitor());
    		}
            
            return allItems;
            
		}

		@Override
		protected void onPostExecute(Object result) {
			// This method is executed in the UIThread
			// with access to the result of doInBackground
    		allItems = (ArrayList<Item>)result;
			// Must run here on the UI thread because it creates and adds views.
			insertSins();
    		if (mDialog != null) mDialog.dismiss();
		}

    }
}
