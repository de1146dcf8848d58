/*
 * Runs a study screen where the player browses places on a map instead of playing a game. A
 * spinner of eleven categories picks the spot type names and the XML resource to read. loadSpots
 * builds the spots with translated names and hands them to the ClickGameView. The view reports
 * back through onSpotSelected, which fills in the name, helper, flag and coordinates, and through
 * onZoomLevelChanged, which lights the matching zoom indicator. selectedSpot is shared between the
 * tap callback and the info button and is cleared whenever the spot list is rebuilt; a banner ad
 * loads only while full-version features are locked.
 */
package com.talreren.mapmastercommon;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talreren.mapmastercommon.utils.FlagsUtil;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.views.ClickGameView;
import com.talreren.mapmasterfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import ui.SpotSelectListener;
import ui.ZoomChangeListener;

public class StudyModeActivity extends BaseGameActivity implements AdapterView.OnItemSelectedListener, ZoomChangeListener, SpotSelectListener {

    private TextView targetText;
    private TextView targetHelperText;
    private TextView longitudeText;
    private TextView latitudeText;
    private ImageView flagIcon;
    private ClickGameView gameView;
    private Spot selectedSpot;
    private Spinner spotTypeSpinner;
    private ImageView infoButton;
    /**
     * Set together with spotNames by onItemSelected and read by loadSpots; spots stays null until
     * the first load.
     */
    private int spotTypeXmlRes;
    private List<String> spotNames;
    private List<Spot> spots;
    private AdView adView;

    /**
     * Clears the shown spot first, since the old selection may not be in the new list. It then
     * builds spots from the chosen XML, translates each name for the map, and regenerates the
     * pre-zoomed map for the current map type before redrawing.
     */
    private void loadSpots() {
        resetSpotInfo();
        spots = getSpotGenerator().generateSpotsListForMultipleSpotType(getResources().getXml(spotTypeXmlRes), spotNames);
        for(Spot spot : spots){
            spot.setNameOnMap(getTranslation(spot.getName()));
        }
        gameView.setPreZoomedSpotsMap(getSpotGenerator().generatePreZoomedSpotsMap(GlobalGameUtils.getMapType(), spots));
        gameView.refreshSpots();
    }

    /**
     * Puts the panel back into its no-selection state: prompt text, empty helper, no flag, bare
     * coordinate labels and the info button in its off image, matching selectedSpot being null.
     */
    public void resetSpotInfo(){
        selectedSpot = null;
        targetText.setText(getString(R.string.click_location));
        targetHelperText.setText("");
        targetHelperText.setVisibility(View.VISIBLE);
        flagIcon.setImageBitmap(null);
        longitudeText.setText("Longitude: ");
        latitudeText.setText("Latitude: ");
        infoButton.setImageResource(R.drawable.mm_button_info_off);
    }

    /**
     * Called when an item in the dropdown menu is selected.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The labels compared below must match the ones added to the spinner in onCreate exactly.
        // A label with no branch leaves spotNames empty and keeps the previous XML resource.
        String selectedSpotType = parent.getItemAtPosition(position).toString();
        spotNames = new ArrayList<String>();
        if("Capitals".equals(selectedSpotType)){
            spotNames.add("capital");
            spotTypeXmlRes = R.xml.pinpointplaces;
        } else if("State capitals".equals(selectedSpotType)){
            spotNames.add("state_capital");
            spotTypeXmlRes = R.xml.pinpointplaces;
        } else if("Famous places".equals(selectedSpotType)){
            spotNames.add("famousspot");
            spotTypeXmlRes = R.xml.pinpointplaces;
        } else if("Mountains".equals(selectedSpotType)){
            spotNames.add("mountain");
            spotTypeXmlRes = R.xml.pinpointplaces;
        } else if("Large Cities".equals(selectedSpotType)){
            spotNames.add("largecity");
            spotTypeXmlRes = R.xml.pinpointplaces;
        } else if("Countries".equals(selectedSpotType)){
            // Countries is the only category that spans several type names, one per region, all
            // read from the same XML resource.
            spotNames.add("europe_country");
            spotNames.add("asia_country");
            spotNames.add("americas_country");
            spotNames.add("africa_country");
            spotNames.add("oceania_country");
            spotTypeXmlRes = R.xml.timeattackplaces;
        } else if("Rivers".equals(selectedSpotType)){
            spotNames.add("river");
            spotTypeXmlRes = R.xml.timeattackplaces;
        } else if("Lakes".equals(selectedSpotType)){
            spotNames.add("lake");
            spotTypeXmlRes = R.xml.timeattackplaces;
        } else if("Mountain Ranges".equals(selectedSpotType)){
            spotNames.add("range");
            spotTypeXmlRes = R.xml.timeattackplaces;
        } else if("Islands".equals(selectedSpotType)){
            spotNames.add("island");
            spotTypeXmlRes = R.xml.timeattackplaces;
        } else if("States".equals(selectedSpotType)){
            spotNames.add("us_state");
            spotTypeXmlRes = R.xml.timeattackplaces;
        }
        loadSpots();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
	protected void onStop() {
		// Releases the map view's resources while the screen is hidden.
		gameView.releaseResources();
		super.onStop();
	}

    public void openMoreInfoAboutSpot(View v){
        // selectedSpot is null until a spot is tapped, and again after every reset.
        viewMoreSpotInfo(selectedSpot);
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    @Override
    public void showPopUpMenu(View v) {
        super.showPopUpMenuMinimum(v);
    }

    /**
     * The pre-zoomed map depends on the map type, so it is rebuilt after toggling. Before the
     * first load spots is null, and only the type changes.
     */
    public void swithMapType(View v){
        if(gameView != null){
            gameView.toggleMapType();
            if(spots != null){
                gameView.setPreZoomedSpotsMap(getSpotGenerator().generatePreZoomedSpotsMap(GlobalGameUtils.getMapType(), spots));
            }
        }
    }

