package com.valderel.pt;

/**
 * Base class for anything stored against a date: Points and Weight. The date is an int in
 * yyyyMMdd form; subclasses keep their own id and override its accessors.
 */
public class Item {
	private int id;
	private int date;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
}
