package com.valderel.pt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valderel.pt.db.DBAdapter;
import com.valderel.pt.util.ItemDateComparitor;
import com.valderel.pt.util.PointsDescriptionComparitor;

import java.util.ArrayList;
import java.util.Collections;

/**
 * PointsLibraryActivity is the controller for Library handling
 * 
 * This is a sub-class of PointsActivity.  It acts in two ways but is used 
 * more when selected.  In this case it shows all points entered in the 
 * database and allows the selection of one to add.  
 * 
 * When in editing mode the ability to alter the items exists having been 
 * invoked via the Edit button 
 */
public class PointsLibraryActivity extends PointsActivity {
	
	/**
	 * Row views get this offset plus the point id, so 7 becomes 1000007. BELOW rules find the
	 * previous row by it, and it keeps row ids apart from description TextViews, which use the raw
	 * point id.
	 */
	private static final int ITEM_ID_BASE = 1000000;
	private ArrayList<Points> pointsLibrary = null;
	private boolean edit = false;
	private SharedPreferences prefs;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.points_library);
    
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.points_list);
		
		// Cleared on entry so a caller that reads the selection after this screen closes without a
		// tap sees null, not a pick left from an earlier visit.
		PointsSession.getSession().setPointsLibrarySelected(null);		
		
		RelativeLayout sortByDate = (RelativeLayout) findViewById(R.id.sort_by_date);
		sortByDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Resort
				SharedPreferences.Editor edit = prefs.edit();
				// false means sort by date, which is also the default when the key is missing.
				edit.putBoolean("libraryAZSort", false); 
				// commit writes synchronously, so the redraw below already reads the new sort
				// order.
				edit.commit();
    			        			
    			RelativeLayout layout = (RelativeLayout) findViewById(R.id.points_list);
    			// Views are re-added at fixed indices from 0 and reuse the same ids, so the old
    			// rows must go first.
    			layout.removeAllViews();
    			setPointsOnScreen(layout, true);	
			}
		});
				
		RelativeLayout sortByDesc = (RelativeLayout) findViewById(R.id.sort_by_desc);
		sortByDesc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Resort
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("libraryAZSort", true); 
				edit.commit();
				
    			RelativeLayout layout = (RelativeLayout) findViewById(R.id.points_list);
    			layout.removeAllViews();
    			setPointsOnScreen(layout, true);	
			}
		});
		
		RelativeLayout editButton = (RelativeLayout) findViewById(R.id.edit_library);
		editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setupScreenForEdit();
			}
		});
		
		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setupScreenForSelection();
			}
		});
		
		RelativeLayout addPointsButton = (RelativeLayout) findViewById(R.id.add_points);
		addPointsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No point is set to edit here, so the add screen treats this as a new library
				// point.
				PointsSession.getSession().setEditingLibraryPoint(true);
				Intent intent = new Intent(getApplicationContext(), PointsAddActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		// Opens in selection mode, so tapping a row picks it rather than editing it.
		setPointsOnScreen(layout, true);		
		setAds((RelativeLayout) findViewById(R.id.library_screen));
	}	
				
	/**
	 * Reloads from the database on every redraw, so edits and deletes made elsewhere show up. It
	 * also sets prefs, which the sort handlers need.
	 */
	private void retrievePointsLibrary() {		
		// Retrieve the points library from the database
		pointsLibrary = DBAdapter.getInstance(getApplicationContext()).getLibrary();		
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this); 
    			
		if (prefs.getBoolean("libraryAZSort", false)) {
			sortByDesc();
		} else {
			sortByDate();
		}		
	}
	
	/**
	 * Chains each row below the previous one by id. The first row has no rule and sits at the top.
	 */
	private void setPointsOnScreen(RelativeLayout layout, boolean setForSelect) {
		
		retrievePointsLibrary();
						
		if (pointsLibrary.size() > 0) {			
			for (int i = 0; i < pointsLibrary.size(); i++) {
				if (i == 0) {
					layout.addView(getPointsItem(pointsLibrary.get(i), 0, setForSelect), i);
				} else {
					layout.addView(getPointsItem(pointsLibrary.get(i), pointsLibrary.get(i-1).getId(), setForSelect), i);
					// Only after the last row is a 100 pixel filler placed below it. With a single
					// item this branch is never reached and no filler is added.
					if (i+1 == pointsLibrary.size()) {
						RelativeLayout fillerLayout = new RelativeLayout(getApplicationContext());
						RelativeLayout.LayoutParams itemparams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, 
								100);						
						if (i == 0) {
							itemparams.addRule(RelativeLayout.BELOW, ITEM_ID_BASE);
						} else {
							itemparams.addRule(RelativeLayout.BELOW, ITEM_ID_BASE + pointsLibrary.get(i).getId());
						}
						fillerLayout.setLayoutParams(itemparams);
						layout.addView(fillerLayout, i+1);
					}
				}
			}
		} else {
			// An empty library shows help text instead of rows.
			layout.addView(getLibraryDescription());
		}
	}
			
	/**
	 * getPointsItem handles the drawing of individual points for display
	 * 
	 * Will return individual points when requested by the presentation layer  
	 * 
	 * @param point -- the points item itself
	 * @param previousID -- the id of the previous points item, used to place this one below it
	 * @param select -- true means the points can be selected
	 * 					false means we are editing rather than selecting
	 * @return pointsItem -- the view for display
	 */
	private RelativeLayout getPointsItem(Points point, int previousID, boolean select) {
		
		RelativeLayout pointsItem = new RelativeLayout(getApplicationContext());
		// Matches the BELOW rule built from previousID for the next row.
		pointsItem.setId(ITEM_ID_BASE + point.getId());
		// Click handlers recover the point from this tag, not from the list, which is replaced on
		// each redraw.
		pointsItem.setTag(point);
		
		RelativeLayout.LayoutParams itemparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		itemparams.setMargins(5, 0, 5, 5);
		
		// 0 stands for "no previous row", so the first row gets no BELOW rule.
		if (previousID != 0) {
			itemparams.addRule(RelativeLayout.BELOW, ITEM_ID_BASE + previousID);
		}		
		pointsItem.setLayoutParams(itemparams);
		
		TextView description = new TextView(getApplicationContext());
		// Uses the raw point id. The row's own id carries the ITEM_ID_BASE offset.
		description.setId(point.getId());
		description.setText(point.getSinDescription());
		description.setTextSize(20);
		description.setTextColor(0xFFFFFFFF);
		description.setPadding(10, 0, 0, 0);
		RelativeLayout.LayoutParams descparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		descparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		description.setLayoutParams(descparams);
		pointsItem.addView(description);
		
		TextView value = new TextView(getApplicationContext());
		value.setText(String.valueOf(point.getSinValue()));
		value.setTextSize(20);
		value.setTextColor(0xFFFFFFFF);
		value.setPadding(0, 0, 10, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		value.setLayoutParams(params);
		pointsItem.addView(value);		
		
		if (select) {
			pointsItem.setBackgroundResource(R.drawable.button_selector);
			pointsItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The caller reads the chosen point from the session once this activity
					// finishes.
					PointsSession.getSession().setPointsLibrarySelected((Points)v.getTag());
					finish();
				}    		
	    	});
		} else {
			pointsItem.setBackgroundResource(R.drawable.button_selected_selector);
			pointsItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// In edit mode a tap opens the Edit/Delete dialog instead of choosing the
					// point.
					clickedEdit(v);
				}    		
	    	});
		}	
		
		return pointsItem;
	}
	
	private RelativeLayout getLibraryDescription() {
		
		RelativeLayout pointsItem = new RelativeLayout(getApplicationContext());
		pointsItem.setId(ITEM_ID_BASE);
		
		RelativeLayout.LayoutParams itemparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		itemparams.setMargins(5, 0, 5, 5);
		
		pointsItem.setLayoutParams(itemparams);
		
		TextView description = new TextView(getApplicationContext());
		description.setId(1000001);
		description.setText("As you start to enter items into the Plan Tracker each unique entry will be stored here.\n\nYou can then add items with only a couple of clicks.\n\nYou can also build up the Library Items before you use them by clicking the Edit button above.");
		description.setTextSize(20);
		description.setTextColor(0xFFFFFFFF);
		description.setPadding(10, 0, 0, 0);
		RelativeLayout.LayoutParams descparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		descparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		description.setLayoutParams(descparams);
		pointsItem.addView(description);	
		pointsItem.setBackgroundResource(R.drawable.button_selector);
		
		return pointsItem;
	}
	
	private void sortByDate() {
		Collections.sort(pointsLibrary, new ItemDateComparitor());
	}
	
	private void sortByDesc() {
		Collections.sort(pointsLibrary, new PointsDescriptionComparitor());
	}

	/**
	 * setupScreenForEdit initiates the edit mode of the class
	 * 
	 * It allows the points lists to be amended within the class to allow
	 * the user to edit the individual entries.  It also hides the sort 
	 * buttons while the user edits the library
	 */
	private void setupScreenForEdit() {
		RelativeLayout sortByDate = (RelativeLayout) findViewById(R.id.sort_by_date);
		// Sorting is hidden while editing. The sort handlers redraw in selection mode and would
		// leave edit mode.
		sortByDate.setVisibility(RelativeLayout.GONE);
				
		RelativeLayout sortByDesc = (RelativeLayout) findViewById(R.id.sort_by_desc);
		sortByDesc.setVisibility(RelativeLayout.GONE);
    			
		RelativeLayout editButton = (RelativeLayout) findViewById(R.id.edit_library);
		editButton.setVisibility(RelativeLayout.GONE);
    			
		RelativeLayout addButton = (RelativeLayout) findViewById(R.id.add_points);
		addButton.setVisibility(RelativeLayout.VISIBLE);
    			
		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.back);
		backButton.setVisibility(RelativeLayout.VISIBLE);	
									
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.points_list);
		layout.removeAllViews();
		
		setPointsOnScreen(layout, false);
	}
	
	/**
	 * setupScreenForSelection initiates the selection mode of the class
	 * 
	 * It leaves edit mode of the class to allow the sort of the items and 
	 * enable via the onClick method the item to be selected
	 */
	private void setupScreenForSelection() {
		RelativeLayout sortByDate = (RelativeLayout) findViewById(R.id.sort_by_date);
		sortByDate.setVisibility(RelativeLayout.VISIBLE);
				
		RelativeLayout sortByDesc = (RelativeLayout) findViewById(R.id.sort_by_desc);
		sortByDesc.setVisibility(RelativeLayout.VISIBLE);
    			
		RelativeLayout editButton = (RelativeLayout) findViewById(R.id.edit_library);
		editButton.setVisibility(RelativeLayout.VISIBLE);
    			
		RelativeLayout addButton = (RelativeLayout) findViewById(R.id.add_points);
		addButton.setVisibility(RelativeLayout.GONE);
    			
		RelativeLayout backButton = (RelativeLayout) findViewById(R.id.back);
		backButton.setVisibility(RelativeLayout.GONE);
									
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.points_list);
		layout.removeAllViews();
		
		setPointsOnScreen(layout, true);
	}
	
	/**
	 * clickedEdit is the controller for the purpose of selection and edit 
	 * 
	 * This method allows the selection of the point and invokes a popup to allow
	 * the individual point to be edited or deleted
	 * 
	 * @param v -- the clicked view, tagged with its points item
	 */
	private void clickedEdit(View v) {
				
		final Points selectedPoint = (Points) v.getTag();
				
		AlertDialog clickAlert = new AlertDialog.Builder(this).create();
		clickAlert.setTitle("Update Library Items?");
		clickAlert.setMessage("Do you want to Edit or Delete the below?\n\n" 
				+ selectedPoint.getSinDescription() + " - "
				+ selectedPoint.getSinValue()); 
		
		clickAlert.setButton("Edit", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				
				PointsSession.getSession().setPointsToEdit(selectedPoint);
				PointsSession.getSession().setEditingLibraryPoint(true);
				Intent intent = new Intent(getApplicationContext(), PointsAddActivity.class);
				startActivityForResult(intent, 0);
				
			}
			
		});

		clickAlert.setButton2("Delete", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				
				// Deletes by description, so every library entry with this description is
				// targeted, not just this row's id.
				if (DBAdapter.getInstance(getApplicationContext()).deleteLibraryPoint(selectedPoint.getSinDescription())) {
	    			Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
	    		} else {
	    			Toast.makeText(getApplicationContext(), "Unable to Delete", Toast.LENGTH_SHORT).show();
	    		}
				
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.points_list);
				layout.removeAllViews();
				
				// Redraws in edit mode whether or not the delete succeeded, so the user stays in
				// the edit screen.
				setPointsOnScreen(layout, false);
				
			}
			
		});
		
		clickAlert.setButton3("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				// Do nothing
			}
			
		});
		
		clickAlert.show();		
	}
	
	@Override
	protected void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
		
		super.onActivityResult(requestCode, resultCode, data);		
		// Clears the editing flags whatever the request or result code, so a cancelled add or edit
		// leaves no stale point in the session.
		PointsSession.getSession().setEditingLibraryPoint(false);
		PointsSession.getSession().setPointsToEdit(null);			
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.points_list);
		layout.removeAllViews();
		
		// Redraws in edit mode, because this screen launches PointsAddActivity only from its edit
		// controls.
		setPointsOnScreen(layout, false);
	}	

}
