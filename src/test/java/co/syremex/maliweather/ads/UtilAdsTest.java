/*
 * Checks the ad pacing kept by UtilAds in the application's preferences: a counter raised by
 * launches of WorldMeteoActivity and by menu actions, a random threshold from 5 to 13, and the
 * rule that an ad is due once the counter is above the threshold. Counter and threshold persist
 * between calls, so the order of init, incCounter and renew within a test decides every expected
 * value.
 */
package co.syremex.maliweather.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import co.syremex.maliweather.R;
import co.syremex.maliweather.activities.WorldMeteoActivity;
import co.syremex.maliweather.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Ad pacing. */
@RunWith(RobolectricTestRunner.class)
public class UtilAdsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void worldMenuActionsReachThresholdAndNoAdIsShown() {
		ActivityController<WorldMeteoActivity> controller = Robolectric.buildActivity(WorldMeteoActivity.class)
				.create().start().resume().visible();
		int threshold = UtilAds.adCounterThresold(context);
		assertTrue(threshold >= 5 && threshold <= 13);
		// Creating the activity counted once, so the counter is 1 here.
		assertEquals(1, UtilAds.adCounter(context));
		for (int i = 0; i < 13; i++) {
			shadowOf(controller.get()).clickMenuItem(R.id.preferences);
		}
		// 1 from the launch plus 13 menu clicks gives 14, above any threshold up to 13, so an ad
		// is due whatever threshold was drawn.
		assertEquals(14, UtilAds.adCounter(context));
		assertTrue(UtilAds.mustBeDisplayed(context));
		controller.pause().stop().destroy();

		// the due ad is never loaded, so none is shown and the pacing is not renewed
		Robolectric.buildActivity(WorldMeteoActivity.class).create().start().resume().pause().stop().destroy();
		// The second launch counts once more, from 14 to 15; since renew never ran, neither the
		// counter nor the threshold was reset.
		assertEquals(15, UtilAds.adCounter(context));
		assertEquals(threshold, UtilAds.adCounterThresold(context));
	}

	@Test
	public void adIsDueOnlyStrictlyAboveTheThreshold() {
		UtilAds.init(context);
		int threshold = UtilAds.adCounterThresold(context);
		UtilAds.incCounter(context);
		// A second init keeps the threshold and the counter already set, so init does not restart
		// pacing under way.
		UtilAds.init(context);
		assertEquals(threshold, UtilAds.adCounterThresold(context));
		assertEquals(1, UtilAds.adCounter(context));

		// With the threshold forced to 5, four increments from 1 reach 5, equal to the threshold
		// and not yet due; one more, to 6, makes it due, so the comparison is strictly greater.
		Util.saveInPreferences(context, UtilAds.AD_THRESOLD_KEY, 5);
		for (int i = 1; i < 5; i++) {
			UtilAds.incCounter(context);
		}
		assertEquals(5, UtilAds.adCounter(context));
		assertFalse(UtilAds.mustBeDisplayed(context));
		UtilAds.incCounter(context);
		assertTrue(UtilAds.mustBeDisplayed(context));

		UtilAds.renew(context);
		assertEquals(0, UtilAds.adCounter(context));
		assertFalse(UtilAds.mustBeDisplayed(context));

		// 2000 draws make both ends appear with near certainty, showing randomBetween includes
		// both 5 and 13; 14 slots make index 13 valid.
		boolean[] seen = new boolean[14];
		for (int i = 0; i < 2000; i++) {
			int value = UtilAds.randomBetween(UtilAds.AD_COUNTER_THRESOLD_MIN, UtilAds.AD_COUNTER_THRESOLD_MAX);
			assertTrue(value >= 5 && value <= 13);
			seen[value] = true;
		}
		assertTrue(seen[5] && seen[13]);
	}
}
