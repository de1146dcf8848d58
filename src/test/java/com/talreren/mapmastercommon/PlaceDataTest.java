/*
 * Checks the place data the games draw from, read through SpotGenerator from the pinpointplaces
 * and timeattackplaces XML resources, and the flag and translation lookups keyed by place name.
 * SpotGenerator keeps state: addSpotsToInclude adds collections, generateRandomSpots draws from
 * what was added, and clearSpotsToInclude empties it again. So each check builds a new generator
 * wherever it needs a clean one.
 */
package com.talreren.mapmastercommon;

import android.content.res.Resources;

import com.talreren.mapmastercommon.utils.FlagsUtil;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotGenerator;
import com.talreren.mapmasterfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaceDataTest {

	private final Resources resources = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void everyPinpointChallengeYieldsItsFullCountOfDistinctPlaces() {
		for (String challenge : SpotGenerator.PINPOINT_CHALLENGES) {
			// A new generator per challenge, so only that challenge's places are drawn.
			SpotGenerator generator = new SpotGenerator();
			int count = generator.getAllSpotsMetaData().get(challenge).getSize();
			generator.addSpotsToInclude(challenge);
			// The request asks for exactly the size the metadata gives. Getting that many distinct
			// spots back means the file holds the full count for the challenge.
			List<Spot> spots = generator.generateRandomSpots(resources.getXml(R.xml.pinpointplaces), count);
			assertEquals(challenge, count, new HashSet<>(spots).size());
			for (Spot spot : spots) {
				assertTrue(challenge + " " + spot, spot.getHelper() != null && spot.getLatitude() != 0);
			}
		}
	}

	@Test
	public void aCollectionAddedTwiceRunsOutWithoutFailingAndNoCollectionGivesNoPlaces() {
		SpotGenerator generator = new SpotGenerator();
		generator.addSpotsToInclude("oceania_capital");
		generator.addSpotsToInclude("oceania_capital");
		// Oceania has 14 capitals; the 15th place repeats one of them.
		List<Spot> spots = generator.generateRandomSpots(resources.getXml(R.xml.pinpointplaces), 15);
		assertEquals(15, spots.size());
		assertEquals(14, new HashSet<>(spots).size());

		generator.clearSpotsToInclude();
		// With no collection added, a request for five yields an empty list rather than an error.
		assertEquals(0, generator.generateRandomSpots(resources.getXml(R.xml.pinpointplaces), 5).size());
	}

	@Test
	public void everyTimeAttackCategoryHoldsEnoughPlacesForEveryLevel() {
		SpotGenerator generator = new SpotGenerator();
		for (String category : SpotGenerator.TIME_ATTACK_SPOT_TYPES) {
			int size = generator.generateSpotsListForOneSpotType(resources.getXml(R.xml.timeattackplaces), category).size();
			// The game puts 10 to 25 of them on the map: 12 at level 1 when there are fewer than 15.
			assertTrue(category + " has " + size, size >= 12);
		}
	}

	@Test
	public void everyPlaceOfTheFlagsGamesHasItsFlag() {
		SpotGenerator generator = new SpotGenerator();
		// The six categories the flag games use. The expected total below is the sum of their
		// sizes, 245.
		List<String> categories = Arrays.asList("europe_country", "asia_country", "americas_country", "africa_country", "oceania_country", "us_state");
		List<Spot> places = generator.generateSpotsListForMultipleSpotType(resources.getXml(R.xml.timeattackplaces), categories);
		assertEquals(44 + 48 + 35 + 54 + 14 + 50, places.size());
		for (Spot place : places) {
			int flag = FlagsUtil.loadFlagResource(RuntimeEnvironment.getApplication(), place.getName());
			int shown = FlagsUtil.loadFlagResourceRemoveNameOnFlags(RuntimeEnvironment.getApplication(), place.getName(), place.isNameOnFlag());
			assertNotEquals(place.getName(), 0, flag);
			assertNotEquals(place.getName(), 0, shown);
			// A place with its name drawn on the flag must map to a different shown drawable than
			// its plain flag. One without must map to the same drawable.
			assertEquals(place.getName(), place.isNameOnFlag(), flag != shown);
		}
	}

	@Test
	public void aTranslationFileLoadsAndTranslatesPlaceNames() {
		GlobalGameUtils.setInGameLanguageCode(GlobalGameUtils.GERMAN_LANGUAGE_CODE);
		BaseGameActivity activity = Robolectric.buildActivity(MultiplayerSetupStartActivity.class).setup().get();
		// loadTranslations reports true when a translation file was loaded. A name missing from
		// it, such as Atlantis, comes back unchanged.
		assertTrue(activity.loadTranslations());
		assertEquals("Deutschland", activity.getTranslation("Germany"));
		assertEquals("Atlantis", activity.getTranslation("Atlantis"));

		// With the default language code, nothing is loaded and every name comes back as given.
		// This also puts the global language setting back.
		GlobalGameUtils.setInGameLanguageCode(GlobalGameUtils.DEFAULT_LANGUAGE_CODE);
		assertTrue(!activity.loadTranslations());
		assertEquals("Germany", activity.getTranslation("Germany"));
	}
}
