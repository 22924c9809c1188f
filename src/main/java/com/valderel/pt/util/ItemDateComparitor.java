/*
 * Orders items by the string form of their dates, descending, because item2's text is compared
 * against item1's.
 */
package com.valderel.pt.util;

import com.valderel.pt.Item;

import java.util.Comparator;

public class ItemDateComparitor implements Comparator<Item> {

    public int compare(Item item1, Item item2) {
        return String.valueOf(item2.getDate()).compareTo(String.valueOf(item1.getDate()));
    }
}
