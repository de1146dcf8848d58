package com.talreren.mapmastercommon.utils;

import android.content.res.XmlResourceParser;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class generates spots (pinpoints) from a list of all spots which are independent of the time attack and pinpoint challenges overall.
 *
 * Essentially we have the following levels of settings here when trying to define the challenge
 * Time attack / pinpoint
 * continent (e.g. Europe, Asia)
 * spot type (e.g. mountain)
 * defines the total number
 */
// WARNING: The values must be different in the PINPOINT_SPOT_COLLECTION_TYPES and PINPOINT_SPOT_TYPES
// otherwise generateSpotsForIds may generate incorrect spot IDs
@Keep
public class SpotGenerator {
    private Map<String, SpotsMetaData> allSpotsMetaData;
    private ArrayList<SpotsMetaData> currentGameSpotsMetaData;


    public static final String ATTRIBUTE_NAME_LAYOUT = "layout";
    public static final String ATTRIBUTE_NAME_ON_FLAG = "nof";
    public static final String ATTRIBUTE_INCLUDE_HELPER = "include";
    public static final String TAG_LATITUDE = "latitude";
    public static final String TAG_LONGITUDE = "longitude";
    public static final String TAG_HELPER = "helper";
    public static final String TAG_NAME = "name";

    public static final String PINPOINT_SPOT_TYPE_MOUNTAIN = "mountain";
    public static final String PINPOINT_SPOT_TYPE_LARGE_CITY = "largecity";
    public static final String PINPOINT_SPOT_TYPE_CAPITAL = "capital";
    public static final String PINPOINT_SPOT_TYPE_STATE_CAPITAL = "state_capital";
    public static final String PINPOINT_SPOT_TYPE_FAMOUS_SPOT = "famousspot";

    public static final ArrayList<String> PINPOINT_SPOT_COLLECTION_TYPES = new ArrayList<>(Arrays.asList("capitals", "state_capitals", "largecitys", "famousspots", "mountains"));
    public static final String[] PINPOINT_SPOT_TYPES = {PINPOINT_SPOT_TYPE_CAPITAL, PINPOINT_SPOT_TYPE_STATE_CAPITAL, PINPOINT_SPOT_TYPE_LARGE_CITY, PINPOINT_SPOT_TYPE_FAMOUS_SPOT, PINPOINT_SPOT_TYPE_MOUNTAIN};
    public static final String[] PINPOINT_SPOT_CONTINENTS = {"europe", "asia", "northamerica", "americas", "africa", "oceania", "global"};
    public static final String[] PINPOINT_CHALLENGES = {"europe_capital", "asia_capital", "northamerica_state_capital", "americas_capital", "africa_capital", "oceania_capital", "global_famousspot", "northamerica_largecity", "global_mountain"};

    public static final String EUROPE_CAPITAL_KEY = "europe_capital";
    public static final String ASIA_CAPITAL_KEY = "asia_capital";
    public static final String AMERICAS_CAPITAL_KEY = "americas_capital";
    public static final String AFRICA_CAPITAL_KEY = "africa_capital";
    public static final String NORTHAMERICA_STATE_CAPITAL_KEY = "northamerica_state_capital";
    public static final String OCEANIA_CAPITAL_KEY = "oceania_capital";
    public static final String GLOBAL_FAMOUS_SPOT_KEY = "global_famousspot";
    public static final String NORTHAMERICA_LARGECITY_KEY = "northamerica_largecity";
    public static final String GLOBAL_MOUNTAIN_KEY = "global_mountain";

    public static final String TIME_ATTACK_SPOT_TYPE_MOUNTAIN_RANGES = "range";
    public static final String TIME_ATTACK_SPOT_TYPE_LAKES = "lake";
    public static final String TIME_ATTACK_SPOT_TYPE_RIVERS = "river";
    public static final String TIME_ATTACK_SPOT_TYPE_ISLANDS = "island";
    public static final String TIME_ATTACK_SPOT_TYPE_US_STATE = "us_state";
    public static final String TIME_ATTACK_SPOT_TYPE_EUROPE_COUNTRY = "europe_country";
    public static final String TIME_ATTACK_SPOT_TYPE_ASIA_COUNTRY = "asia_country";
    public static final String TIME_ATTACK_SPOT_TYPE_AMERICAS_COUNTRY = "americas_country";
    public static final String TIME_ATTACK_SPOT_TYPE_AFRICA_COUNTRY = "africa_country";
    public static final String TIME_ATTACK_SPOT_TYPE_OCEANIA_COUNTRY = "oceania_country";

