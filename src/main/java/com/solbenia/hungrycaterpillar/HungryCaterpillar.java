/*
 * Entry point of the libGDX application. The constructor receives the platform services (play
 * services, ads, acceptance message, control) and stores them in static fields, so other classes
 * can reach them through this class. create() loads the stored settings and language, builds the
 * three screens once, starts the services and shows the main menu. After that, exactly one screen
 * is active: the start methods stop the current one and activate the next, and render() updates
 * only the active screen. render() also keeps retrying to load the ad every frame.
 */
package com.solbenia.hungrycaterpillar;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.InitAll;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.LevelSelect;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.MainMenu;
import com.solbenia.hungrycaterpillar.play.PlayGame;

import zalroNix.control.GameControl;
import zalroNix.helper.Level_If;

public class HungryCaterpillar extends ApplicationAdapter {

	public static enum Env {
		DESKTOP,
		ANDROID
	}

	/**
	 * Mit dem globalen Faktor um sich auf eine Zeichnungsgröße als Bezugsgröße zu beziehen und nicht auf den Bildschirm.
	 */
    public float globalZoomFactor;

    public static Env globalEnvironment;
    
	/**
	 * Stays null until create() calls startLevelMainMenu, so the start methods and render() check
	 * for null before using it.
	 */
	private Level_If activeLevel = null;
	
	/**
	 * The levels are created once in create() and reused when switching.
	 */
	public static MainMenu localMainMenu;
	public LevelSelect localSelectLevel;
	public static PlayGame localPlayGame;

	public static PlayServices globalPlayService;
	public static AdMob globalAdMob;
	public static AcceptMessage globalAcMessage;
    public static Control globalControl;


	/**
	 * The static fields are overwritten by each new instance; globalZoomFactor is the only
	 * per-instance value.
	 */
	public HungryCaterpillar(PlayServices playControl, AdMob adMob, AcceptMessage acMessage, Control control, Env environment) {
		globalPlayService = playControl;
		globalAdMob = adMob;
		globalZoomFactor = 700;
		globalAcMessage = acMessage;
		globalEnvironment = environment;
        globalControl = control;
	}

	public void startLevelMainMenu() {
		// On the first switch nothing is active yet, so there is nothing to stop.
		if(activeLevel != null) {
			activeLevel.stopLevel();
		}
		activeLevel = localMainMenu;
		activeLevel.activateLevel();
	}
	
	public void startLevelSelectLevel() {
		if(activeLevel != null) {
			activeLevel.stopLevel();
		}
		activeLevel = localSelectLevel;
		activeLevel.activateLevel();
	}

	public void startLevelPlayGame(int level, String bgImage) {
		if(activeLevel != null) {
			activeLevel.stopLevel();
		}
		activeLevel = localPlayGame;
		// The level number and background image reach the game screen through the varargs of
		// activateLevel.
		activeLevel.activateLevel(level, bgImage);
	}
	
	/**
	 * Collects the time since the last debug refresh, so the label is rewritten only about every
	 * two seconds instead of every frame.
	 */
	private float timeoutTimeDebug = 0;
	
	public void setDebugText(Label debug) {
		timeoutTimeDebug += Gdx.graphics.getDeltaTime();
		if(timeoutTimeDebug > 2) {
			timeoutTimeDebug = 0;

			// Heap values arrive in bytes and are divided by 1048576 to give MB, for example
			// 52428800 bytes gives "50.0".
			String JavaHeap = Float.toString(Gdx.app.getJavaHeap()/1048576.0f);
			String NativeHeap = Float.toString(Gdx.app.getNativeHeap()/1048576.0f);
			
			debug.setText(Gdx.graphics.getFramesPerSecond() + " FPS" +
		        	  "\nJHeap = " + JavaHeap +
		        	  " MB" +
		        	  "\nNHeap = " + NativeHeap +
		        	  " MB" +
		        	  "\n");
		}
	}
		
	@Override
	public void create () {
		// Load shared preferences, sounds, etc. and init multilanguage
		InitAll.init();
        // Must run after InitAll.init(), because globalLanguage is only set there.
        GameControl.initMultiLanguage("language/MyBundle", InitAll.globalLanguage);

		// The main menu is created first, because the level selection uses its buttons.
		localMainMenu = new MainMenu(this);
		// LevelSelect copies the bounds of localMainMenu.buttonSettings, so it can only be built
		// after localMainMenu is assigned.
		localSelectLevel = new LevelSelect(this);
		localPlayGame = new PlayGame(this);

		globalPlayService.startPlayServices();
		globalAdMob.initAd();

		// Passing false shows the message only while it has not been accepted yet.
		globalAcMessage.initAcceptMessage(false);

		startLevelMainMenu();
	}


	/**
	 * When the ad is not ready, load again *
	 */
	private float timeoutTimeReconnectToAdMobOnError = 0;

	/**
	 * Does nothing until the terms are accepted. While the ad is not ready, it adds up frame time
	 * and calls loadAd each time more than 10 seconds have gathered, then starts counting from
	 * zero again.
	 */
	private void reconnectToAdMobOnError() {
		if(InitAll.gtcAndPpAccepted) {
			if(globalAdMob.isAdReady() != 0) {
				timeoutTimeReconnectToAdMobOnError += Gdx.graphics.getDeltaTime();
				if (timeoutTimeReconnectToAdMobOnError > 10) {
					timeoutTimeReconnectToAdMobOnError = 0;
					globalAdMob.loadAd();
				}
			}
		}
	}

    @Override
	public void render () {
		// Any exception from the active screen is printed and leads to dispose(), which ends the
		// process.
		try {
			if(activeLevel != null) {
				activeLevel.updateLevel();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			dispose();
		}

		// Reload the ad every 10 seconds while it is not ready
		reconnectToAdMobOnError();

	}
	
	@Override
	public void dispose () {
		// Clears the active screen, releases the sounds and then exits the JVM, so nothing runs
		// after this call.
		if(activeLevel != null) {
			activeLevel.clearLevel();
		}
		InitAll.delete();		
		System.exit(0);
	}

	@Override
	public void resume() {
		// Checks the acceptance message again each time the app returns to the foreground.
		globalAcMessage.initAcceptMessage(false);
	}
		
}
