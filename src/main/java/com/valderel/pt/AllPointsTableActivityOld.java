/*
 * Builds a table of recorded points grouped into collapsible weeks, with weight rows added when
 * the trackWeights preference is on. insertSins walks the session's point list from newer weeks to
 * older ones. Each time a point falls before thisWeekStart, it calls getWeekTextAndSetWeights,
 * which moves thisWeekStart back and leaves that week's weights in the weights field for
 * insertSins to turn into rows. Tapping a week header shows or hides the rows listed for it in
 * weeksAndPointsMap. Tapping a point or weight opens a dialog, and an edit or delete ends in
 * refreshSinsFromTable, which reloads the list and rebuilds the table through insertSins.
 */
package com.valderel.pt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class loads up all the Points from the log into a new "table" tab and displays them all
 * 
 * Clicking on an item will tell the model about the item, then clicking Edit will send the item
 * details to the PointsAddActivity class which will show the item in the GUI to update and save
 */
public class AllPointsTableActivityOld extends PointsActivity {

	/**
	 * Bases added to a point's id or a week number so that every generated view gets an id that
	 * findViewById can find again later.
	 */
	private int ID_DESC = 1111111;
	private int ID_DATE = 2222222;
	private int ID_VALUE = 3333333;
	private int ID_TOTAL = 4444444;
	private int WEEK_BASE = 5555555;
	private int ROW_BASE = 6666666;
	private int WEEK_TOTAL_BASE = 7777777;
	private int DAY_HEADER_BASE = 8888888;
	private int ARROW_BASE = 9999999;

	/**
	 * Maps a week header's id to the ids of the rows that are shown or hidden with it: the
	 * column-title row, weight rows and point rows.
	 */
	private HashMap<Integer, ArrayList<Integer>> weeksAndPointsMap = new HashMap<Integer, ArrayList<Integer>>();
	/**
	 * Set in onCreate when the layout holds header2small; it narrows the column widths in
	 * insertSins.
	 */
	private boolean smallScreen = false;

	/**
	 * Start date of the week whose rows are being built; a point belongs to that week while its
	 * date is not before this value, and 0 means no week has been opened yet.
	 */
	private int thisWeekStart = 0;
	/**
	 * The point chosen in the click dialog; the Edit button reads it from here.
	 */
	private Points selectedPoint;
	private SharedPreferences prefs;

	/**
	 * Weights of the current week that have not yet been placed as rows; insertSins removes each
	 * one as its row is added.
	 */
	private ArrayList<Weight> weights = null;	
		
