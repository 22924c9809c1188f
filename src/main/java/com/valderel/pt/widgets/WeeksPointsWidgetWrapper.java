/*
 * Before the inherited table screen starts, puts this week's entries and the title "This Week's"
 * into the shared session, then runs the parent's onCreate.
 */
package com.valderel.pt.widgets;

import android.os.Bundle;

import com.valderel.pt.PointsSession;
import com.valderel.pt.PointsTableActivity;
import com.valderel.pt.Util;
import com.valderel.pt.db.DBAdapter;

public class WeeksPointsWidgetWrapper extends PointsTableActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PointsSession.getSession().setSelectedSins(
				DBAdapter.getInstance(getApplicationContext()).getThisWeeksSins(
						Util.getStartOfThisWeek(getApplicationContext())));
		PointsSession.getSession().setListTitle("This Week's");
		super.onCreate(savedInstanceState);
	}

}
