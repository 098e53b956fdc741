/*
 * Static store for settings and shared resources. init() opens the "HungryCaterpillar" preferences
 * and reads each stored value, using a default when none is stored. It also builds the 50-entry
 * list of unlocked levels and loads the sound effects. The store methods write and flush at once
 * and need init() to have run first, since storeHC is only assigned there.
 */
package com.solbenia.hungrycaterpillar.controlHungryCaterpillar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zalroNix.media.GameSound;

public class InitAll {
	/**
	 * Assigned in init(); before that, every store call would fail.
	 */
	private static Preferences storeHC;
	
	// True, when the game is played for the first time
	public static boolean playFirstTime;

	// Highscore
	public static int maxScore;
	
	public static boolean debugEnable; 
	
	// Volume for sound effects
	public static float soundEffectsValue;
				
	/**
	 * Read by HungryCaterpillar to decide whether ad reloading may start.
	 */
	public static boolean gtcAndPpAccepted;
	
	public static GameSound sound;
	
	/**
	 * Index i tells whether level i+1 is unlocked. The list always holds 50 entries, and only the
	 * first one defaults to true.
	 */
	public static List<Boolean> levelActive;
	
	/**
	 * Is set to true, when the info window "game cleared" was shown.
	 */
	public static boolean infoGameClearedShown;
	
	public static String globalLanguage;
	
	public static void init() {
		// Create preferences file 'storeHC' if file does not exist, otherwise read in file *
		storeHC = Gdx.app.getPreferences("HungryCaterpillar");
		
		sound = new GameSound();
		
		levelActive = new ArrayList<Boolean>();
		
		// Read stored values, otherwise use default values *
		globalLanguage = storeHC.getString("globalLanguage", null);
		// With no stored language, German is picked when the system locale is German; otherwise
		// the empty string is used.
		if(globalLanguage == null) {
			if(Locale.getDefault().getLanguage().equals("de")) {
				globalLanguage = "de";
			}
			else {
				globalLanguage = "";
			}
		}
		
		playFirstTime = storeHC.getBoolean("playFirstTime", true);		
		maxScore = storeHC.getInteger("maxScore", 0);
		debugEnable = storeHC.getBoolean("debugEnable", false);
		soundEffectsValue = storeHC.getFloat("soundEffectsValue", 25);
		infoGameClearedShown = storeHC.getBoolean("infoGameClearedShown", false);
		gtcAndPpAccepted = storeHC.getBoolean("gtcAndPpAccepted", false);
				
		// Only the first level is unlocked by default, so a new player can always start.
		levelActive.add(storeHC.getBoolean("levelActive0", true));
		for(int i=1; i<50; i++) {
			levelActive.add(storeHC.getBoolean("levelActive" + i, false));
		}
		
        // Each sound is registered under the key that playSound calls use.
        sound.addSound("buttonklick", "sound/buttonklick.mp3");
        sound.addSound("pickup", "sound/pickup.mp3");
        sound.addSound("gameOver", "sound/gameOver.mp3");
        sound.addSound("unlocked", "sound/unlocked.mp3");
	}

	
	public static void store(String name, boolean newValue) {
		storeHC.putBoolean(name, newValue);
		// Flushing after every put writes the value to storage at once.
		storeHC.flush();
	}
	
	public static void store(String name, float newValue) {
		storeHC.putFloat(name, newValue);
		storeHC.flush();
	}
	
	public static void store(String name, String newValue) {
		storeHC.putString(name, newValue);
		storeHC.flush();
	}
	
	/**
	 * Only a higher score is kept and stored. With maxScore at 120, a value of 90 changes nothing,
	 * while 150 replaces it.
	 */
	public static void storeMaxScore(int newValue) {
		if(newValue > maxScore) {
			maxScore = newValue;
			storeHC.putInteger("maxScore", newValue);
			storeHC.flush();
		}
	}

	public static void delete() {
		// Guards against calling delete() before init() has created the sound.
		if(sound != null) {
			sound.clean();
		}
	}
	
}
