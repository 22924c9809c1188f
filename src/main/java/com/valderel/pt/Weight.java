/*
 * A recorded weight: an id, a value in tenths of the unit its type names, and a date kept through
 * the parent's setDate.
 */
package com.valderel.pt;

public class Weight extends Item {
	
	private int id;
	private int weightValue; // in tenths, in the units given by weightType
	/**
	 * Util.formatWeight reads any type other than WEIGHT_KILOS or WEIGHT_STONES_LBS as pounds.
	 */
	private String weightType;


	public Weight(int id, int weightValue, String weightType, int date) {
		this.id = id;
		this.weightValue = weightValue;
		this.weightType = weightType;
		super.setDate(date);
	
	}
	
	
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int id) {
		this.id = id;
	}
	
	public int getWeightValue() {
		return weightValue;
	}
	public void setWeightValue(int weightValue) {
		this.weightValue = weightValue;
	}
	public String getWeightType() {
		return weightType;
	}
	public void setWeightType(String weightType) {
		this.weightType = weightType;
	}


}
