/*
 * Process-wide holder for shared state: getSession creates one PointsSession on its first call and
 * returns that same object afterwards. Everything else is plain getters and setters over the
 * selected points and weight lists, a list title, a chosen library entry, the points or weight
 * entry being edited, an editing flag and a start date kept as an int. Nothing is persisted;
 * values last only as long as the static instance.
 */
package com.valderel.pt;

import java.util.ArrayList;

public class PointsSession {
	/**
	 * Title strings for lists.
	 */
	public static final String LAST_WEEK_TITLE = "Last Week's";
	public static final String WEEK_TITLE = "This Week's";
	public static final String ALL_TITLE = "All Recorded ";
	
	/**
	 * Weight unit keys, compared by value.
	 */
	public static final String WEIGHT_LBS = "WEIGHT_LBS";
	public static final String WEIGHT_KILOS = "WEIGHT_KILOS";
	public static final String WEIGHT_STONES_LBS = "WEIGHT_STONES_LBS";
	
	
	/**
	 * Set by the first getSession call and reused after that.
	 */
	private static PointsSession instance;
	private ArrayList<Points> selectedSins; 
	private ArrayList<Weight> selectedWeights;
	private Points pointsLibrarySelected;
	private String listTitle;
	private Points pointsToEdit;
	private Weight weightToEdit;
	private boolean editingLibraryPoint = false;
	/**
	 * Stays 0 until a caller sets it.
	 */
	private int thisWeeksStartDate = 0;
	
	public static PointsSession getSession() {
		if(instance == null) {
			instance = new PointsSession();
		}
		return instance;
	}

	public ArrayList<Points> getSelectedSins() {
		return selectedSins;
	}
	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show through
	 * getSelectedSins.
	 */
	public void setSelectedSins(ArrayList<Points> selectedSins) {
		this.selectedSins = selectedSins;
	}
	public Points getPointsLibrarySelected() {
		return pointsLibrarySelected;
	}
	public void setPointsLibrarySelected(Points pointsLibrarySelected) {
		this.pointsLibrarySelected = pointsLibrarySelected;
	}
	public String getListTitle() {
		return listTitle;
	}
	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}
	public int getThisWeeksStartDate() {
		return thisWeeksStartDate;
	}
	public void setThisWeeksStartDate(int thisWeeksStartDate) {
		this.thisWeeksStartDate = thisWeeksStartDate;
	}
	public Points getPointsToEdit() {
		return pointsToEdit;
	}
	public void setPointsToEdit(Points sinToEdit) {
		this.pointsToEdit = sinToEdit;
	}
	public Weight getWeightToEdit() {
		return weightToEdit;
	}
	public void setWeightToEdit(Weight weightToEdit) {
		this.weightToEdit = weightToEdit;
	}
	public boolean isEditingLibraryPoint() {
		return editingLibraryPoint;
	}
	/**
	 * Only a flag: nothing here ties it to pointsToEdit or pointsLibrarySelected.
	 */
	public void setEditingLibraryPoint(boolean edittingPoint) {
		this.editingLibraryPoint = edittingPoint;
	}
	public ArrayList<Weight> getSelectedWeights() {
		return selectedWeights;
	}
	public void setSelectedWeights(ArrayList<Weight> selectedWeights) {
		this.selectedWeights = selectedWeights;
	}
	
	
	
}
