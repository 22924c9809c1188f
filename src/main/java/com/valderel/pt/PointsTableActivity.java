/*
 * Shows the points entries held in the session as a table, with optional weight rows mixed in,
 * plus a bar that compares the summed points against a limit scaled to a week. onCreate reads the
 * preferences and calls insertSins, which builds every row, the totals and the bar. Tapping a
 * points description or a weight row opens a dialog. Its edit or delete choice changes the
 * database and then calls refreshSinsFromTable, which reloads the session's list according to the
 * list title, rebuilds the table and runs insertSins again. onActivityResult does the same refresh
 * when the edit screen returns.
 */
package com.valderel.pt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valderel.pt.db.DBAdapter;

import java.util.ArrayList;

public class PointsTableActivity extends PointsActivity {

    /**
     * Offsets added to an entry's id to give each column's TextView its own view id. clickedSin
     * subtracts the offset to recover the entry id and find the other cells of the same row.
     */
    private	int ID_DESC = 111111;
    private	int ID_DATE = 222222;
    private	int ID_VALUE = 333333;
    private	int ID_TOTAL = 444444;
    private	int ID_WEIGHT = 555555;
    /**
     * The entry shown in the open edit/delete dialog; the dialog's button listeners read it when
     * pressed.
     */
    private Points selectedPoint;
    private SharedPreferences prefs;
	/**
	 * Set in onCreate when the layout contains header2small; it narrows the hard-coded column
	 * widths in insertSins.
	 */
	private boolean smallScreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.points_list);
		setAds((RelativeLayout)findViewById(R.id.list_screen));
		
        TextView title = (TextView)findViewById(R.id.header);
        title.setText(PointsSession.getSession().getListTitle());
        
        TextView small = (TextView)findViewById(R.id.header2small);
        // Only a layout that has this view turns on the narrower widths.
        if(small!=null) {
        	smallScreen = true;
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

		TableLayout tableLayout = (TableLayout)findViewById(R.id.sinsTable);

        insertSins(tableLayout);
    }

	/**
	 * Inserts one row per entry, starting at index 0 and counting up, then fills the two header
	 * totals and the progress bar. Neighbouring entries are compared by date, so equal dates must
	 * be adjacent in the list. Weights are placed as if both lists run from newest to oldest.
	 */
	private void insertSins(TableLayout tableLayout) {
		ArrayList<Points> sins = PointsSession.getSession().getSelectedSins();
		double dailySinsCount = 0;
		double dailySinsTotal = 0;
        ArrayList<Weight> weights = null;
        if(prefs.getBoolean("trackWeights", false)) {
        	// Weights from the start of this week to today. Each weight is removed from the list
        	// once its row is added, so it is shown at most once.
        	weights = DBAdapter.getInstance(getApplicationContext()).getWeeksWeights(Util.getStartOfThisWeek(getApplicationContext()), Util.getTodaysDate());
        }
        // tableBG toggles between 1 and 0 to alternate the two row backgrounds; tableRowCount is
        // the next insert index.
        int tableBG = 1;
        int tableRowCount = 0;
        // Weights dated later than the newest entry, or all weights when there are no entries, go
        // above the first entry row. With no entries sinDate stays 0, so every weight with a
        // positive date is drained here.
        if(weights!=null && weights.size()>0 && (sins==null || sins.size()==0 || weights.get(0).getDate()>sins.get(0).getSinDate())) {
        	int sinDate = 0;
        	if(sins!=null && sins.size()>0) {
        		sinDate = sins.get(0).getSinDate();
        	}
        	while(weights.size()>0 && weights.get(0).getDate()>sinDate) {
        		// Weight dates here are always later than sinDate, so getWeightRow always prints
        		// the date.
        		TableRow weightRow = getWeightRow(weights.get(0), sinDate);
        		tableLayout.addView(weightRow,tableRowCount);
        		tableRowCount++;
        		weights.remove(0);
        	}
        }
        for(int i=0; i<sins.size(); i++) {
    		
    		TableRow sinRow = new TableRow(this);
    		if(tableBG==1) {
       			sinRow.setBackgroundResource(R.drawable.table_row_1);
       			tableBG=0;
       		} else {
       			sinRow.setBackgroundResource(R.drawable.table_row_2);
       			tableBG=1;
       		}
    		
    		TextView sinDate = new TextView(this);
    		sinDate.setId(sins.get(i).getId()+ID_DATE);
    		sinDate.setTextColor(Color.parseColor("#1E90FF"));
    		// The date is printed only on the first row of each run of equal dates; later rows of
    		// that day leave it blank.
    		if(i==0 || sins.get(i).getSinDate()!=sins.get(i-1).getSinDate()) {
    			sinDate.setText(formatDate(sins.get(i).getSinDate()));
    		}
    		sinDate.setWidth(90); //Width will need to be changed based on screen resolution
    		if(smallScreen) {
    			sinDate.setWidth(60);
    		}
    		sinDate.setPadding(5, 0, 0, 0); //left, top, right, bottom
    		sinRow.addView(sinDate);
    		
    		TextView sinDesc = new TextView(this);
    		sinDesc.setId(sins.get(i).getId()+ID_DESC);
    		sinDesc.setText(sins.get(i).getSinDescription());
    		// The tag carries the entry to clickedSin, which reads it back as selectedPoint.
    		sinDesc.setTag(sins.get(i));
    		sinDesc.setTextColor(Color.parseColor("#1E90FF"));
    		sinDesc.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				clickedSin(v, ID_DESC);
    			}
    		});
    		sinDesc.setWidth(130);
    		if(smallScreen) {
    			sinDesc.setWidth(90);
    		}
    		sinDesc.setPadding(0, 0, 0, 0);
    		sinRow.addView(sinDesc);
    		
    		TextView sinValue = new TextView(this);
    		sinValue.setId(sins.get(i).getId()+ID_VALUE);
    		sinValue.setText(Double.toString(sins.get(i).getSinValue()));
    		sinValue.setTextColor(Color.parseColor("#1E90FF"));
    		sinValue.setWidth(50);
    		if(smallScreen) {
    			sinValue.setWidth(25);
    		}
    		sinValue.setPadding(0, 0, 0, 0);
    		sinRow.addView(sinValue);
    		
    		TextView dailySinsValue = new TextView(this);
    		dailySinsValue.setId(sins.get(i).getId()+ID_TOTAL);
    		// Running sum for the current date, added in tenths through addDoubles.
    		dailySinsCount = addDoubles(dailySinsCount, sins.get(i).getSinValue());
    		boolean daysLastPoints = false;
    		// The last row of a date (end of list, or next entry on another date) shows the day's
    		// sum, adds it to the overall total and resets the day sum. Example: entries 2.5 and
    		// 3.0 on one date give 5.5 on the second row and an empty cell on the first.
    		if(((i+1)==sins.size()) || (sins.get(i).getSinDate()!=sins.get(i+1).getSinDate())) {
    			dailySinsValue.setText(Double.toString(dailySinsCount));
    			dailySinsTotal = addDoubles(dailySinsCount, dailySinsTotal);
    			dailySinsCount = 0;
    			daysLastPoints = true;
    		}
    		dailySinsValue.setWidth(50);
    		dailySinsValue.setPadding(0, 0, 5, 0);
    		dailySinsValue.setTextColor(Color.parseColor("#1E90FF"));
    		sinRow.addView(dailySinsValue);
    		
    		tableLayout.addView(sinRow,tableRowCount);
    		tableRowCount++;
    		
    		if(daysLastPoints && prefs.getBoolean("trackWeights", false)) {
    			for(int j=0; j<weights.size(); j++) {
    				// After a day's last row, this inserts each weight dated that day or dated
    				// after the next entry's date, which falls in the gap between the two days.
    				// j-- undoes the index shift from remove. tableBG is reset so the next entry
    				// row starts with the first background.
    				if(weights.get(j).getDate()==sins.get(i).getSinDate() || ((i+1)<sins.size() && (weights.get(j).getDate()>sins.get(i+1).getSinDate()))) {
    					TableRow weightRow = getWeightRow(weights.get(j), sins.get(i).getSinDate());
	    	    		tableLayout.addView(weightRow,tableRowCount);
	    	    		tableRowCount++;
	    	    		weights.remove(j);
	    	    		j--;	
	    	    		tableBG=1;
    				}
    			}
    		}
    	}

    	if(weights!=null && weights.size()>0) {
    		while(weights.size()>0) {
    			// The weights still left are older than every entry row; passing date-1 makes the
    			// dates differ, so the date is always printed.
    			TableRow weightRow = getWeightRow(weights.get(0), weights.get(0).getDate()-1);
	    		tableLayout.addView(weightRow,tableRowCount);
	    		tableRowCount++;
	    		weights.remove(0);
    		}
    	}
    	
    	// An empty 50-pixel row closes the table.
    	TextView filler = new TextView(this);
    	filler.setHeight(50);
    	TableRow fillerRow = new TableRow(this);
        fillerRow.addView(filler);
    	tableLayout.addView(fillerRow,tableRowCount);

		
		TextView currentSinCount = (TextView)findViewById(R.id.currentSinCount);
		currentSinCount.setText(String.valueOf(dailySinsTotal));
		
		TextView currentSinTotal = (TextView)findViewById(R.id.currentSinTotal);
		// The limit preference is a string; empty or unparsable text leaves the limit at 0.
		String sinsLimit = prefs.getString("weeklySinLimit","0");
		int sinsLimitInt = 0;
		if(sinsLimit.length()>0) {
			try {
				sinsLimitInt = Integer.parseInt(sinsLimit);
			} catch(Exception e) {
				//ignore
			}
		}
		
    	String dailyOrWeeklyLimit = prefs.getString("dailyOrWeeklyPointsLimits", "Daily Limit");
    	// Any value other than "Weekly Limit" is treated as a daily limit and scaled to a week,
    	// e.g. 30 per day gives 210.
    	if(!dailyOrWeeklyLimit.equals("Weekly Limit")) {
    		sinsLimitInt = sinsLimitInt*7;
    	}
    	sinsLimit = String.valueOf(sinsLimitInt);
    	
		if(prefs.getBoolean("bonusPointsEnabled", false)) {
			String bonusPoints = prefs.getString("bonusPoints", "0");
			int bonusInt = 0;
			if(bonusPoints.length()>0) {
				try {
					bonusInt = Integer.parseInt(bonusPoints);
				} catch(Exception e) {
					//ignore
				}
			}
			// The bonus goes only into the limit string; sinsLimitInt keeps the value without it.
			sinsLimit = String.valueOf(sinsLimitInt+bonusInt);
		}
		
		// For the all-time list the limit is multiplied by the weeks spanned from the last entry's
		// date to the first's. A span of 14 gives (14/7)+1 = 3 weeks, so 210 becomes 630. This
		// uses sinsLimitInt, so it replaces any bonus added above.
		if(PointsSession.getSession().getListTitle().equals("All Recorded ") && sins.size()!=0) {
			int endDay = sins.get(0).getSinDate();
			int startDay = sins.get(sins.size()-1).getSinDate();
			int weeks = ((endDay-startDay)/7)+1;
			sinsLimit = String.valueOf(sinsLimitInt*weeks);
		}
		
		currentSinTotal.setText(sinsLimit);

		// The bar is scaled against the same limit text shown in currentSinTotal.
		setTheSinsTotalizer(dailySinsTotal, Double.parseDouble(sinsLimit));
	}
	
	/**
	 * Adds two one-decimal values as whole tenths, so the result carries no binary floating-point
	 * rounding. 2.5 and 3.0 become 25 and 30; their sum 55 is split before its last digit and
	 * parsed as 5.5. A one-digit sum such as 5 becomes ".5", which parses as 0.5. This relies on
	 * each value printing with exactly one digit after the point.
	 */
	private double addDoubles(double dailySinsCount, double dailySinsTotal) {
		
		int daysTotal = Integer.parseInt(Double.toString(dailySinsCount).replace(".", ""));
		int overallTotal = Integer.parseInt(Double.toString(dailySinsTotal).replace(".", ""));
		int sum = daysTotal+overallTotal;
		return Double.parseDouble(String.valueOf(sum).substring(0,String.valueOf(sum).length()-1)+"."+String.valueOf(sum).substring(String.valueOf(sum).length()-1));

	}

	/**
	 * Sets the bar's width to the same fraction of the screen width that the total is of the
	 * limit. The bar is green, orange above seven eighths of the limit and red above the limit.
	 * With a limit of 210 the orange threshold is 183.75, so 190 is orange and 215 is red.
	 */
	private void setTheSinsTotalizer(double dailySinsTotal, double sinLimit) {

    	WindowManager mWinMgr = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		double width = mWinMgr.getDefaultDisplay().getWidth();
		
		double drawWidth = width/sinLimit*dailySinsTotal;

		TextView totalizer = (TextView)findViewById(R.id.progressbar);
		totalizer.setWidth((int)drawWidth);
		
		if(dailySinsTotal>(sinLimit/8*7)) {
			totalizer.setBackgroundColor(Color.parseColor("#FF8C00")); //orange
			if(dailySinsTotal>sinLimit) {
				totalizer.setBackgroundColor(Color.RED);
			}
		} else {
			totalizer.setBackgroundColor(Color.GREEN);
		}
	}
	
	private void clickedSin(View v, int baseId) {
    	// The clicked view's id minus its column offset is the entry id. It locates the row's
    	// value and description cells and is the key passed to deleteSin.
    	final int id = v.getId()-baseId;
		TextView viewDesc = (TextView)findViewById(ID_DESC+id);
		TextView viewSin = (TextView)findViewById(ID_VALUE+id);
		
		selectedPoint = (Points)viewDesc.getTag();
		
		AlertDialog clickAlert = new AlertDialog.Builder(this).create();
		clickAlert.setTitle("Update Item?");
		clickAlert.setMessage("Do you want to Edit or Delete this Item?\n\n"+formatDate(selectedPoint.getSinDate())+" - "+viewSin.getText()+" - "+viewDesc.getText());
		// Edit hands the entry to the session and opens the add screen for a result;
		// onActivityResult then clears the session's entry and refreshes the table.
		clickAlert.setButton("Edit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PointsSession.getSession().setPointsToEdit(selectedPoint);
		    	Intent intent = new Intent(getApplicationContext(), PointsAddActivity.class);
		    	startActivityForResult(intent, 0);
			}
		});
		clickAlert.setButton2("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The table is refreshed whether or not the delete succeeded.
				if(DBAdapter.getInstance(getApplicationContext()).deleteSin(id)) {
					PointsActivity.sendUpdateIntent(getApplicationContext());
					Toast.makeText(getApplicationContext(), "Points Deleted", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "Unable to Delete", Toast.LENGTH_SHORT).show();
				}
				refreshSinsFromTable();
			}
		});
		clickAlert.setButton3("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}); 
		clickAlert.show();
	}
	
	/**
	 * Rebuilds the table after a change. It reloads the session list that matches the list title
	 * and clears every row. It then recreates one row of empty cells that keeps the old cells' ids
	 * and layout params, and calls insertSins.
	 */
	private void refreshSinsFromTable() {
		TableLayout tableLayout = (TableLayout)findViewById(R.id.sinsTable);
		
		TableRow sinRow = new TableRow(this);
		int dateID = R.id.dateValue;
		// The layout params must be read from these views before the table is cleared, because the
		// replacement cells copy them.
		TextView sinDate = (TextView)findViewById(R.id.dateValue);
		int descID = R.id.descValue;
		TextView sinDesc = (TextView)findViewById(R.id.descValue);
		int valueID = R.id.pointsValue;
		TextView sinValue = (TextView)findViewById(R.id.pointsValue);
		int totalID = R.id.pointTotal;
		TextView sinTotal = (TextView)findViewById(R.id.pointTotal);
		
		tableLayout.removeAllViewsInLayout();
	
		if(PointsSession.getSession().getListTitle().equals("This Week's")) {
			PointsSession.getSession().setSelectedSins(DBAdapter.getInstance(getApplicationContext()).getThisWeeksSins(PointsSession.getSession().getThisWeeksStartDate()));
		} else if(PointsSession.getSession().getListTitle().equals("Last Week's")) {
			// Last week runs from seven days before this week's start up to that start.
			PointsSession.getSession().setSelectedSins(DBAdapter.getInstance(getApplicationContext()).getLastWeeksSins(Util.getPreviousDay(getApplicationContext(),PointsSession.getSession().getThisWeeksStartDate(),-7), PointsSession.getSession().getThisWeeksStartDate()));
		} else {
			PointsSession.getSession().setSelectedSins(DBAdapter.getInstance(getApplicationContext()).getAllSins());
		}
		
		ViewGroup.LayoutParams dateParams = sinDate.getLayoutParams();
		sinDate = new TextView(this);
		sinDate.setId(dateID);
		sinDate.setLayoutParams(dateParams);
		sinRow.addView(sinDate);

		ViewGroup.LayoutParams descParams = sinDesc.getLayoutParams();
		sinDesc = new TextView(this);
		sinDesc.setId(descID);
		sinDesc.setLayoutParams(descParams);
		sinRow.addView(sinDesc);
		
		ViewGroup.LayoutParams valueParams = sinValue.getLayoutParams();
		sinValue = new TextView(this);
		sinValue.setId(valueID);
		sinValue.setLayoutParams(valueParams);
		sinRow.addView(sinValue);
		
		ViewGroup.LayoutParams totalParams = sinTotal.getLayoutParams();
		sinTotal = new TextView(this);
		sinTotal.setId(totalID);
		sinTotal.setLayoutParams(totalParams);
		sinRow.addView(sinTotal);
		
		// insertSins adds its rows from index 0, so this row ends up after all of them.
		tableLayout.addView(sinRow);

		insertSins(tableLayout);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the edit screen, including a cancel, clears the pending edit and reloads
		// the table.
		PointsSession.getSession().setPointsToEdit(null);
		refreshSinsFromTable();
	}
	
	/**
	 * Builds a row for one weight. The date is blank when it equals sinDate, so a weight on the
	 * same day as the entry row above reads as part of that day. The value cell spans the
	 * points-value and day-total columns, and the row's tag lets clickedWeight find the weight.
	 */
	private TableRow getWeightRow(Weight weight, int sinDate) {
		TableRow weightRow = new TableRow(this);
		weightRow.setBackgroundResource(R.drawable.table_row_weight);
		
		TextView weightDate = new TextView(this);
		if(weight.getDate()!=sinDate) {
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
		
		TextView weightValueText = new TextView(this);
		// This view id is derived from the weight's date, not from its id.
		weightValueText.setId(888888+weight.getDate());
		weightValueText.setText(Util.formatWeight(String.valueOf(weight.getWeightValue()), weight.getWeightType()));
		weightValueText.setTextColor(Color.WHITE);
		weightValueText.setLayoutParams(params);
		weightRow.addView(weightValueText);

		weightRow.setTag(weight);
		weightRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedWeight(v);
			}
		});

		return weightRow;
	}
	
	private void clickedWeight(View v) {
    	final Weight selectedWeight = (Weight)v.getTag();

		AlertDialog clickAlert = new AlertDialog.Builder(this).create();
		clickAlert.setTitle("Delete Weight?");
		clickAlert.setMessage("Do you want to Delete this weight?\n\n"+formatDate(selectedWeight.getDate())+" - "+Util.formatWeight(String.valueOf(selectedWeight.getWeightValue()), selectedWeight.getWeightType()));

		clickAlert.setButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The delete uses the weight's own id, and the table is refreshed whatever the
				// result.
				if(DBAdapter.getInstance(getApplicationContext()).deleteWeight(selectedWeight.getId())) {
					Toast.makeText(getApplicationContext(), "Weight Deleted", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "Unable to Delete", Toast.LENGTH_SHORT).show();
				}
				refreshSinsFromTable();
			}
		});
		clickAlert.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}); 
		clickAlert.show();
	}

}
