package com.valderel.pt;

/**
 * Object class that encapsulates Points data.  Because a 'sin' is an Item; the Points extends
 * the Item class.
 *
 */
public class Points extends Item {
    /**
     * Only the id, value and description are held here. The date is stored through Item's setDate
     * and getDate, so getSinDate and the inherited getDate always return the same value.
     */
    private int id;
    private double sinValue;
    private String sinDescription;

    /**
     * Class constructor
     * @param id The ID of the Points
     * @param sinValue The sin value of the Points
     * @param sinDescription The sin description
     * @param sinDate The sin date
     */
    public Points(int id, double sinValue, String sinDescription, int sinDate){
        this.id = id;
        this.sinValue = sinValue;
        this.sinDescription = sinDescription;
        // The date goes through Item rather than a field of this class. Callers build it as an
        // eight-digit yyyyMMdd int, which the substring parsing in the activities depends on.
        super.setDate(sinDate);
    }

    /**
     * Method to get the ID of the sin
     * @return sin ID
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * Method to set the Id of the sin
     * @param id
     */
    @Override
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Method to get the sin value; the Points of the sin
     * @return Points
     */
    public double getSinValue() {
        return sinValue;
    }

    /**
     * Method to set the Points of the Points within this object
     * @param sinValue Points of the sin
     */
    public void setSinValue(double sinValue) {
        this.sinValue = sinValue;
    }

    /**
     * Method to get the sin description
     * @return Sin Description
     */
    public String getSinDescription() {
        return sinDescription;
    }

    /**
     * Method to set sin description
     * @param sinDescription
     */
    public void setSinDescription(String sinDescription) {
        this.sinDescription = sinDescription;
    }

    /**
     * Method to get the date of the Points within this object
     * @return sin date
     */
    public int getSinDate() {
        return super.getDate();
    }

    /**
     * Method to set the date of the sin within this object
     * @param sinDate Date to set
     */
    public void setSinDate(int sinDate) {
        super.setDate(sinDate);
    }
}