    public static final String[] TIME_ATTACK_SPOT_TYPES = {TIME_ATTACK_SPOT_TYPE_EUROPE_COUNTRY, TIME_ATTACK_SPOT_TYPE_ASIA_COUNTRY, TIME_ATTACK_SPOT_TYPE_US_STATE, TIME_ATTACK_SPOT_TYPE_AMERICAS_COUNTRY, TIME_ATTACK_SPOT_TYPE_AFRICA_COUNTRY, TIME_ATTACK_SPOT_TYPE_OCEANIA_COUNTRY, TIME_ATTACK_SPOT_TYPE_RIVERS, TIME_ATTACK_SPOT_TYPE_LAKES, TIME_ATTACK_SPOT_TYPE_ISLANDS, TIME_ATTACK_SPOT_TYPE_MOUNTAIN_RANGES};

    public static final String FLAGS_SPOT_TYPE_US_STATE = "flags_us_states";
    public static final String FLAGS_SPOT_TYPE_ASIA_COUNTRY = "flags_asia_country";
    public static final String FLAGS_SPOT_TYPE_WORLD = "flags_world";
    public static final String FLAGS_SPOT_TYPE_EUROPE_COUNTRY = "flags_europe_country";
    public static final String FLAGS_SPOT_TYPE_AFRICA_COUNTRY = "flags_africa_country";
    public static final String FLAGS_SPOT_TYPE_AMERICAS_COUNTRY = "flags_americas_country";
    public static final String FLAGS_SPOT_TYPE_OCEANIA_COUNTRY = "flags_oceania_country";

    public SpotGenerator() {
        allSpotsMetaData = new HashMap<>();
        // Each entry's last number is the count of spots of that type in the resource file. IDs
        // are drawn from 0 up to count-1, so the count must match the file.
        allSpotsMetaData.put(EUROPE_CAPITAL_KEY, new SpotsMetaData("europe", "capital",44));
        allSpotsMetaData.put(ASIA_CAPITAL_KEY, new SpotsMetaData("asia", "capital",48));
        allSpotsMetaData.put(NORTHAMERICA_STATE_CAPITAL_KEY, new SpotsMetaData("northamerica", "state_capital",50));
        allSpotsMetaData.put(AMERICAS_CAPITAL_KEY, new SpotsMetaData("americas", "capital",35));
        allSpotsMetaData.put(AFRICA_CAPITAL_KEY, new SpotsMetaData("africa", "capital",54));
        allSpotsMetaData.put(OCEANIA_CAPITAL_KEY, new SpotsMetaData("oceania", "capital",14));
        allSpotsMetaData.put(GLOBAL_FAMOUS_SPOT_KEY, new SpotsMetaData("global", "famousspot",48));
        allSpotsMetaData.put(NORTHAMERICA_LARGECITY_KEY, new SpotsMetaData("northamerica", "largecity",40));
        allSpotsMetaData.put(GLOBAL_MOUNTAIN_KEY, new SpotsMetaData("global", "mountain",18));
        currentGameSpotsMetaData = new ArrayList<>();
    }

    /**
     * used to add spots to include in the collection
     * @param key
     * - constructed from continent_spotType like europe_capital
     */
    public void addSpotsToInclude(String key) {
        SpotsMetaData spotsMetaData = allSpotsMetaData.get(key);
        if (spotsMetaData != null) {
            // Unknown keys are ignored. The same key added again is listed twice and gets more
            // weight when choosing collections.
            currentGameSpotsMetaData.add(spotsMetaData);
        }
    }

