/*
 * Orders Points alphabetically by description, ignoring case, since both descriptions are
 * lower-cased before String.compareTo.
 */
package com.valderel.pt.util;

import com.valderel.pt.Points;

import java.util.Comparator;

public class PointsDescriptionComparitor implements Comparator<Points> {


    public int compare(Points sina, Points sinb) {
        return sina.getSinDescription().toLowerCase()
        .compareTo(sinb.getSinDescription().toLowerCase());
    }

}
