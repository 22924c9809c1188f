/*
 * Checks the add screen's link to an outside calculator app. A launch extra pre-fills the value,
 * and the calculator button appears only once that package is registered with Robolectric's
 * package manager. The button asks the app for a result, and a returned number delivered through
 * the shadow activity is copied into the value field.
 */
package com.valderel.pt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CalculatorTest extends AppTest {

	@Test
	public void launchFromCalculatorFillsTheValue() {
		// The LAUNCH_FROM_CALC int extra is shown as the value text, 7 as "7".
		Intent intent = new Intent(app, PointsAddActivity.class).putExtra("LAUNCH_FROM_CALC", 7);
		assertEquals("7", text(start(PointsAddActivity.class, intent), R.id.sin_value));
	}

	@Test
	public void calculatorButtonShowsOnlyWhenInstalledAndItsResultFillsTheValue() {
		assertEquals(View.GONE, start(PointsAddActivity.class).findViewById(R.id.calc_button).getVisibility());

		PackageInfo calculator = new PackageInfo();
		calculator.packageName = "com.fuppet.ptc";
		shadowOf(app.getPackageManager()).installPackage(calculator);
		PointsAddActivity add = start(PointsAddActivity.class);
		assertEquals(View.VISIBLE, add.findViewById(R.id.calc_button).getVisibility());
		click(add, R.id.calc_button);
		ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("com.fuppet.ptc/com.fuppet.ptc.MainActivity", asked.intent.getComponent().flattenToString());

		// A cancelled result leaves the value empty; only RESULT_OK carrying POINTS_CALC_RETURN
		// fills it.
		shadowOf(add).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertEquals("", text(add, R.id.sin_value));
		shadowOf(add).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("POINTS_CALC_RETURN", 4));
		assertEquals("4", text(add, R.id.sin_value));
	}
}