	/**
	 * Called whenever the Activity is made
	 */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.all_points_list);
      // Hands the root layout to setAds from PointsActivity.
      setAds((RelativeLayout)findViewById(R.id.list_screen));
      
      // prefs must be set before insertSins, which reads the trackWeights flag.
      prefs = PreferenceManager.getDefaultSharedPreferences(this);
      TextView title = (TextView)findViewById(R.id.title);
      title.setText("All Recorded ");
      
      // Only the small-screen layout variant holds this view, so its presence selects the narrow
      // column widths.
      if (findViewById(R.id.header2small) != null) {
    	  smallScreen = true;
      }
      
      TableLayout tableLayout = (TableLayout) findViewById(R.id.sinsTable);
      insertSins(tableLayout);
   }
	 
   /**
    * Inserts the points into the screen, then returns
    * 
    * @param tableLayout - Layout where the points will be inserted
    */
   private void insertSins(TableLayout tableLayout){
  	 
      // Uses the list already in the session; if there is none, it loads every point from the
      // database into the session and then reads it back.
      ArrayList<Points> sins = PointsSession.getSession().getSelectedSins(); 
      if(sins  == null){
    	  PointsSession.getSession().setSelectedSins(DBAdapter.getInstance(getApplicationContext()).getAllSins());
          sins = PointsSession.getSession().getSelectedSins();
      }
      
      // Clearing the field means the first getWeekTextAndSetWeights call receives null and loads
      // the current week's weights itself.
      weights = null;
      
      double dailySinsCount = 0;
      double dailySinsTotal = 0;
      double weekSinsTotal = 0;
      // 1 gives the next point row the table_row_1 background; the value flips on each row to
      // stripe the table.
      int tableBG = 1;
      // Resetting to 0 makes the first point always open a header that starts from the current
      // week, so each rebuild starts afresh.
      thisWeekStart = 0;
      int weekID = 0;
      // Counts the inserted rows that are not point rows; i + additionalRows is then the number of
      // rows inserted so far, so each addView lands just after the previous one.
      int additionalRows = 0;
      for(int i = 0; i < sins.size(); i++){
    	 // A new week opens on the first point and on any point dated before the current week's
    	 // start.
    	 if (thisWeekStart == 0 || sins.get(i).getSinDate() < thisWeekStart) {
    		 weekID++;
    		 String weekText = getWeekTextAndSetWeights(sins, weights, i);
    		 
	    	 TableRow weekHeaderRow = createRowHeader(weekID, weekText);
	    	 tableLayout.addView(weekHeaderRow,i + additionalRows);
	    	 additionalRows++;
	    	 
	    	 // Keyed with the same value as the header row's id, so the header's click handler can
	    	 // look the list up with its own id.
	    	 weeksAndPointsMap.put(WEEK_BASE + weekID, new ArrayList<Integer>());
	    	 tableBG = 1;
	    	 
	    	 // Column titles for the week, hidden at first and listed first so they expand with
	    	 // the week.
	    	 TableRow individualWeekHeader = new TableRow(this);
	    	 individualWeekHeader.setId(DAY_HEADER_BASE + weekID);
	    	 individualWeekHeader.setBackgroundResource(R.drawable.table_row_header);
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
	    	 
	    	 tableLayout.addView(individualWeekHeader,i + additionalRows);
	    	 additionalRows++;
	    	 
	    	 ArrayList<Integer> list = weeksAndPointsMap.get(WEEK_BASE + weekID);
	    	 list.add(individualWeekHeader.getId());
	    	 
	    	 // Only weights dated after this week's first sin are placed straight under this
	    	 // week's column header.
	    	 if (prefs.getBoolean("trackWeights", false) && weights != null && weights.size() > 0 && weights.get(0).getDate() > sins.get(i).getSinDate()) {
	    		 while (weights.size() > 0 && weights.get(0).getDate() > sins.get(i).getSinDate()) {
	    			 TableRow weightRow = getWeightRow(weights.get(0), sins.get(i).getSinDate(), sins.get(i).getId());
	    			 tableLayout.addView(weightRow,i + additionalRows);
	    			 list.add(weightRow.getId());
	    			 additionalRows++;
	    			 // Removing from the front moves the loop to the next weight, until a weight
	    			 // no later than this point's date is reached.
	    			 weights.remove(0);
	    		 }
	    	 }
	    	 // A week found for its weights alone holds none of this sin's days, so the same sin
	    	 // goes round again to open the header of its own, earlier week.
	    	 if (sins.get(i).getSinDate() < thisWeekStart) {
	    		 i--;
	    		 continue;
	    	 }
	     }
    	 
    	 TableRow sinRow = new TableRow(this);
         // Point rows are numbered by list position, while their cells are numbered by point id.
         sinRow.setId(ROW_BASE + i);
         if(tableBG == 1){ 
         	sinRow.setBackgroundResource(R.drawable.table_row_1);
         	tableBG = 0;
         } else {
         	sinRow.setBackgroundResource(R.drawable.table_row_2);
         	tableBG = 1;
         }
         
         TextView sinDate = new TextView(this);
         sinDate.setId(ID_DATE + sins.get(i).getId());
         sinDate.setTextColor(Color.parseColor("#1E90FF"));
         
         // The date shows only on the first row of each day, which assumes points of one day sit
         // next to each other in the list.
         if(i == 0 || sins.get(i).getSinDate() != sins.get(i-1).getSinDate()){
          	sinDate.setText(formatDate(sins.get(i).getSinDate()));
         }
         sinDate.setWidth(90);
         if (smallScreen) {
        	 sinDate.setWidth(65);
         }
         sinDate.setPadding(5, 0, 0, 0);
         sinRow.addView(sinDate);
         
         TextView sinDesc = new TextView(this);
         sinDesc.setId(ID_DESC + sins.get(i).getId());
         sinDesc.setText(sins.get(i).getSinDescription());
         sinDesc.setTextColor(Color.parseColor("#1E90FF"));
         // The tag lets clickedSin get back the Points object from the clicked cell.
         sinDesc.setTag(sins.get(i));
         
         sinDesc.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 // Passing ID_DESC lets clickedSin subtract it from the view id to recover the
            	 // point's id.
            	 clickedSin(v, ID_DESC);
             }
         });
         sinDesc.setWidth(130);
         if (smallScreen) {
        	 sinDesc.setWidth(105);
         }
         
         sinDesc.setPadding(0, 0, 0, 0);
         sinRow.addView(sinDesc);
                  
         TextView sinValue = new TextView(this);
         sinValue.setId(ID_VALUE + sins.get(i).getId());
         sinValue.setText(Double.toString((sins.get(i).getSinValue())));
         sinValue.setTextColor(Color.parseColor("#1E90FF"));
         sinValue.setWidth(48);
         if (smallScreen) {
        	sinValue.setWidth(25);
         }
         
         sinValue.setPadding(0, 0, 0, 0);
         sinRow.addView(sinValue);
         
         TextView dailySinsValue = new TextView(this);
         dailySinsValue.setId(ID_TOTAL + sins.get(i).getId());
         
         // Running total for the current day, kept in tenths by addDoubles; for example 1.5 then
         // 2.5 gives 4.0.
         dailySinsCount = addDoubles(dailySinsCount, sins.get(i).getSinValue());

         boolean daysLastPoints = false;
         // On the last point of a day (the end of the list, or the next point has another date),
         // the day total is shown in the last cell and added to the week total, then reset.
         if (i + 1 == sins.size() || sins.get(i).getSinDate() != sins.get(i+1).getSinDate()) {
             dailySinsValue.setText(Double.toString((dailySinsCount)));
             
             dailySinsTotal = addDoubles(dailySinsCount, dailySinsTotal);
             weekSinsTotal = addDoubles(dailySinsCount, weekSinsTotal);

             dailySinsCount = 0;
             
             //the end of the list or the end of this weeks sins
             if(i + 1 == sins.size() || sins.get(i+1).getSinDate() < thisWeekStart){
                 // The header's total cell can be found here because createRowHeader's row was
                 // already added to this table.
                 TextView total = (TextView)findViewById(WEEK_TOTAL_BASE + weekID);
                 total.setText(Double.toString(weekSinsTotal));
                 weekSinsTotal = 0;
             }
             
             daysLastPoints = true;
         }
         dailySinsValue.setWidth(48);
         
         dailySinsValue.setPadding(0, 0, 5, 0);
         dailySinsValue.setTextColor(Color.parseColor("#1E90FF"));
         // Point rows start hidden and appear when their week header is tapped.
         sinRow.setVisibility(View.GONE);
         
         sinRow.addView(dailySinsValue);
         tableLayout.addView(sinRow,i + additionalRows);
         ArrayList<Integer> list = weeksAndPointsMap.get(WEEK_BASE + weekID);
         list.add(sinRow.getId());

         // After a day's last point, it places every weight dated on that day or later than the
         // next point's date, so weights between two point days sit under the later day.
         if(daysLastPoints && prefs.getBoolean("trackWeights", false) && weights != null){
        	 for(int j = 0; j < weights.size(); j++){
        		 if(weights.get(j).getDate() == sins.get(i).getSinDate() 
        				 || ((i+1) < sins.size() 
        				 && weights.get(j).getDate() > sins.get(i+1).getSinDate())){
        			 TableRow weightRow = getWeightRow(weights.get(j), sins.get(i).getSinDate(), sins.get(i).getId());
        			 
        			 // Incrementing before addView puts the weight row directly below the point
        			 // row just added.
        			 additionalRows++;
        			 tableLayout.addView(weightRow,i + additionalRows);
        			 // Resets the striping so the next point row gets table_row_1.
        			 tableBG = 1;
        			 list.add(weightRow.getId());
        			 
        			 weights.remove(j);
        			 // Stepping back after a removal keeps the loop from skipping the weight that
        			 // slid into slot j.
        			 j--;        			
        		 }
        	 }
         }
      }
      
      //add an empty row so the last item isn't obscured when using the ad banner
      TextView filler = new TextView(this);
      filler.setHeight(50);
      TableRow fillerRow = new TableRow(this);
      fillerRow.addView(filler);
      // sins.size() + additionalRows is the count of rows inserted, so the filler lands after all
      // of them.
      tableLayout.addView(fillerRow, sins.size() + additionalRows);
      return;
   }

