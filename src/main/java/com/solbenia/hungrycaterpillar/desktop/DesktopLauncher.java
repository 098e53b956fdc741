/*
 * DesktopLauncher pairs the game with the desktop handler instances and a 1280 x 720 window titled
 * "Hungry Caterpillar". create() and config() are public and static, so the game object and the
 * window settings can each be built apart from main.
 */
package com.solbenia.hungrycaterpillar.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.solbenia.hungrycaterpillar.AcceptMessageHandling;
import com.solbenia.hungrycaterpillar.AdMobHandling;
import com.solbenia.hungrycaterpillar.ControlHandling;
import com.solbenia.hungrycaterpillar.HungryCaterpillar;
import com.solbenia.hungrycaterpillar.PlayServiceHandling;

/**
 * Starts the game in a desktop window with the desktop handlers for leaderboard, ads and the
 * accept message.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		new Lwjgl3Application(create(), config());
	}

	public static HungryCaterpillar create() {
		return new HungryCaterpillar(new PlayServiceHandling(), new AdMobHandling(), new AcceptMessageHandling(), new ControlHandling(), HungryCaterpillar.Env.DESKTOP);
	}

	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Hungry Caterpillar");
		config.setWindowedMode(1280, 720);
		return config;
	}
}
