/*
 * An activity subclass that adds nothing to AllPointsTableActivity; the four-by-one widget's all
 * button launches it by class.
 */
package com.valderel.pt.widgets;

import android.os.Bundle;

import com.valderel.pt.AllPointsTableActivity;

public class AllPointsWidgetWrapper extends AllPointsTableActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