    /**
     * Adds spots to include in the game.
     * The key will be formed as continent_spotType
     * from all the PINPOINT_SPOT_CONTINENTS and all the PINPOINT_SPOT_TYPES.
     */
    public void addSpotsToInclude(Map<String, ?> map) {
        // get any continents we need to include spots for
        for (String continent : PINPOINT_SPOT_CONTINENTS) {
            for (String spotType : PINPOINT_SPOT_TYPES) {
                String key = continent + "_" + spotType;
                if (map.containsKey(key)) {
                    try {
                        // only include when the value is true
                        if ((Boolean) map.get(key)) {
                            SpotsMetaData spotsMetaData = allSpotsMetaData.get(key);
                            if (spotsMetaData != null) {
                                currentGameSpotsMetaData.add(spotsMetaData);
                            }
                        }
                    } catch (Exception e) {
                        /* Do nothing */
                    }
                }
            }
        }
    }

    public void clearSpotsToInclude() {
        currentGameSpotsMetaData.clear();
    }

    /**
     * generates spots from the files in the resource parser for a list of spot types
     */
    private List<Spot> generateSpotsListForMultipleSpotTypes(XmlResourceParser resourceParser, List<String> spotTypes) {
        List<Spot> spotsList = new ArrayList<>();
        try {
            int inDevice = resourceParser.getEventType();
            Spot spot = null;
            while (inDevice != XmlResourceParser.END_DOCUMENT) {
                switch (inDevice) {
                    case XmlResourceParser.START_DOCUMENT:
                        break;
                    case XmlResourceParser.START_TAG:
                        String name = resourceParser.getName();
                        // A new spot starts only at a tag named in spotTypes, and its fields are
                        // filled only while it is open. Tags outside any spot are ignored.
                        if (spotTypes.contains(name)) {
                            spot = new Spot();
                        } else {
                            // see whether we need to add this tag to our Spot
                            if (spot != null) {
                                if (name.equalsIgnoreCase(TAG_NAME)) {
                                    if (resourceParser.getAttributeValue(null, ATTRIBUTE_NAME_ON_FLAG) != null) {
                                        spot.setNameOnFlag(true);
                                    }
                                    if (resourceParser.getAttributeValue(null, ATTRIBUTE_NAME_LAYOUT) != null) {
                                        // valueOf throws IllegalArgumentException for an unknown
                                        // layout name, and only XmlPullParserException and
                                        // IOException are caught here.
                                        spot.setLayout(Spot.SpotLayout.valueOf(resourceParser.getAttributeValue(null, ATTRIBUTE_NAME_LAYOUT)));
                                    }
                                    spot.setName(resourceParser.nextText());
                                } else if (name.equalsIgnoreCase(TAG_LATITUDE)) {
                                    spot.setLatitude(resourceParser.nextText());
                                } else if (name.equalsIgnoreCase(TAG_LONGITUDE)) {
                                    spot.setLongitude(resourceParser.nextText());
                                } else if (name.equalsIgnoreCase(TAG_HELPER)) {
                                    if (resourceParser.getAttributeValue(null, ATTRIBUTE_INCLUDE_HELPER) != null) {
                                        spot.setIncludeHelper(true);
                                    }
                                    spot.setHelper(resourceParser.nextText());
                                }
                            }
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        String ended = resourceParser.getName();
                        // The spot is added when its own type tag closes, so a spot whose end tag
                        // never comes is dropped.
                        if (spotTypes.contains(ended)) {
                            if (spot != null) {
                                spotsList.add(spot);
                                spot = null;
                            }
                        }
                        break;
                }
                inDevice = resourceParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return spotsList;
    }


    /**
     * these are spots which are added to the pre-zoomed spots for later usage
     * @param spots - Spots which are zoomed to 3-6
     * @return a map where the key is the tile key built from currentSpot, tile x, tile y and zoom, and the value is the list of zoomed spots for this key
     */
    public Map<String, List<ZoomedSpot>> generatePreZoomedSpotsMap(String currentSpot, List<Spot> spots) {
        Map<String, List<ZoomedSpot>> result = new HashMap<>();
        for (Spot spot : spots) {
            ZoomedSpot latLngAt = new ZoomedSpot();
            // Every spot is projected once per zoom level 3 to 6 and filed under the tile it falls
            // in at that zoom. The same ZoomedSpot object therefore appears in up to four tile
            // lists.
            for (int zoom = 3; zoom <= 6; ++zoom) {
                TilePoint worldPoint = MercatorProjection.spotToTile(spot, zoom);
                latLngAt.putPointsForZoom(zoom, worldPoint);
                latLngAt.setHelper(spot.getHelper());
                latLngAt.setIncludeHelper(spot.isIncludeHelper());
                latLngAt.setLatitude(Double.toString(spot.getLatitude()));
                latLngAt.setLongitude(Double.toString(spot.getLongitude()));
                latLngAt.setName(spot.getName());
                latLngAt.setNameOnMap(spot.getNameOnMap());
                latLngAt.setLayout(spot.getLayout());
                String tile = MercatorProjection.tileKey(currentSpot, worldPoint.getX(), worldPoint.getY(), zoom);
                List<ZoomedSpot> tileSpots = result.get(tile);
                if (tileSpots == null) {
                    List<ZoomedSpot> list = new ArrayList<>();
                    list.add(latLngAt);
                    result.put(tile, list);
                }
                else {
                    tileSpots.add(latLngAt);
                }
            }
        }
        return result;
    }


    /**
     * @return list of spotIds of which to create the pinpoint challenge
     */
    protected ArrayList<String> generateRandomSpotIds(int totalNumber) {
        ArrayList<String> spotIds = new ArrayList<>();
        ArrayList<Integer> listOfSpotMetaDataIndexes = new ArrayList<>();
        Map<String, ArrayList<Integer>> map = new HashMap<>();
        int indexCount = 0;
        for (SpotsMetaData spotsMetaData : currentGameSpotsMetaData) {
            // create a list for each continent/spot type - this is all the individual spots for that continent/spot type
            ArrayList<Integer> list = new ArrayList<>();
            // One candidate index per spot, 0 to size-1, where size is the fixed count given in
            // the constructor's metadata.
            for (int j = 0 ; j < spotsMetaData.getSize(); j++) {
                list.add(j);
            }
            // Keyed by the metadata key, so adding the same collection twice gives two entries in
            // listOfSpotMetaDataIndexes that share one candidate list.
            map.put(spotsMetaData.getKey(), list);
            // list of indexes of the spots metadata in currentGameSpotsMetaData list
            // it tells us which of the initial spot collections (e.g. Europe capitals, Asia capitals) hold spots from which we can select further
            listOfSpotMetaDataIndexes.add(indexCount);
            indexCount++;
        }
        // question count
        for (int i = 1; i <= totalNumber; i++) {
            if (listOfSpotMetaDataIndexes.size() == 0) {
                break;
            }
            // select one continent/spot type from the list of metadata that we can select from
            // metadata holds the number of spots that we can choose from in a certain category
            // select a random one of them
            int indexSpotMetaData = 0;
            // nextInt is only called when there is a real choice; with a single collection index 0
            // is used.
            if (listOfSpotMetaDataIndexes.size() > 1) {
                indexSpotMetaData = new Random().nextInt(listOfSpotMetaDataIndexes.size());
            }
            // select the metadata so we then generate a spot ID
            SpotsMetaData selectedSpotsMetaData = currentGameSpotsMetaData.get(listOfSpotMetaDataIndexes.get(indexSpotMetaData));
            // select an actual spot from the full list available
            ArrayList<Integer> spotsToSelectFrom = map.get(selectedSpotsMetaData.getKey());
            int selectedSpotIndex = 0;
            selectedSpotIndex = new Random().nextInt(spotsToSelectFrom.size());// spotsToSelectFrom is the current list of indexes from which we can select
            int finalSpotIndex = spotsToSelectFrom.get(selectedSpotIndex); // this finds the actual index of the spot so we can populate the pinpoint with it
            spotsToSelectFrom.remove(selectedSpotIndex);
            // The map entry and every pool position of its collection (a key added twice has two)
            // are removed together, keeping the remaining pool positions pointing at non-empty lists.
            if (spotsToSelectFrom.size() == 0) {
                map.remove(selectedSpotsMetaData.getKey());
                for (int k = listOfSpotMetaDataIndexes.size() - 1; k >= 0; k--) {
                    if (currentGameSpotsMetaData.get(listOfSpotMetaDataIndexes.get(k)).getKey().equals(selectedSpotsMetaData.getKey())) {
                        listOfSpotMetaDataIndexes.remove(k);
                    }
                }
            }
            // construct the spot ID from the spots metadata (e.g. europe_capital) and the final spot index
            spotIds.add(selectedSpotsMetaData.getContinent() + "_" + selectedSpotsMetaData.getSpotType() + "_" + finalSpotIndex); //europe_capital_2
        }
        return spotIds;
    }

    /**
     * Generates the requested number of spots from randomly chosen spot IDs
     * @param resourceParser - resource file to read spots from
     * @param totalNumber - the number of spots to generate
     * @return the generated spots
     */
    public List<Spot> generateRandomSpots(XmlResourceParser resourceParser, int totalNumber) {
        ArrayList<String> spotIds = generateRandomSpotIds(totalNumber);
        return generateSpotsForIds(resourceParser, totalNumber, spotIds);
    }

    /**
     * @param resourceParser - resource file to read spots from
     * @param totalNumber - the number of pinpoints for the challenge requested by user
     * @param spotIds - the spots to select based on the ID
     * @return list of generated spots
     */
    protected List<Spot> generateSpotsForIds(XmlResourceParser resourceParser, int totalNumber, ArrayList<String> spotIds) {
        List<Spot> chosenSpots = new ArrayList<>();
        ArrayList<String> continents = new ArrayList<>();
        ArrayList<String> spotsTypes = new ArrayList<>();
        for (SpotsMetaData spotsMetaData : currentGameSpotsMetaData) {
            continents.add(spotsMetaData.getContinent());
            spotsTypes.add(spotsMetaData.getSpotType());
        }
        try {
            boolean addToResult = false;
            String identifier = "";
            String currentContinent = null;
            Spot spot = null;
            int indexContinent = -1;
            int inDevice = resourceParser.getEventType();
            // The loop stops as soon as totalNumber spots are collected, so later spots in the
            // file are never read; addToResult is the stop flag, not a result.
            while (inDevice != XmlResourceParser.END_DOCUMENT && !addToResult) {
                switch (inDevice) {
                    case XmlResourceParser.START_DOCUMENT:
                        break;
                    case XmlResourceParser.START_TAG:
                        String startTag = resourceParser.getName();
                        if (continents.contains(startTag)) { // e.g. europe, asia
                            currentContinent = startTag;
                        } else if (spotsTypes.contains(startTag)) { // e.g. capital, mountain
                            if (currentContinent != null) {
                                // The index counts spot elements of the current type in file order
                                // within the current continent, starting at 0. It must match the
                                // 0-based indexes drawn in generateRandomSpotIds, e.g. the third
                                // capital under europe becomes europe_capital_2.
                                indexContinent++;
                                identifier = currentContinent + "_" + startTag + "_" + indexContinent; //e.g. europe_capital_2
                            }
                        }
                        // identifier keeps its last value until the enclosing spot element ends,
                        // so child tags (name, latitude, longitude, helper) are matched against
                        // spotIds through it. After an end tag it is null, and contains(null) is
                        // false for these IDs.
                        if (spotIds.contains(identifier)) {
                            // create the spot if needed as we need to keep adding to it
                            if (spot == null) {
                                spot = new Spot();
                            }
                            if (startTag.equalsIgnoreCase(TAG_NAME)) {
                                if (resourceParser.getAttributeValue(null, ATTRIBUTE_NAME_LAYOUT) != null) {
                                    spot.setLayout(Spot.SpotLayout.valueOf(resourceParser.getAttributeValue(null, ATTRIBUTE_NAME_LAYOUT)));
                                }
                                spot.setName(resourceParser.nextText());
                            } else if (startTag.equalsIgnoreCase(TAG_LATITUDE)) {
                                spot.setLatitude(resourceParser.nextText());
                            } else if (startTag.equalsIgnoreCase(TAG_LONGITUDE)) {
                                spot.setLongitude(resourceParser.nextText());
                            } else if (startTag.equalsIgnoreCase(TAG_HELPER)) {
                                if (resourceParser.getAttributeValue(null, ATTRIBUTE_INCLUDE_HELPER) != null) {
                                    spot.setIncludeHelper(true);
                                }
                                spot.setHelper(resourceParser.nextText());
                            }
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        String endTag = resourceParser.getName();
                        // Leaving a continent clears both the continent and the counter, so spot
                        // tags outside any continent build no identifier.
                        if (continents.contains(endTag)) {
                            currentContinent = null;
                            indexContinent = -1;
                        } else if (spotsTypes.contains(endTag)) {
                            // previous spot has ended so we add it to our list
                            if (spot != null) {
                                chosenSpots.add(spot);
                                spot = null;
                            }
                            identifier = null;
                        } else if (PINPOINT_SPOT_COLLECTION_TYPES.contains(endTag)) {
                            indexContinent = -1;
                        }
                        // stop once necessary number of elements have been collected
                        if (chosenSpots.size() == totalNumber) {
                            addToResult = true;
                        }
                        break;
                }
                inDevice = resourceParser.next();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // If not enough spots were found, repeat randomly chosen ones until the requested number is
        // reached; with none found there is nothing to repeat and the list stays empty.
        if (chosenSpots.size() < totalNumber) {
            while (chosenSpots.size() < totalNumber && !chosenSpots.isEmpty()) {
                chosenSpots.add(chosenSpots.get(new Random().nextInt(chosenSpots.size())));
            }
        }

        // Shuffling hides the file order in which spots were collected.
        Collections.shuffle(chosenSpots);
        return chosenSpots;
    }

    public List<Spot> generateSpotsListForMultipleSpotType(XmlResourceParser resourceParser, List<String> spotTypes) {
        return generateSpotsListForMultipleSpotTypes(resourceParser, spotTypes);
    }

    public List<Spot> generateSpotsListForOneSpotType(XmlResourceParser resourceParser, String spotType) {
        ArrayList<String> spotTypes = new ArrayList<>();
        spotTypes.add(spotType);
        return generateSpotsListForMultipleSpotTypes(resourceParser, spotTypes);
    }

    /**
     * Generate spots from the time attack spot types enabled in the prefs
     * @param resourceParser - resource file to read from
     * @param map - prefs
     * @return List of spots from which the number needed to complete the challenge will be chosen
     */
    public List<Spot> generateSpotsListFromPrefs(XmlResourceParser resourceParser, Map<String, ?> map) {
        ArrayList<String> spotTypes = new ArrayList<>();
        for (String spotType : TIME_ATTACK_SPOT_TYPES) {
            if (map.containsKey(spotType)) {
                try {
                    if ((Boolean) map.get(spotType)) {
                        spotTypes.add(spotType);
                    }
                } catch (Exception e) {
                /* Do nothing */
                }
            }
        }
        return generateSpotsListForMultipleSpotTypes(resourceParser, spotTypes);
    }

    public Map<String, SpotsMetaData> getAllSpotsMetaData() {
        return allSpotsMetaData;
    }

    protected void setAllSpotsMetaData(Map<String, SpotsMetaData> map) {
        this.allSpotsMetaData = map;
    }

    protected ArrayList<SpotsMetaData> getCurrentGameSpotsMetaData() {
        return currentGameSpotsMetaData;
    }

    public String getRandomTimeAttackChallenge() {
        List<String> allChallenges = new ArrayList<>(Arrays.asList(TIME_ATTACK_SPOT_TYPES));
        // Shuffling a copy leaves the shared constant array untouched.
        Collections.shuffle(allChallenges);
        return allChallenges.get(0);
    }

    public List<String> getTwoRandomPinpointChallenges() {
        List<String> allChallenges = new ArrayList<>(Arrays.asList(PINPOINT_CHALLENGES));
        Collections.shuffle(allChallenges);
        // subList returns the two challenges as a view backed by the shuffled list.
        return allChallenges.subList(0, 2);
    }
}
