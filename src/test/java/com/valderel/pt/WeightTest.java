/*
 * Drives the weight screen. Turning on trackWeights in the menu makes the home screen's lwback
 * button open it, and its step buttons change the shown weight. Saving inserts the day's weight
 * once and updates that record afterwards. The unit check boxes act as a single choice: each
 * converts the shown value and stores the chosen unit in the weight preference.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.widget.CheckBox;

import org.junit.Test;

public class WeightTest extends AppTest {

	@Test
	public void weightButtonOpensTheScreenWhichSavesThenUpdatesTheDay() {
		PointsManagementActivity home = start(PointsManagementActivity.class);
		click(home, R.id.menu_button);
		PointsMenuActivity menu = follow(home, PointsMenuActivity.class);
		((CheckBoxPreference) menu.findPreference("trackWeights")).setChecked(true);
		menu.onBackPressed();
		returnTo(home, menu);
		// With weights tracked this button opens the weight screen, not last week's table.
		click(home, R.id.lwback);
		WeightAddActivity weight = follow(home, WeightAddActivity.class);
		assertEquals("The Weight Screen", dialogTitle());
		assertEquals("88.0kgs", text(weight, R.id.weight_value));

		click(weight, R.id.weight_button_add);
		click(weight, R.id.weight_button_add);
		click(weight, R.id.weight_button_loss);
		// Two steps up and one down from the 88.0 default leave 88.1, so a kilo step is 0.1.
		assertEquals("88.1kgs", text(weight, R.id.weight_value));
		click(weight, R.id.add);
		assertEquals("Weight Added", toast());
		assertTrue(weight.isFinishing());

		weight = start(WeightAddActivity.class);
		click(weight, R.id.weight_button_add);
		click(weight, R.id.add);
		assertEquals("Weight Updated", toast());
		assertEquals(1, db.getAllWeights().size());
		Weight saved = db.getAllWeights().get(0);
		// 882 shows the new screen began from the saved 88.1 and went one step up, with the value
		// stored in tenths.
		assertEquals(882, saved.getWeightValue());
		assertEquals(PointsSession.WEIGHT_KILOS, saved.getWeightType());
		assertEquals(today, saved.getDate());
	}

	@Test
	public void unitBoxesConvertAndStepInTheirUnit() {
		WeightAddActivity weight = start(WeightAddActivity.class);
		CheckBox kilos = weight.findViewById(R.id.weight_kilos);
		CheckBox pounds = weight.findViewById(R.id.weight_pounds);
		CheckBox stones = weight.findViewById(R.id.weight_stones);
		assertTrue(kilos.isChecked());

		click(pounds);
		assertEquals("193.5lbs", text(weight, R.id.weight_value));
		assertTrue(pounds.isChecked() && !kilos.isChecked());
		click(weight, R.id.weight_button_add);
		// A pound step moves 0.5, so 193.5 becomes 194.0.
		assertEquals("194.0lbs", text(weight, R.id.weight_value));

		click(stones);
		// 194.0 lbs is 13 × 14 = 182 plus 12.0.
		assertEquals("13st 12.0lbs", text(weight, R.id.weight_value));
		// Clicking the box already chosen leaves it chosen.
		click(stones);
		assertTrue(stones.isChecked());

		click(kilos);
		assertEquals("88.0kgs", text(weight, R.id.weight_value));
		assertTrue(kilos.isChecked() && !stones.isChecked() && !pounds.isChecked());
		assertEquals(PointsSession.WEIGHT_KILOS, prefs.getString("weight", null));

		// A whole weight converts to a whole weight and back
		prefs.edit().putInt("weightValue", 800).commit();
		weight = start(WeightAddActivity.class);
		click(weight, R.id.weight_pounds);
		assertEquals("176.0lbs", text(weight, R.id.weight_value));
		click(weight, R.id.weight_kilos);
		assertEquals("80.0kgs", text(weight, R.id.weight_value));
	}
}