    public void toggleMapText(View v){
        if(gameView != null){
            gameView.toggleMapText();
        }
    }

    public void zoomIn(View v){
        if(gameView != null){
            gameView.zoomIn();
        }
    }

    public void zoomOut(View v){
        if(gameView != null){
            gameView.zoomOut();
        }
    }

    @Override
    public void onZoomLevelChanged(int gameZoomLevel, boolean givenZoomLevelVisible) {
        // Indicator views are found by name, studymode_zoomlevel_2 to studymode_zoomlevel_6; a
        // name with no id resolves to 0 and is skipped. For level 4, icon 4 turns active and icons
        // 2, 3, 5 and 6 turn inactive; a level outside 2 to 6 leaves all five inactive.
        for (int i = 2; i <= 6; i++) {
            int zoomIconResId = getResources().getIdentifier("studymode_zoomlevel_" + i, "id", getPackageName());
            if (zoomIconResId != 0) {
                ImageView zoomIcon = (ImageView) findViewById(zoomIconResId);
                if (i == gameZoomLevel) {
                    zoomIcon.setImageResource(R.drawable.mm_zoom_level_active);
                } else {
                    zoomIcon.setImageResource(R.drawable.mm_zoom_level_inactive);
                }
            }
        }
    }

    @Override
    public void onSpotSelected(Spot spot) {
        selectedSpot = spot;
        targetText.setText(getTranslation(spot.getName()));
        targetHelperText.setText(getTranslation(spot.getHelper()));
        targetHelperText.setVisibility(View.VISIBLE);
        // The flag lookup uses the helper when there is one, otherwise the spot's own name, and in
        // that case the helper line is hidden.
        String flagKeyStr = spot.getHelper();
        if (TextUtils.isEmpty(flagKeyStr)) {
            flagKeyStr = spot.getName();
            targetHelperText.setVisibility(View.GONE);
        }
        // check if there is a flag for the selected spot
        int flagResId = FlagsUtil.loadFlagResource(this,flagKeyStr);
        // A result of 0 means no flag was found: the flag is hidden and the helper line is shown
        // again, even when its text is empty.
        if(flagResId != 0){
            Bitmap flagBitmap = BitmapFactory.decodeResource(getResources(), flagResId);
            flagIcon.setImageBitmap(flagBitmap);
            flagIcon.setVisibility(View.VISIBLE);
        } else{
            targetHelperText.setVisibility(View.VISIBLE);
            flagIcon.setVisibility(View.GONE);
        }

        longitudeText.setText("Longitude: " + spot.getLongitude());
        latitudeText.setText("Latitude: " + spot.getLatitude());
        infoButton.setImageResource(R.drawable.mm_button_info_on);
    }

    /**
     * Reloads translations first so that the rebuilt spots get names in the new language.
     */
    @Override
    public void languageChanged() {
        loadTranslations();
        resetSpotInfo();
        loadSpots();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studymodegameviewlayout);

        // The ad view is looked up only when features are locked, so adView stays null otherwise,
        // which onDestroy checks for.
        if(GlobalGameUtils.isFullVersionFeaturesLocked()){
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        }


        // Translations are loaded before the spinner gets its listener, since loadSpots translates
        // every spot name.
        loadTranslations();

        targetText = (TextView) findViewById(R.id.studymode_target_textview);
        targetHelperText = (TextView) findViewById(R.id.studymode_target_textview_helper);
        longitudeText = (TextView) findViewById(R.id.studymode_longitude);
        latitudeText = (TextView) findViewById(R.id.studymode_latitude);
        flagIcon = (ImageView) findViewById(R.id.studymode_flag_icon);
        spotTypeSpinner = (Spinner) findViewById(R.id.study_mode_spottype_spinner);

        List<String> categories = new ArrayList<String>();
        categories.add("Capitals");
        categories.add("Countries");
        categories.add("State capitals");
        categories.add("States");
        categories.add("Famous places");
        categories.add("Mountains");
        categories.add("Large Cities");
        categories.add("Rivers");
        categories.add("Lakes");
        categories.add("Mountain Ranges");
        categories.add("Islands");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spotTypeSpinner.setAdapter(dataAdapter);

        infoButton = (ImageView) findViewById(R.id.studymode_info_button);

        // Each selection the spinner reports goes to onItemSelected, and from there to loadSpots.
        spotTypeSpinner.setOnItemSelectedListener(this);
        gameView = (ClickGameView) findViewById(R.id.studymode_gameview);
        // This activity listens to the map view both for zoom changes and for spot taps.
        gameView.setGameViewZoomLevelChangesListener(this);
        gameView.setClickGameViewListener(this);

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
