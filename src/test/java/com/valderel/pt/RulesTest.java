/*
 * Checks Util's rules directly: where a week starts for each chosen start day, day arithmetic
 * across month and year ends, totals held as whole tenths, bonus used over a daily limit, and
 * weight and date formatting. Only the date format needs a running screen, since formatDate
 * belongs to the activity.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/** The rules the screens rest on: weeks, tenths, bonus, weights and dates. */
public class RulesTest extends AppTest {

	@Test
	public void weekStartsOnTheChosenDay() {
		// Wednesday 16 December 2026
		String[][] cases = {{"Sunday", "20261213"}, {"Monday", "20261214"}, {"Wednesday", "20261216"},
				{"Thursday", "20261210"}, {"Saturday", "20261212"}};
		for (String[] c : cases) {
			prefs.edit().putString("startOfSinsWeek", c[0]).commit();
			assertEquals(c[0], Integer.parseInt(c[1]), Util.getStartOfGivenWeek(new GregorianCalendar(2026, 11, 16), app));
		}
		assertEquals(20261130, Util.getPreviousDay(app, 20261201, -1));
		// Adding six days to 27 December crosses into the next year, giving 2 January.
		assertEquals(20270102, Util.getPreviousDay(app, 20261227, 6));
		prefs.edit().putString("startOfSinsWeek", "Monday").commit();
		// The string form takes any date in the week; 13 December 2026 is a Sunday, so a Monday
		// start gives 7 December.
		assertEquals(20261207, Util.getStartOfAWeek(app, "20261213"));
	}

	@Test
	public void pointsAddUpInTenths() {
		List<Points> points = new ArrayList<>();
		for (double value : new double[] {0.1, 0.2, 12.0, -1.5}) {
			points.add(new Points(0, value, "", today));
		}
		// Values add up as tenths: 1 + 2 + 120 - 15 = 108, shown as 10.8.
		assertEquals(108, Util.getPointsTotal(new ArrayList<>(points)));
		assertEquals("10.8", Util.getPointsTotalText(new ArrayList<>(points)));
		assertEquals("0", Util.convertIntPointsToString(0));
		// A whole number of points drops the decimal, 30 tenths giving "3", while 9 tenths keeps
		// it as "0.9".
		assertEquals("3", Util.convertIntPointsToString(30));
		assertEquals("0.9", Util.formatIntToDecimalPlaceString(9));
		// Remaining is the limit less the total: 12 - 10.8 = 1.2 and 11 - 10.8 = 0.2.
		assertEquals("1.2", Util.getDaysPointsRemaining(new ArrayList<>(points), 12));
		assertEquals("0.2", Util.getDaysPointsRemaining(new ArrayList<>(points), 11));
	}

	@Test
	public void bonusUsedIsEachDaysExcessOverTheDailyLimit() {
		weekStartedSixDaysAgo();
		db.insertSin(today, 3.0, "a", app);
		db.insertSin(today, 2.5, "b", app);
		db.insertSin(daysAgo(1), 4.0, "c", app);
		db.insertSin(daysAgo(2), 6.5, "d", app);
		db.insertSin(daysAgo(9), 9.0, "last week", app);
		// Over 5.0 a day: 0.5 today, none yesterday, 1.5 the day before
		assertEquals(20, Util.getBonusPointsUsedThisWeek(app, 50));
		assertEquals(0, Util.getBonusPointsUsedThisWeek(app, 70));
	}

	@Test
	public void weightsShowInTheirUnitAndDatesInTheChosenFormat() {
		assertEquals("79.3kgs", Util.formatWeight("793", PointsSession.WEIGHT_KILOS));
		assertEquals("79.3lbs", Util.formatWeight("793", PointsSession.WEIGHT_LBS));
		// 793 tenths of a pound is 79.3 lbs, which is 5 stone (70 lbs) and 9.3 lbs over.
		assertEquals("5st 9.3lbs", Util.formatWeight("793", PointsSession.WEIGHT_STONES_LBS));

		PointsActivity screen = start(PointsManagementActivity.class);
		// The default format puts the day first; the US format swaps day and month.
		assertEquals("05/01/2026", screen.formatDate(20260105));
		prefs.edit().putString("dateFormat", app.getString(R.string.date_format_us)).commit();
		assertEquals("01/05/2026", screen.formatDate(20260105));
	}
}