private double addDoubles(double dailySinsCount, double dailySinsTotal) {
	// Both values are turned into whole tenths by dropping the point from their printed form. This
	// expects each value to print with one digit after the point, as Double.toString does for
	// whole numbers and tenths: "0.1" gives 1 and "0.2" gives 2.
	int daysTotal = Integer.parseInt(Double.toString(dailySinsCount).replace(".", ""));
    int overallTotal = Integer.parseInt(Double.toString(dailySinsTotal).replace(".", ""));
    int sum = daysTotal + overallTotal;
    // The point is put back before the last digit, so a sum of 3 becomes ".3", which parses to
    // 0.3, and 60 becomes "6.0"; summing as integers keeps tenths exact.
    return Double.parseDouble(String.valueOf(sum).substring(0, String.valueOf(sum).length() -1)+"."+String.valueOf(sum).substring(String.valueOf(sum).length() -1));
}


	/**
    * Called when the user clicks on an item in the list, asks if they want to edit 
    * or delete and if so does the requested operation
    * 
    * @param v - The table text of the item they have clicked
    */
   private void clickedSin(View v, int baseId) {
      // Every cell's id is a base plus the point's id, so subtracting the base gives that id,
      // which names the sibling cells and the database row.
      final int id = v.getId()-baseId;
      final TextView viewDesc = (TextView) findViewById(ID_DESC+id);
      final TextView viewSin = (TextView) findViewById(ID_VALUE+id);
      
      // The description cell carries the Points object as its tag.
      selectedPoint = (Points)viewDesc.getTag();

      AlertDialog clickAlert = new AlertDialog.Builder(this).create();
      clickAlert.setTitle("Update Item?");
      clickAlert.setMessage("Do you want to Edit or Delete this Item?\n\n"+formatDate(selectedPoint.getSinDate())+" - "+viewSin.getText()+" - "+viewDesc.getText());

      //The user wants to update this item
      clickAlert.setButton("Edit",new DialogInterface.OnClickListener(){
         public void onClick(DialogInterface arg0, int arg1) {
        	 // The session carries the point to PointsAddActivity, and onActivityResult clears it
        	 // again.
        	 PointsSession.getSession().setPointsToEdit(selectedPoint);
        	 Intent intent = new Intent(getApplicationContext(), PointsAddActivity.class);
        	 startActivityForResult(intent, 0);
         }
      });

      //The user wants to delete this item
      clickAlert.setButton2("Delete",new DialogInterface.OnClickListener(){
         public void onClick(DialogInterface arg0, int arg1) {

            // Deletes by the id recovered from the cell; only a successful delete sends the update
            // intent.
            if(DBAdapter.getInstance(getApplicationContext()).deleteSin(id)){
               //success   
            	PointsActivity.sendUpdateIntent(getApplicationContext());
            	Toast.makeText(getApplicationContext(), "Points Deleted", Toast.LENGTH_SHORT).show();
            } else {
               //failure
            	Toast.makeText(getApplicationContext(), "Unable to Delete", Toast.LENGTH_SHORT).show();
            }
            // Rebuilds the table whatever the outcome, so the screen matches the database.
            refreshSinsFromTable();
         }
      });

      //The user wants to do nothing
      clickAlert.setButton3("Cancel",new DialogInterface.OnClickListener(){
         public void onClick(DialogInterface arg0, int arg1) {

         }
      });

      clickAlert.show();
      return;
   }

	/**
	    * Called when the user clicks on a weight in the list, asks if they want to 
	    * delete it and if so deletes it
	    * 
	    * @param v - The table row of the weight they have clicked
	    */
	   private void clickedWeight(View v) {
	      // getWeightRow tagged the row with its Weight, which gives the id and text here.
	      final Weight selectedWeight = (Weight)v.getTag();
	      
	      AlertDialog clickAlert = new AlertDialog.Builder(this).create();
	      clickAlert.setTitle("Delete Weight?");
	      clickAlert.setMessage("Do you want to Delete this weight?\n\n"+formatDate(selectedWeight.getDate())+" - "+Util.formatWeight(String.valueOf(selectedWeight.getWeightValue()), selectedWeight.getWeightType()));
	
	      //The user wants to delete this item
	      clickAlert.setButton("Delete",new DialogInterface.OnClickListener(){
	         public void onClick(DialogInterface arg0, int arg1) {
	
	            if(DBAdapter.getInstance(getApplicationContext()).deleteWeight(selectedWeight.getId())){
	               //success
	            	Toast.makeText(getApplicationContext(), "Weight Deleted", Toast.LENGTH_SHORT).show();
	            } else {
	               //failure
	            	Toast.makeText(getApplicationContext(), "Unable to Delete", Toast.LENGTH_SHORT).show();
	            }
	            // Rebuilds the table so the deleted weight's row goes away.
	            refreshSinsFromTable();
	         }
	      });
	
	      //The user wants to do nothing
	      clickAlert.setButton2("Cancel",new DialogInterface.OnClickListener(){
	         public void onClick(DialogInterface arg0, int arg1) {
	
	         }
	      });
	
	      clickAlert.show();
	      return;
	   }

   /** 
    * Updates the table by removing all the entries and re-adding them from the database
    */
	private void refreshSinsFromTable() {
		// The column views from the layout are looked up before the table is cleared, because
		// their layout params are copied into the new row below.
		TableLayout tableLayout = (TableLayout) findViewById(R.id.sinsTable);
		TableRow sinRow = new TableRow(this);
		TextView sinDate = (TextView) findViewById(R.id.dateValue);
		int dateID = R.id.dateValue;
		TextView sinDesc = (TextView) findViewById(R.id.descValue);
		int descID = R.id.descValue;
		TextView sinValue = (TextView) findViewById(R.id.pointsValue);
		int valueID = R.id.pointsValue;
		TextView sinTotal = (TextView) findViewById(R.id.pointTotal);
		int totalID = R.id.pointTotal;

		// Removes every row, including the rows insertSins added before.
		tableLayout.removeAllViewsInLayout();
		// The list is reloaded to match the session's title: this week's points, last week's
		// points (from the start date minus 7 up to the start date), or all points.
		if (PointsSession.getSession().getListTitle() != null && PointsSession.getSession().getListTitle().equals("This Week's")) {		
			PointsSession.getSession().setSelectedSins(DBAdapter.getInstance(
					getApplicationContext()).getThisWeeksSins(PointsSession.getSession().getThisWeeksStartDate()));
		}
		else if (PointsSession.getSession().getListTitle() != null && PointsSession.getSession().getListTitle().equals("Last Week's")) {
			PointsSession.getSession().setSelectedSins(DBAdapter.getInstance(
					getApplicationContext()).getLastWeeksSins(PointsSession.getSession().getThisWeeksStartDate() - 7, PointsSession.getSession().getThisWeeksStartDate()));
		}
		else {
			PointsSession.getSession().setSelectedSins(DBAdapter.getInstance(
					getApplicationContext()).getAllSins());
		}
		
		// The new cells take the removed views' ids and layout params, so the table keeps its
		// column setup and the next refresh can find them again by those ids.
		ViewGroup.LayoutParams params = sinDate.getLayoutParams();
		TextView date = new TextView(this);
		date.setId(dateID);
		date.setLayoutParams(params);
		sinRow.addView(date);

		params = sinDesc.getLayoutParams();
		TextView desc = new TextView(this);
		desc.setId(descID);
		desc.setLayoutParams(params);
		sinRow.addView(desc);

		params = sinValue.getLayoutParams();
		TextView value = new TextView(this);
		value.setId(valueID);
		value.setLayoutParams(params);
		sinRow.addView(value);

		params = sinTotal.getLayoutParams();
		TextView total = new TextView(this);
		total.setId(totalID);
		total.setLayoutParams(params);
		sinRow.addView(total);

		// Appended to the empty table; insertSins counts its insert positions from zero, so its
		// rows go above this one.
		tableLayout.addView(sinRow);
		insertSins(tableLayout);
	}

	private void expandAllWeeksPoints(View v) {
		// v is a week header, whose id is the key of its row list in weeksAndPointsMap.
		ArrayList<Integer> rows = weeksAndPointsMap.get(v.getId());
		for (int i = 0; i < rows.size(); i++) {
			Log.d("Finding rows to expand", "row id is <" + rows.get(i) + ">");
			TableRow row = (TableRow)findViewById(rows.get(i));
			if (row != null) {
				ExpandCollapseAnimation animation = null;
				// The animation mode is picked by whether the row is now visible, so each tap
				// flips every row in the week.
				if (row.getVisibility() == View.VISIBLE) {
					animation = new ExpandCollapseAnimation(row, 1000, 1);
				}
				else {
					animation = new ExpandCollapseAnimation(row, 1000, 0);
				}
				row.startAnimation(animation);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		//Force it so theres no item in session to edit
		PointsSession.getSession().setPointsToEdit(null);

		// Reloads after returning from PointsAddActivity so edits show.
		refreshSinsFromTable();
	}
	
	/**
	 * Only the first weight of the list is shown, after a line break; it returns an empty string
	 * when there are none.
	 */
	private String getWeight(ArrayList<Weight> weights) {
		String result = "";
		if (weights != null && weights.size() > 0) {
			result = "\nWeight - "
					+ Util.formatWeight(
							String.valueOf(weights.get(0).getWeightValue()),
							weights.get(0).getWeightType());
		}
		return result;
	}

	private TableRow getWeightRow(Weight weight, int sinDate, int sinID){
    	TableRow weightRow = new TableRow(this);
   	 
    	// The row id is the weight's own id, so two weights on one date keep apart. That is the id
    	// stored in the week's list and looked up when the week is expanded.
    	weightRow.setId(weight.getId());
    	weightRow.setVisibility(View.GONE);
    	weightRow.setBackgroundResource(R.drawable.table_row_weight);
   	 
   	 	TextView weightDate = new TextView(this);
   	 	// The date is left blank when the weight falls on the same day as the point row above it.
   	 	if(weight.getDate() != sinDate){
   	 		weightDate.setText(formatDate(weight.getDate()));
   	 	}
   	 	weightDate.setTextColor(Color.WHITE);
   	 	weightDate.setPadding(5, 0, 0, 0);
   	 	weightRow.addView(weightDate); //date
   	 	
   	 	TextView label = new TextView(this);
   	 	label.setText("Weight");
   	 	label.setTextColor(Color.WHITE);
   	 	weightRow.addView(label); //description
   	 
   	 	// The value spans two columns, filling the points and day total columns.
   	 	TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.span = 2;
        
   	 	TextView weightValue = new TextView(this);
   	 	weightValue.setId(888888 + sinID);
   	 	weightValue.setText(Util.formatWeight(String.valueOf(weight.getWeightValue()), weight.getWeightType()));
   	 	weightValue.setTextColor(Color.WHITE);
   	 	weightValue.setLayoutParams(params);
   	 	weightRow.addView(weightValue); //weight value
   	 	
   	 	// The tag lets clickedWeight read the Weight back from the clicked row.
   	 	weightRow.setTag(weight);
   	 	weightRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           	 clickedWeight(v);
            }
        });
   	 
   	 	return weightRow;
    }

	private TableRow createRowHeader(int weekID, String weekText){
		 TableRow weekHeaderRow = new TableRow(this);
	     // The id equals the weeksAndPointsMap key, which expandAllWeeksPoints reads from the
	     // clicked view.
	     weekHeaderRow.setId(WEEK_BASE + weekID);
	     weekHeaderRow.setBackgroundResource(R.drawable.table_row_week);
	     TableLayout.LayoutParams p = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	     weekHeaderRow.setLayoutParams(p);
	     
	     weekHeaderRow.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	           	 expandAllWeeksPoints(v);
	           	 // Subtracting WEEK_BASE gives back the week number that names this week's arrow.
	           	 int weekID = v.getId() - WEEK_BASE;
	           	 ImageView image = (ImageView)findViewById(ARROW_BASE+weekID);
	           	 // The arrow's tag records its state, starting at "down", and each tap swaps both
	           	 // the image and the tag.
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
	     
		 TextView weekDate = new TextView(this);
		 weekDate.setTextColor(Color.WHITE);
		 weekDate.setPadding(3, 0, 0, 0);
		 weekDate.setText(weekText);
		 TableRow.LayoutParams params = new TableRow.LayoutParams();
		 params.span = 2;
		 weekDate.setLayoutParams(params);
		 weekHeaderRow.addView(weekDate);
		 TextView weekTotal = new TextView(this);
		 // Left empty here; insertSins fills it once the week's last point is reached.
		 weekTotal.setId(WEEK_TOTAL_BASE + weekID);
		 weekTotal.setTextColor(Color.WHITE);
		 weekHeaderRow.addView(weekTotal);
		 ImageView arrow = new ImageView(this);
		 arrow.setId(ARROW_BASE + weekID);
		 arrow.setImageResource(R.drawable.drop_down_arrow);
		 arrow.setTag("down");
		 weekHeaderRow.addView(arrow);
	     
	     return weekHeaderRow;
	}

	/**
	 * Returns the header text for the week that holds point i and moves thisWeekStart to that
	 * week's start. The first call starts from the current week and can label it as running to
	 * Today. Later calls step back from the previous start. Both paths step back one week at a
	 * time, skipping weeks that have no weights and lie after the point. The found week's weights
	 * are left in the field.
	 */
	private String getWeekTextAndSetWeights(ArrayList<Points> sins, ArrayList<Weight> weights, int i){
		 String weekText;
		 
		 if (thisWeekStart == 0) {
			 // Loads this week's weights up to today, so a current week with weights but no points
			 // still gets a header.
			 thisWeekStart = Util.getStartOfThisWeek(getApplicationContext());
			 if(prefs.getBoolean("trackWeights", false)){
				 weights = DBAdapter.getInstance(getApplicationContext()).getWeeksWeights(thisWeekStart, Util.getTodaysDate());
			 }
			 // When the first point is older than this week and this week has no weights, the
			 // current week is skipped and the search moves back.
			 if(sins.get(i).getSinDate() < thisWeekStart && (weights == null || weights.size() == 0)){
				 //no points or weight this week.. find next week with points or weight
				//keep going back a week until we find a week with some points
				boolean nextWeekFound = false;
				while (!nextWeekFound){
					if(prefs.getBoolean("trackWeights", false)){
						 weights = DBAdapter.getInstance(getApplicationContext()).getWeeksWeights(Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7),
								 													Util.getPreviousDay(getApplicationContext(), thisWeekStart, -1));
					}
					// Steps back while the point is still older than the range below thisWeekStart
					// and that range has no weights, and stops at the first range that holds the
					// point or a weight.
					if (sins.get(i).getSinDate() < Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7) && (weights == null || weights.size() <= 0)){
						thisWeekStart = Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7);
					}
					else {
						nextWeekFound = true;
					}
				}
				// Reloads the found week's weights for the header text, since the loop above may
				// have stopped on a week whose weights came from its last pass.
				ArrayList<Weight> _weights = weights; 
				if(prefs.getBoolean("trackWeights", false)){
					 _weights = DBAdapter.getInstance(getApplicationContext()).getWeeksWeights(Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7),
							 						Util.getPreviousDay(getApplicationContext(), thisWeekStart, -1));
				}
				weekText = formatDate(Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7))
						+ " - " + formatDate(Util.getPreviousDay(getApplicationContext(), thisWeekStart, -1))
						+ getWeight(_weights);
				// After this, the point's date is at or after thisWeekStart unless the week was
				// found only by its weights.
				thisWeekStart = Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7);
			}
			else {
				// The current week holds the first point or a weight, so it is labelled from its
				// start to Today.
				weekText = formatDate(thisWeekStart) + " - Today"
						+ getWeight(weights);
			}
		}
		else {
			//keep going back a week until we find a week with some points
			boolean nextWeekFound = false;
			// With a point two steps back and no weights in between, the first pass steps
			// thisWeekStart back once and the second stops, so the text names the range below that
			// new start. thisWeekStart then ends two steps back from where it began.
			while (!nextWeekFound){
				if(prefs.getBoolean("trackWeights", false)){
					 weights = DBAdapter.getInstance(getApplicationContext()).getWeeksWeights(Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7),
							 													Util.getPreviousDay(getApplicationContext(), thisWeekStart, -1));
				}
				if (sins.get(i).getSinDate() < Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7) && (weights == null || weights.size() <= 0)){
					thisWeekStart = Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7);
				}
				else {
					nextWeekFound = true;
				}
			}
			ArrayList<Weight> _weights = weights; 
			if(prefs.getBoolean("trackWeights", false)){
				 _weights = DBAdapter.getInstance(getApplicationContext()).getWeeksWeights(Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7),
						 						Util.getPreviousDay(getApplicationContext(), thisWeekStart, -1));
			}
			weekText = formatDate(Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7))
					+ " - " + formatDate(Util.getPreviousDay(getApplicationContext(), thisWeekStart, -1))
					+ getWeight(_weights);
			thisWeekStart = Util.getPreviousDay(getApplicationContext(), thisWeekStart, -7);
		}
		
		//keep the weights of the found week for the rows that follow
		this.weights = weights;
		return weekText;
	}
}
